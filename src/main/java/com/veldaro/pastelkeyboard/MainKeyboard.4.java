package com.veldaro.pastelkeyboard;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.RectF;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.textservice.SpellCheckerSession;
import android.widget.FrameLayout;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.customview.SuggestionBarView;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.SuggestionObservation;
import com.veldaro.room.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class MainKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener,
        SpellCheckerSession.SpellCheckerSessionListener,
        LayoutKeyboardView.KeyboardListener,
        EmojiKeyboard.EmojiKeyboardListener, BuddyBarItem.BuddyBarItemListener, MiniAppManager.MiniAppListener, SuggestionBarView.SuggestionBarListener, ClipboardManager.OnPrimaryClipChangedListener, PreviewEmoji.previewEmojiListener {


    private LayoutKeyboard mQwertyKeyboard;
    private LayoutKeyboardView mInputView;
    private SpellCheckerSession mSpellChecker;
    /**
     * Text typed but not yet committed to the editor. commitTyped sends it and then empties it.
     */
    private StringBuilder mComposing = new StringBuilder();
    private boolean suggestContactEnabled;
    private boolean showPreviewEmoji;
    private boolean emojiSuggestion;
    private boolean emojiReplaceWord;
    private boolean upperCaseSuggestion;
    private SuggestionObservation suggestionObservation;
    private KeyboardThemeColor mCurrentActiveTheme;
    private boolean mIsAutoCorrectEnabled;
    private boolean suggestDomain = false;
    private FrameLayout mViewKeyboardParent;
    private CompositeDisposable compositeDisposable;
    private PreviewEmoji previewEmoji;
    private SuggestionBarView mSuggestBarView;
    private FrameLayout mViewBar;
    private BuddyBarItem mButtonCloseSuggestBar;
    private String currentSelectedKeyboardLanguage;
    private boolean lockAutoSuggestion;
    private boolean autoSuggestion;
    private boolean mEnableBar;
    private Observable mergeObservable;
    private ArrayList<HashMap> suggestionsHashMapList;
    private ArrayList<HashMap> usableLanguageList;
    List<String> suggestList;
    /**
     * Results indexed by their "Feature" value, reset to six empty maps on every updateCandidates.
     */
    private ArrayList<HashMap> preSuggestionsHashMap;
    private boolean mCompletionOn;
    private boolean mCapsLock;
    private boolean mPredictionOn;
    private List<String> mSuggestions;
    private CompletionInfo[] mCompletions;


    /*
        Commit the composing text to the editor and refresh the candidates.
     */
    private void commitTyped(InputConnection inputConnection) {
        // Nothing is committed and candidates are not refreshed when the composing text is empty.
        if (mComposing.length() > 0) {
            inputConnection.commitText(getOutputText(mComposing.toString()), 1);
            // Cleared before updateCandidates so the rebuild sees empty composing text and empties
            // the bar.
            mComposing.setLength(0);
            updateCandidates();
        }
    }

    /*
        Update keyboard shift key status.
     */
    private void updateShiftKeyState(EditorInfo attr) {
        // Auto-capitalization applies only on en_us while the qwerty keyboard is showing, and
        // currentSelectedKeyboardLanguage must not be null. On th_th a shifted keyboard is
        // unshifted and handleShift is called.
        if (attr != null && mInputView != null && mQwertyKeyboard == mInputView.getKeyboard() && currentSelectedKeyboardLanguage.equals("en_us")) {
            boolean autoCaps = AppPreferences.defaultPreferences().getBoolean("SettingAutoCapitalizaion", true);
            if (!autoCaps) {
                mInputView.setShifted(false);
                return;
            }

            int caps = 0;
            if (attr.inputType != EditorInfo.TYPE_NULL) {
                Log.d("MainKeyboard", "start getCursorCapsMode");
                // No auto caps for web e-mail address (209) and web password (225) fields
                caps = attr.inputType == 209
                        || attr.inputType == 225 ? 0 : getCurrentInputConnection().getCursorCapsMode(attr.inputType);
                Log.d("MainKeyboard", "end getCursorCapsMode");
            }

            // Caps lock keeps shift on whatever caps mode the editor reports.
            mInputView.setShifted(mCapsLock || caps != 0);
        } else if (attr != null && mInputView != null && currentSelectedKeyboardLanguage.equals("th_th") && mInputView.isShifted()) {
            mInputView.setShifted(false);
            handleShift();
        }
    }

    private boolean isAlphabet(int codePoint) {
        if (Character.isLetter(codePoint)) {
            return true;
        } else {
            return false;
        }
    }

    private void keyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    private void sendKey(int keyCode) {
        switch (keyCode) {
            case '\n':
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                // Digits are sent as key events and everything else as committed text. For
                // example, '7' maps to 7 - '0' + KEYCODE_0, which is KEYCODE_7.
                if (keyCode >= '0' && keyCode <= '9') {
                    keyDownUp(keyCode - '0' + KeyEvent.KEYCODE_0);
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
                }
                break;
        }
    }

    // Pick the first suggested word.
    private void pickDefaultCandidate() {
        suggestionBarPickSuggestionManually(0);
    }

    // This method will take the index of the most suggested word then it will be appended to the EditText
    @Override
    public void suggestionBarPickSuggestionManually(Integer index) {

        // When completion mode is on and the index is in range, editor-supplied completions take
        // precedence over the suggestion bar.
        if (mCompletionOn && (mCompletions != null) && (index >= 0) && (index < mCompletions.length)) { // if text completion is on and the index is a valid completion
            CompletionInfo completion = mCompletions[index];
            getCurrentInputConnection().commitCompletion(completion);// Input those completions into the EditText
            if (mSuggestBarView != null) {
                mSuggestBarView.clear();// then clear the suggestion bar
            }
            updateShiftKeyState(getCurrentInputEditorInfo());
            return;
        }
        if (mComposing.length() > 0) {// If text suggestion
            if (mPredictionOn && mSuggestions != null && index >= 0) {
                String pickWord = mSuggestions.get(index);

                // Only the first suggestion is unquoted: every double quote is removed, unless the
                // composing text is exactly one double quote. For example, "\"hi\"" becomes hi.
                if (index == 0) {
                    String temp = pickWord;
                    pickWord = mComposing.toString().equals("\"") ? "\"" : temp.replace("\"", "");
                }
                // Feature 3 is the slot given to the emoji source. With previews on, an emoji pick
                // only opens the preview and nothing is committed. The early return also leaves
                // lockAutoSuggestion unchanged.
                if (showPreviewEmoji && (getWordSuggestType(pickWord) == 3)) {
                    mViewKeyboardParent.addView(previewEmoji);
                    previewEmoji.showPreview(pickWord);
                    return;
                } else {
                    // The typed word is replaced unless the pick is an emoji and emojiReplaceWord
                    // is off, in which case the emoji is added after the word.
                    commitPickSuggestion((emojiReplaceWord || getWordSuggestType(pickWord) != 3), pickWord);
                }
            } else if (suggestDomain && mSuggestions != null && index >= 0) {
                String pickWord = mSuggestions.get(index);

                if (index == 0) {
                    String temp = pickWord;
                    pickWord = mComposing.toString().equals("\"") ? "\"" : temp.replace("\"", "");
                }

                // A domain pick replaces the composing text with no trailing space. suggestDomain
                // is turned off so later rebuilds use the normal sources.
                mComposing.replace(0, mComposing.length(), pickWord);
                suggestDomain = false;
                commitTyped(getCurrentInputConnection());
            }
            lockAutoSuggestion = false;
        }
    }

    // This method can get the most suggested word and append it to the end of the EditText
    private void commitPickSuggestion(boolean justReplaceComposing, String pickWord) {
        String pickWordWithSpace = pickWord + " ";

        // Thai picks are joined without spaces. Elsewhere, composing "good" with pick "day" gives
        // "good day " when appended and "day " when replaced.
        if (isThaiKeyboard()) {
            if (justReplaceComposing) { // If the boolean justReplaceComposing is true then it will replace the (previously typed word) with (the most suggested word)
                mComposing.replace(0, mComposing.length(), pickWord);
            } else { // else, the suggested word will be appended to the end of the typed word
                mComposing.append(pickWord);
            }
        } else {
            if (justReplaceComposing) {
                mComposing.replace(0, mComposing.length(), pickWordWithSpace); // same as above, with a trailing space
            } else {
                mComposing.append(" " + pickWordWithSpace); // append with a space at both ends of the suggested word
            }
        }


        commitTyped(getCurrentInputConnection());
    }

    // This method can get the suggested word type like "Quick text", "Contact", "Emoji" etc
    private int getWordSuggestType(String pickWord) {
        int suggestType = -1;
        // The first source whose word list holds the word decides its type, and -1 means no source
        // has it. This needs suggestionsHashMapList to have been built by updateCandidates.
        for (HashMap hashMap : suggestionsHashMapList) {
            ArrayList wordList = (ArrayList) hashMap.get("Word");
            if (wordList.contains(pickWord)) {
                suggestType = (int) hashMap.get("Feature");
                break;
            }
        }
        return suggestType;
    }


    /*
        Set suggestion bar view for suggest typing word on the top keyboard.
     */
    private void addSuggestBar() {

        mViewBar.addView(mSuggestBarView);

        // The lookup by id 4002 means the close button is built only once. Later calls just re-add
        // the suggestion bar and raise the button.
        mButtonCloseSuggestBar = (BuddyBarItem) mViewBar.findViewById(4002);

        if (mButtonCloseSuggestBar == null) {
            mButtonCloseSuggestBar = new BuddyBarItem(this);
            mButtonCloseSuggestBar.setWillNotDraw(false);
            mButtonCloseSuggestBar.setListener(this);
            mButtonCloseSuggestBar.setId(4002);
            mButtonCloseSuggestBar.setTag(Integer.valueOf(4002));

            int colorToneB = mCurrentActiveTheme.getButtonPressedTextColorDrawable().getColor();
            int colorToneA = mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor();
            mButtonCloseSuggestBar.setBackgroundColor(colorToneA);
            mButtonCloseSuggestBar.setDeselectedIconColor(colorToneB);
            // The close button is a square whose side is the bar's height, pushed to the right end
            // by its left margin, and the suggestion bar takes the remaining width. A 1080x120 bar
            // gives a 120x120 button at margin 960 and a 960-wide suggestion bar. These sizes are
            // 0 until the bar has been laid out.
            FrameLayout.LayoutParams layoutButton = new FrameLayout.LayoutParams(mViewBar.getHeight(),
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutButton.setMargins(mViewBar.getWidth() - mViewBar.getHeight(), 0, 0, 0);

            FrameLayout.LayoutParams layoutCandidate = new FrameLayout.LayoutParams(mViewBar.getWidth() - mViewBar.getHeight(),
                    FrameLayout.LayoutParams.MATCH_PARENT);

            mSuggestBarView.setLayoutParams(layoutCandidate);
            mSuggestBarView.setBackgroundColor(colorToneB);
            mButtonCloseSuggestBar.setLayoutParams(layoutButton);

            RectF frame = new RectF(0, 0, mViewBar.getHeight(), mViewBar.getHeight());
            mButtonCloseSuggestBar.setItemFrame(frame);

            mViewBar.addView(mButtonCloseSuggestBar, 0);
        }

        // The button was added at index 0, so it must be brought to the front to draw above the
        // suggestion bar.
        mButtonCloseSuggestBar.bringToFront();
        mButtonCloseSuggestBar.invalidate();
    }


    /*
        Close button item suggestion bar.
     */
    private void closeSuggestBar(boolean commit) {
        if (commit) {
            commitTyped(getCurrentInputConnection());
        }
        if (mViewBar != null) {
            if (mSuggestBarView != null) {
                mViewBar.removeView(mSuggestBarView);
            }
            if (mButtonCloseSuggestBar != null) {
                mViewBar.removeView(mButtonCloseSuggestBar);
            }
        }
    }


    /*
        Rebuild the suggestions for the current composing text
        by merging the enabled suggestion sources.
     */
    private void updateCandidates() {
        // Any exception during the rebuild is printed and swallowed, so suggestion errors never
        // reach the key handling.
        try {
            if (compositeDisposable == null) {
                compositeDisposable = new CompositeDisposable();
            } else {
                // clear() disposes the previous keystroke's pending subscriptions so their late
                // results cannot land in the lists reset below, and the container stays usable.
                // dispose() would make every later add dispose at once.
                compositeDisposable.clear();
            }
            if (suggestionsHashMapList != null) {
                suggestionsHashMapList.clear();
            } else {
                suggestionsHashMapList = new ArrayList<>();
            }
            if (preSuggestionsHashMap != null) {
                preSuggestionsHashMap.clear();
            } else {
                preSuggestionsHashMap = new ArrayList<>();
            }
            // Six empty placeholder maps, one for each "Feature" slot 0 to 5 (quick text 0,
            // subject 1, emoji source given 3, domain 4, contacts 5). Every source's Feature must
            // fall in this range because the observers index this list directly.
            preSuggestionsHashMap.add(0, new HashMap());
            preSuggestionsHashMap.add(1, new HashMap());
            preSuggestionsHashMap.add(2, new HashMap());
            preSuggestionsHashMap.add(3, new HashMap());
            preSuggestionsHashMap.add(4, new HashMap());
            preSuggestionsHashMap.add(5, new HashMap());

            // Once Thai composing text reaches 10 or more characters, the range from 0 to length
            // minus 10 is passed on. With 14 characters that range is 0 to 4.
            if (isThaiKeyboard() && mComposing.length() >= 10) {
                commitSomeTextInComposingText(0, mComposing.length() - 10);
                lockAutoSuggestion = false;
            }

            if (mEnableBar && mComposing.length() > 0 && suggestDomain) {
                getDomainSuggestionObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getDomainSuggestObserver());
            } else {
                suggestionObservation = new SuggestionObservation(MainKeyboard.this);

                if (mEnableBar && mComposing.length() > 0) {
                    Observable observableEmojiSuggest = null;
                    // Emoji lookup runs only for 1 to 10 composed characters. Subject auto-correct
                    // has the same 10-character limit and is also skipped on the Thai keyboard.
                    if (mEnableBar && mComposing.length() > 0 && mComposing.length() <= 10 && emojiSuggestion) {
                        observableEmojiSuggest = getEmojiSuggestionObservable().subscribeOn(Schedulers.io());
                    }

                    Observable observableQuickText = null;
                    Observable observableSubject = null;
                    Observable observableDB = null;
                    Observable observableSpellCheck = null;

                    // Because && binds tighter than ||, autoSuggestion alone enables this block.
                    // The outer check already requires the bar and some composing text, so in
                    // practice it runs when either auto-correct or autoSuggestion is on.
                    if (mEnableBar && mComposing.length() > 0 && mIsAutoCorrectEnabled || autoSuggestion) {

                        // first check whether the first character is upper or lower case
                        String firstChar = mComposing.toString().substring(0, 1);
                        // Characters without case, such as digits or Thai letters, equal their
                        // lowercase form and count as lowercase.
                        if (firstChar.equals(firstChar.toLowerCase())) {
                            upperCaseSuggestion = false;
                        } else {
                            upperCaseSuggestion = true;
                        }

                        if (mSpellChecker != null) {
                            observableSpellCheck = Observable.create(new ObservableOnSubscribe<Object>() {

                                @Override
                                public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                    getSpellCheckerResult(mComposing.toString());
                                }
                            });
                        }
                        observableQuickText = getQuickTextShortcutObservable().subscribeOn(Schedulers.io());

                        // getSubjectAutoCorrectObservable builds a fresh observable on every call,
                        // and this first call only tests it for null.
                        if (getSubjectAutoCorrectObservable() == null) {
                            observableSubject = null;
                        } else {
                            observableSubject = getSubjectAutoCorrectObservable().subscribeOn(Schedulers.io());
                        }

                        observableDB = getDbAutoCorrectObservable().subscribeOn(Schedulers.io());
                    }

                    Observable observableContact = null;
                    if (mEnableBar && mComposing.length() > 0 && suggestContactEnabled) {
                        observableContact = getContactsObservable().subscribeOn(Schedulers.io());
                    }
                    // Reset so a previous merge is never reused. The merged sources run on io
                    // threads and emit in arrival order, not in merge order. The observer's
                    // onComplete fires only after every merged source completes.
                    mergeObservable = null;

                    if (observableQuickText != null) {
                        if (mergeObservable != null) {
                            mergeObservable = mergeObservable.mergeWith(observableQuickText);
                        } else {
                            mergeObservable = observableQuickText;
                        }
                    }

                    if (observableSubject != null) {
                        if (mergeObservable != null) {
                            mergeObservable = mergeObservable.mergeWith(observableSubject);
                        } else {
                            mergeObservable = observableSubject;
                        }
                    }

                    if (observableDB != null) {
                        if (mergeObservable != null) {
                            mergeObservable = mergeObservable.mergeWith(observableDB);
                        } else {
                            mergeObservable = observableDB;
                        }
                    }

                    if (observableEmojiSuggest != null) {
                        if (mergeObservable != null) {
                            mergeObservable = mergeObservable.mergeWith(observableEmojiSuggest);
                        } else {
                            mergeObservable = observableEmojiSuggest;
                        }
                    }

                    if (observableContact != null) {
                        if (mergeObservable != null) {
                            mergeObservable = mergeObservable.mergeWith(observableContact);
                        } else {
                            mergeObservable = observableContact;
                        }
                    }

                    // When a spell checker session exists, only the spell-check task is subscribed
                    // here, and this method leaves mergeObservable unsubscribed. The spell-check
                    // observable neither emits nor completes by itself.
                    if (observableSpellCheck != null) {
                        Disposable disposable = observableSpellCheck.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe();
                        compositeDisposable.add(disposable);
                    } else {
                        if (mergeObservable != null) {
                            // The observer adds its subscription to compositeDisposable, so the
                            // next updateCandidates cancels it.
                            mergeObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(getSuggestObserver());
                        }
                    }
                } else {
                    setSuggestions(null, false, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }   // End update candidates()


    public Observer<HashMap> getDomainSuggestObserver() {

        return new Observer<HashMap>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Added so the next updateCandidates disposes a domain lookup that is still
                // running.
                compositeDisposable.add(disposable);
            }

            @Override
            public void onNext(HashMap hashMap) {
                updateDomainSuggestion(hashMap);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            // fromCallable emits once and then completes, so the bar refreshes after the single
            // domain result.
            @Override
            public void onComplete() {
                updateSuggestions();

                try {
                    setSuggestions(suggestionsHashMapList, true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    public Observer<List<HashMap>> getSuggestObserver() {

        return new Observer<List<HashMap>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(List<HashMap> suggestResults) {

                for (HashMap hashMap : suggestResults) {

                    updateObservableSuggestion(hashMap);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                updateSuggestions();

                try {
                    setSuggestions(suggestionsHashMapList, true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private Observable getDomainSuggestionObservable() {
        return Observable.fromCallable(new Callable<HashMap>() {
            @Override
            public HashMap call() throws Exception {
                return getDomainSuggestion(4);
            }
        });
    }

    private Observable getContactsObservable() {
        return Observable.fromCallable(new Callable<List<HashMap>>() {
            @Override
            public List<HashMap> call() throws Exception {
                return getContactsSuggestion(mComposing.toString(), 5);
            }
        });
    }

    private Observable getEmojiSuggestionObservable() {

        return suggestionObservation.getEmojiSuggestObservable(mComposing.toString(), 3, 20);

    }

    private Observable getQuickTextShortcutObservable() {
        return Observable.fromCallable(new Callable<List<HashMap>>() {
            @Override
            public List<HashMap> call() throws Exception {
                return getQuicktextSuggestion(mComposing.toString(), 0);
            }
        });
    }

    private Observable getDbAutoCorrectObservable() {
        return Observable.fromCallable(new Callable<List<HashMap>>() {
            @Override
            public List<HashMap> call() throws Exception {
                return getDictAutoCorrectSuggestion(mComposing.toString(), new int[]{1, 2});
            }
        });
    }

    private Observable getSubjectAutoCorrectObservable() {
        if (isThaiKeyboard() || (mComposing.length() > 10)) {
            return null;
        } else {
            return Observable.fromCallable(new Callable<List<HashMap>>() {
                @Override
                public List<HashMap> call() throws Exception {
                    return getSubjectAutoCorrectSuggestion(mComposing.toString(), 1);
                }
            });
        }
    }

    public void updateDomainSuggestion(HashMap hashMap) {
        suggestList = new ArrayList<>();
        int feature = (int) hashMap.get("Feature");
        ArrayList<String> wordArraySource = (ArrayList) hashMap.get("Word");

        // subList(20, size).clear() trims the source list in place, keeping its first 20 words.
        if (wordArraySource.size() > 20) {
            wordArraySource.subList(20, wordArraySource.size()).clear();
            hashMap.put("Word", wordArraySource);
        }
        // The domain result always overwrites slot 4 instead of merging with it.
        preSuggestionsHashMap.set(feature, hashMap);
    }

    public void updateObservableSuggestion(HashMap hashMap) {
        suggestList = new ArrayList<>();
        int feature = (int) hashMap.get("Feature");
        ArrayList<String> wordArraySource = (ArrayList) hashMap.get("Word");

        if (wordArraySource.size() > 20) {
            wordArraySource.subList(20, wordArraySource.size()).clear(); // keep at most 20 words
            hashMap.put("Word", wordArraySource);
        }

        // An empty placeholder means this is the slot's first result, so the whole map is stored.
        // A later result for the same slot has its words appended in place to the list already
        // stored there. The 20-word cap applies per incoming map, so two results can leave 40
        // words in one slot.
        if (preSuggestionsHashMap.get(feature).isEmpty()) {
            preSuggestionsHashMap.set(feature, hashMap);
        } else {
            ArrayList<String> array = (ArrayList) preSuggestionsHashMap.get(feature).get("Word");
            array.addAll(wordArraySource);
            hashMap.put("Word", array);
        }
    }

    private HashMap getDomainSuggestion(int feature) {
        HashMap hashMap = new HashMap();
        List<String> suggestWord = new ArrayList<>();
        List<String> suggestResultList = getDomainSuggestionFromArrayResource();

        suggestWord.addAll(suggestResultList);
        hashMap.put("Feature", feature);
        hashMap.put("Word", suggestWord);

        return hashMap;
    }

    private List<String> getDomainSuggestionFromArrayResource() {
        List<String> domainSuggestList = new ArrayList<>();

        for (HashMap usableLanguageHashMap : usableLanguageList) {
            String langCode = (String) usableLanguageHashMap.get("code");
            // Each usable language needs a string array named "<code>_suggestion", such as
            // "en_us_suggestion", and the arrays of all languages are concatenated.
            int extensionListReference = Utils.getResId(langCode + "_suggestion", R.array.class);

            domainSuggestList.addAll(Arrays.asList(getResources().getStringArray(extensionListReference)));
        }

        return domainSuggestList;
    }

    private List<HashMap> getContactsSuggestion(String inputWord, int hashMapFeature) {
        List<HashMap> hashMapList = new ArrayList<>();
        HashMap suggestFeatureHashMap = new HashMap();
        List<String> suggestWord = new ArrayList<>();
        List<String> suggestResultList = getContactsSuggestionWord(inputWord);
        suggestWord.addAll(suggestResultList);
        suggestFeatureHashMap.put("Feature", hashMapFeature);
        suggestFeatureHashMap.put("Word", suggestWord);
        hashMapList.add(suggestFeatureHashMap);
        return hashMapList;
    }


    private List<String> getContactsSuggestionWord(String word) {
        List<String> suggestList = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        String[] PROJECTION = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME
        };
        String selection = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
        // With % on both sides, LIKE matches the text anywhere in the name, and a % or _ in the
        // typed text also acts as a wildcard. Data.CONTENT_URI returns one row per data item, so
        // one contact's name can appear many times.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, selection, new String[]{"%" + word + "%"}, null);
        // A null or empty cursor yields an empty list, and the cursor is still closed.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return suggestList;
        }

        // The set drops repeated names, but its iteration order is unspecified, so names come back
        // in no fixed order.
        Set<String> suggestSet = new HashSet<>();
        do {
            suggestSet.add(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
        } while (cursor.moveToNext());

        suggestList.addAll(suggestSet);

        cursor.close();

        return suggestList;
    }


    private List<HashMap> getQuicktextSuggestion(String inputWord, int hashMapFeature) {
        List<HashMap> suggestList = new ArrayList<>();
        HashMap hashMap = new HashMap();
        ArrayList wordArray = new ArrayList();

        // The case of the first character, set in updateCandidates, chooses which shortcut search
        // runs.
        if (upperCaseSuggestion) { // Search shortcuts according to the case of the first character
            wordArray.addAll(AppDatabase.getAppDatabase(getApplicationContext()).quickTextDao().searchShortcutKeywordCaptial(inputWord));
        } else {
            wordArray.addAll(AppDatabase.getAppDatabase(getApplicationContext()).quickTextDao().searchShortcutKeyword(inputWord));
        }

        hashMap.put("Feature", hashMapFeature);
        hashMap.put("Word", wordArray);
        suggestList.add(hashMap);
        return suggestList;
    }


}
