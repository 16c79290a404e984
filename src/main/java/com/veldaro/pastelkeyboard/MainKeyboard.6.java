package com.veldaro.pastelkeyboard;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.textservice.SpellCheckerSession;
import android.widget.ImageView;

import com.github.jinatonic.confetti.ConfettiManager;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.customview.SuggestionBarView;
import com.veldaro.eventanimation.EventAnimation;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.UnicodeFontManger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener,
        SpellCheckerSession.SpellCheckerSessionListener,
        LayoutKeyboardView.KeyboardListener,
        EmojiKeyboard.EmojiKeyboardListener,
        BuddyBarItem.BuddyBarItemListener,
        MiniAppManager.MiniAppListener,
        SuggestionBarView.SuggestionBarListener, ClipboardManager.OnPrimaryClipChangedListener, PreviewEmoji.previewEmojiListener {
    private StringBuilder mComposing = new StringBuilder();
    /**
     * Characters after which a double space does not turn into a period.
     */
    private String ignoreChar = "-;:.,?! ";
    private boolean lockShortcut = false;
    private boolean readyToShortcut = false;
    private long shortcutLastTime;
    private boolean putShortcut = false;
    private boolean autoCorrect;
    private List<HashMap> autoCorrectHashMap;
    private boolean lockAutoSuggestion;
    private boolean suggestDomain = false;
    private int mSelectedCuteFontId;
    private boolean emojiSuggestion;
    private String wordIgnoreEmoji;
    private String previousThaiWord;
    private boolean suggestContactEnabled;
    private boolean mCapsLock;
    private long mLastShiftTime;
    private boolean mCompletionOn;
    private boolean mEnableBar;
    private boolean mPredictionOn;
    private List<String> mSuggestions;
    private LayoutKeyboard mCurrentKeyboard;
    private LayoutKeyboardView mInputView;
    private ArrayList<HashMap> usableLanguageList;
    private BuddyBarItem mButtonSpecialEffect;

    private EventAnimation eventAnimation;
    private ConfettiManager particleManager;
    private AnimatorSet keyTypeAnimatorSet;
    private AnimatorSet logoAnimatorSet;
    private boolean triggerTypeParticle;
    private long lastTriggerTypeAnimationTime;
    /**
     * Window in milliseconds for continuing a typing animation streak.
     */
    private long triggerTypeAnimationDelay = 3000;
    private ImageView imageAnimationLogo;
    private boolean showEventAnimation;
    private boolean showLogoAnimation;
    private boolean dotShortcut;


    /**
     * English and the symbol, number and phone modes take raw key codes. Other languages map key
     * codes through KeyCodeManager, where a result of 0 means the key is ignored.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        if (currentSelectedKeyboardLanguage.equals("en_us") ||
                mCurrentKeyboard.getKeyboardMode().equals("symbol") ||
                mCurrentKeyboard.getKeyboardMode().equals("number") ||
                mCurrentKeyboard.getKeyboardMode().equals("phone")) {

            if (isInputViewShown()) {
                if (mInputView.isShifted()) {
                    primaryCode = Character.toUpperCase(primaryCode);
                }
            }

            // During a domain suggestion, the typed character ends it: the whole composing text is
            // committed at once.
            if (suggestDomain) {
                //com . in . net
                mComposing.append((char) primaryCode);
                String newTest = mComposing.toString();
                newTest = getOutputText(newTest);
                getCurrentInputConnection().commitText(newTest, 1);
                suggestDomain = false;
                updateCandidates();
            } else if (isAlphabet(primaryCode)) {
                // Text stays as composing text only when prediction is on and a suggestion feature
                // can use it. Otherwise each character is committed directly.
                if (mPredictionOn && (autoSuggestion ||
                        (mEnableBar && (mIsAutoCorrectEnabled ||
                                emojiSuggestion || suggestContactEnabled)))) {
                    mComposing.append((char) primaryCode);
                    String newTest = mComposing.toString();
                    newTest = getOutputText(newTest);
                    getCurrentInputConnection().setComposingText(newTest, 1);
                    updateCandidates();
                } else {
                    String input = String.valueOf((char) primaryCode);
                    input = getOutputText(input);
                    getCurrentInputConnection().commitText(input, 1);
                }
                updateShiftKeyState(getCurrentInputEditorInfo());
            } else if (primaryCode == 39) {
                //apostrophe symbol
                String newTest = mComposing.toString();
                newTest = getOutputText(newTest);
                getCurrentInputConnection().commitText(newTest, 1);
                getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
                switchToNumberKeyboard();
            } else if (primaryCode == 34) {
                //quotation mark
                String newTest = mComposing.toString();
                newTest = getOutputText(newTest);
                getCurrentInputConnection().commitText(newTest, 1);
                getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            } else if (mPredictionOn && (emojiSuggestion || mIsAutoCorrectEnabled)) {
                if (mPredictionOn && (autoSuggestion ||
                        (mEnableBar &&
                                (mIsAutoCorrectEnabled ||
                                        emojiSuggestion ||
                                        suggestContactEnabled)))) {
                    mComposing.append((char) primaryCode);
                    String newTest = mComposing.toString();
                    newTest = getOutputText(newTest);
                    getCurrentInputConnection().setComposingText(newTest, 1);
                    updateCandidates();
                } else {
                    String input = String.valueOf((char) primaryCode);
                    input = getOutputText(input);
                    getCurrentInputConnection().commitText(input, 1);
                }
            } else {
                getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            }
        } else {
            char charactor = KeyCodeManager.getCharactorFromKeyCode(primaryCode);
            if ((int) charactor != 0) {
                mComposing.append(charactor);
                if (suggestDomain) {
                    //com . in . net
                    String newTest = mComposing.toString();
                    newTest = getOutputText(newTest);
                    getCurrentInputConnection().commitText(newTest, 1);
                    suggestDomain = false;
                    updateCandidates();
                } else if (mPredictionOn && (autoSuggestion ||
                        (mEnableBar && (mIsAutoCorrectEnabled ||
                                emojiSuggestion ||
                                suggestContactEnabled)))) {
                    String newTest = mComposing.toString();
                    newTest = getOutputText(newTest);
                    getCurrentInputConnection().setComposingText(newTest, 1);
                    updateCandidates();
                } else {
                    String input = Character.toString(charactor);
                    input = getOutputText(input);
                    getCurrentInputConnection().commitText(input, 1);
                }

                // In the mapped-language path, shift applies to one character only and is released
                // after it.
                if (mInputView.isShifted()) {
                    mInputView.setShifted(false);
                    handleShift();
                }
            }
        }
    }


    /**
     * Commits first so text still being composed is not lost when the keyboard hides.
     */
    private void handleClose() {
        commitTyped(getCurrentInputConnection());
        requestHideSelf(0);
        mInputView.closing();
    }

    /**
     * Returns null while the service has no dialog or window yet.
     */
    private IBinder getToken() {
        final Dialog dialog = getWindow();
        if (dialog == null) {
            return null;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        return window.getAttributes().token;
    }

    private String currentSelectedKeyboardLanguage;

    /**
     * Moves to the next language and wraps from the last entry to the first. If the current code
     * is not in the list, nothing changes.
     */
    private void handleLanguageSwitch() {
        if (AppPreferences.defaultPreferences().getBoolean("SettingKeyboardHoldSwitchLanguage", true)) {
            for (int i = 0; i < usableLanguageList.size(); i++) {
                if (usableLanguageList.get(i).get("code").equals(currentSelectedKeyboardLanguage)) {
                    String selectedCode;
                    String selectedDict;

                    if (i == usableLanguageList.size() - 1) {
                        selectedCode = (String) usableLanguageList.get(0).get("code");
                        selectedDict = (String) usableLanguageList.get(0).get("dict");
                    } else {
                        selectedCode = (String) usableLanguageList.get(i + 1).get("code");
                        selectedDict = (String) usableLanguageList.get(i + 1).get("dict");
                    }
                    switchToLanguage(selectedCode);
                    break;
                }
            }
        }
    }


    /**
     * Out-of-range steps wrap to the opposite end rather than by modulo. For example, with 3
     * languages at index 2 and direction 1, the result is index 0.
     */
    private void swipeChangeLanguage(int direction) {
        if (AppPreferences.defaultPreferences().getBoolean("SettingKeyboardHoldSwitchLanguage", true)) {
            for (int i = 0; i < usableLanguageList.size(); i++) {
                if (usableLanguageList.get(i).get("code").equals(currentSelectedKeyboardLanguage)) {
                    String selectedCode;
                    String selectedDict;
                    if (i + direction > usableLanguageList.size() - 1) {
                        selectedCode = (String) usableLanguageList.get(0).get("code");
                        selectedDict = (String) usableLanguageList.get(0).get("dict");
                    } else if (i + direction < 0) {
                        selectedCode = (String) usableLanguageList.get(usableLanguageList.size() - 1).get("code");
                        selectedDict = (String) usableLanguageList.get(usableLanguageList.size() - 1).get("dict");
                        int last = usableLanguageList.size();
                    } else {
                        selectedCode = (String) usableLanguageList.get(i + direction).get("code");
                        selectedDict = (String) usableLanguageList.get(i + direction).get("dict");
                    }
                    switchToLanguage(selectedCode);
                    break;
                }
            }
        }
    }

    /**
     * Uses the same selection as swipeChangeLanguage and pushes the title to the view. Unlike that
     * method, it ignores the hold-switch setting.
     */
    private void getNextLanguageLabel(int direction) {
        String selectedLabel;

        for (int i = 0; i < usableLanguageList.size(); i++) {
            if (usableLanguageList.get(i).get("code").equals(currentSelectedKeyboardLanguage)) {
                if (i + direction > usableLanguageList.size() - 1) {
                    selectedLabel = (String) usableLanguageList.get(0).get("title");
                } else if (i + direction < 0) {
                    selectedLabel = (String) usableLanguageList.get(usableLanguageList.size() - 1).get("title");
                    int last = usableLanguageList.size();
                } else {
                    selectedLabel = (String) usableLanguageList.get(i + direction).get("title");
                }
                mInputView.setSwipeChangeLanguageLabel(selectedLabel);
                break;
            }
        }
    }

    /**
     * A font id of 0 means plain text. mComposing always keeps the unmapped text, and the mapping
     * is applied again on every output.
     */
    private String getOutputText(String s) {
        if (mSelectedCuteFontId != 0) {
            String text = UnicodeFontManger.replaceTextWithFont(s);
            return text;
        } else {
            return s;
        }
    }

    /**
     * Double-tap shift toggles caps lock: a second tap within 400 ms turns it on. Any tap while it
     * is on turns it off. With the setting off, caps lock is forced off.
     */
    private void checkToggleCapsLock() {
        if (AppPreferences.defaultPreferences().getBoolean("SettingEnableCapsLock", true)) {
            long now = System.currentTimeMillis();
            if (mCapsLock) {
                mCapsLock = false;
                mLastShiftTime = now;
            } else if (mLastShiftTime + 400 > now) {
                mCapsLock = !mCapsLock;
                // Resetting to 0 keeps a third quick tap from counting as another double tap.
                mLastShiftTime = 0;
            } else {
                mLastShiftTime = now;
            }
        } else {
            mCapsLock = false;
        }
        mInputView.setCapslockStatus(mCapsLock);
    }

    private String mWordSeparators;

    private String getWordSeparators() {
        return mWordSeparators;
    }

    /**
     * mWordSeparators must be set before the first key event.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char) code));
    }

    /**
     * Double space inserts a period: the first space arms the shortcut and records the time. A
     * second space within 1000 ms replaces the space before the cursor with ".". This happens only
     * when the character before that space is not in ignoreChar.
     */
    private void checkSpaceBarShortcut() {
        InputConnection ic = getCurrentInputConnection();
        CharSequence lastTwoChar = ic.getTextBeforeCursor(2, 0);
        long now = System.currentTimeMillis();
        if (mComposing.length() == 1 &&
                mComposing.toString().equals("i")) {
            mComposing.replace(0, mComposing.length(), "I");
        } else if (lastTwoChar.equals(" i")) {
            ic.deleteSurroundingText(1, 0);
            ic.setComposingText("I", 1);
            ic.finishComposingText();
        }

        if (!readyToShortcut && !lockShortcut) {
            shortcutLastTime = now;
            readyToShortcut = true;
        } else {
            if (shortcutLastTime + 1000 > now) {
                //put . in shortcut
                String lastChar = String.valueOf(ic.getTextBeforeCursor(2, 0).charAt(0));
                if (!ignoreChar.contains(lastChar)) {
                    ic.deleteSurroundingText(1, 0);
                    ic.setComposingText(".", 1);
                    ic.finishComposingText();
                    putShortcut = true;
                }
            }
            // Both outcomes disarm, so a third quick space starts a new cycle rather than adding
            // another period.
            shortcutLastTime = 0;
            readyToShortcut = false;
        }
    }

    private boolean autoSuggestion;


    /**
     * Autocorrect lookup: "suggest_auto" and "suggest_word" are parallel lists, matched by the
     * lowercased composing text. Each entry is its own try, so one malformed map is logged and the
     * next is still tried.
     */
    private void setAutoTextFromSuggestion() {
        for (HashMap autoHashMap : autoCorrectHashMap) {
            try {
                if (((List<String>) autoHashMap.get("suggest_auto")).contains(mComposing.toString().toLowerCase())) {
                    int find = ((List<String>) autoHashMap.get("suggest_auto")).indexOf(mComposing.toString().toLowerCase());
                    String sgWord = ((List<String>) autoHashMap.get("suggest_word")).get(find);
                    // The first typed character is kept, along with its case, unless the keyword
                    // is "i". For example, composing "Teh" with suggest word "the" gives "T" +
                    // "he" = "The".
                    int cutPosition = (autoHashMap.get("keyword").equals("i") ? 0 : 1);
                    mComposing.replace(cutPosition, mComposing.length(), sgWord.substring(cutPosition));
                    autoCorrect = true;
                    // Clearing suggestions stops the fallback below, and the next separator, from
                    // applying them again.
                    mSuggestions = null;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fallback when no rule matched: candidate index 1 replaces the whole word, but only when
        // its suggest type is 1.
        if (!autoCorrect && mComposing.length() > 1) {
            if (getWordSuggestType(mSuggestions.get(1)) == 1) {
                mComposing.replace(0, mComposing.length(), mSuggestions.get(1));
                mSuggestions = null;
            }
        }
    }


    private boolean mIsAutoCorrectEnabled;


    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Log.d("key event", "key event --> onKey");
        // While a popup or item selector is open, key events are swallowed. Only a pending popup
        // character is committed.
        if (mInputView.isShowingKeyPopup() ||
                mInputView.isShowingItemSelector() ||
                mInputView.getPopupChar() != null) {
            if (mInputView.getPopupChar() != null) {
                getCurrentInputConnection().commitText(String.valueOf(mInputView.getPopupChar()), 1);
                mInputView.clearPopupChar();

                updateSubscriptionLogData();
            }
            return;
        }
        if (isWordSeparator(primaryCode)) {
            if (autoSuggestion && mSuggestions != null && !lockAutoSuggestion) {
                autoCorrect = false;
                setAutoTextFromSuggestion();

                // For Thai, the separator key itself is not sent. The word is committed and the
                // method returns, after remembering the word in previousThaiWord.
                if (currentSelectedKeyboardLanguage.equals("th_th")) {
                    previousThaiWord = getOutputText(mComposing.toString());
                    commitTyped(getCurrentInputConnection());
                    return;
                }
            }
            lockAutoSuggestion = false;
            // The shortcut check must run before the commit, because it can rewrite mComposing
            // ("i" to "I").
            if (primaryCode == 32) {
                if (dotShortcut) {
                    checkSpaceBarShortcut();
                }
                if (mComposing.length() > 0) {
                    suggestDomain = false;
                    commitTyped(getCurrentInputConnection());
                }
                sendKey(primaryCode);
                updateShiftKeyState(getCurrentInputEditorInfo());
            } else if (primaryCode == 46) {
                handleDot(primaryCode);
            } else {
                readyToShortcut = false;

                // Non-space separators stay in the composing text while emoji suggestion is on.
                // The exceptions are those listed in wordIgnoreEmoji, and nothing is kept during a
                // domain suggestion.
                if (mPredictionOn && !suggestDomain && emojiSuggestion && !wordIgnoreEmoji.contains(String.valueOf((char) primaryCode))) {
                    mComposing.append((char) primaryCode);
                    String newTest = mComposing.toString();
                    newTest = getOutputText(newTest);
                    getCurrentInputConnection().setComposingText(newTest, 1);
                    updateCandidates();
                } else {
                    if (mComposing.length() > 0) {
                        commitTyped(getCurrentInputConnection());
                    }
                    suggestDomain = false;
                    sendKey(primaryCode);
                    updateShiftKeyState(getCurrentInputEditorInfo());
                }
            }
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            int options = getCurrentInputEditorInfo().imeOptions;
            if ((options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH ||
                    (options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_GO ||
                    (options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT ||
                    (options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEND) {
                // For search, go, next and send, the editor action is tried first. An Enter
                // key-down is sent only if no action was performed.
                if (!sendDefaultEditorAction(true)) {
                    getCurrentInputConnection().sendKeyEvent(
                            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)
                    );
                }
            } else {
                getCurrentInputConnection().sendKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)
                );
                updateShiftKeyState(getCurrentInputEditorInfo());
            }
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            handleClose();
            return;
        } else if (primaryCode == -101) {
            readyToShortcut = false;
            lockShortcut = false;
            suggestDomain = false;
            handleLanguageSwitch();
            return;
        } else if (primaryCode == -100) {
            // this key needs no handling here
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && mInputView != null) {
            readyToShortcut = false;
            lockShortcut = false;
            switchToNumberKeyboard();
        } else if (primaryCode == -600) {
            handleButtonSymbol();
        } else if (primaryCode == -601) {
            handleButtonEmoji();
        } else if (primaryCode == -9) {
            handleChangeTheme();
        } else {
            readyToShortcut = false;
            lockShortcut = false;
            handleCharacter(primaryCode, keyCodes);
            String text = mComposing.toString();
            if (showEventAnimation) {
                if (eventAnimation != null) {
                    if (eventAnimation.triggerKeyWord != null) {
                        // The whole composing word, lowercased, must be in the trigger list.
                        // triggerTypeParticle blocks re-firing while a streak is active.
                        if (eventAnimation.triggerKeyWord.contains(text.toLowerCase()) && !triggerTypeParticle) {
                            particleManager = eventAnimation.prepareParticle();
                            particleManager.animate();
                            if (showLogoAnimation) {
                                if (logoAnimatorSet != null) {
                                    // The running logo animation is ended before a new one starts
                                    // on the same ImageView.
                                    logoAnimatorSet.end();
                                }
                                logoAnimatorSet = eventAnimation.runLogoAnimation(imageAnimationLogo);
                                imageAnimationLogo.setVisibility(View.VISIBLE);
                                logoAnimatorSet.start();
                            }
                            triggerTypeParticle = true;
                            lastTriggerTypeAnimationTime = System.currentTimeMillis();
                            if (mButtonSpecialEffect.getVisibility() == View.GONE) {
                                displayBuddyBarSpecialEffect();
                            }
                        }
                    }

                    // Once triggered, every keystroke within 3000 ms of the previous animated one
                    // runs the click animation and extends the window. A longer pause ends the
                    // streak until the keyword is typed again.
                    if (triggerTypeParticle && eventAnimation.hasTypeAnimation) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (lastTriggerTypeAnimationTime + triggerTypeAnimationDelay > currentTimeMillis) {
                            lastTriggerTypeAnimationTime = currentTimeMillis;
                            keyTypeAnimatorSet = eventAnimation.runClickAnimation();
                            keyTypeAnimatorSet.start();
                        } else {
                            triggerTypeParticle = false;
                        }
                    }
                }
            }
        }
        // Theme changes are excluded from the subscription log. Language switch and close return
        // early and are not logged either.
        if (primaryCode != -9) {
            updateSubscriptionLogData();
        }
    }


    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // The batch makes the composing commit and the new text reach the editor as a single edit.
        ic.beginBatchEdit();
        if (mComposing.length() > 0) {
            commitTyped(ic);
        }
        ic.commitText(text, 0);
        ic.endBatchEdit();
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    @Override
    public void swipeRight() {
        if (mCompletionOn) {
            pickDefaultCandidate();
        }
    }

    @Override
    public void swipeLeft() {
        handleBackspace();
    }

    @Override
    public void swipeDown() {
        handleClose();
    }

    @Override
    public void onPress(int primaryCode) {
        Log.d("aaa", "bbb");
    }

    @Override
    public void onRelease(int primaryCode) {
        Log.d("ccc", "ddd");
    }
}
