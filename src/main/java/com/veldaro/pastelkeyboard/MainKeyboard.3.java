package com.veldaro.pastelkeyboard;

import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.textservice.SpellCheckerSession;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.customview.SuggestionBarView;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardThemeColor;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Input method service that is also the listener for the key view, emoji panel, buddy bar, mini
 * apps, suggestion bar, clipboard and emoji preview. Typing state lives in mComposing, mCapsLock
 * and mMetaState.
 */
public class MainKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener, LayoutKeyboardView.KeyboardListener, EmojiKeyboard.EmojiKeyboardListener, BuddyBarItem.BuddyBarItemListener, MiniAppManager.MiniAppListener, SuggestionBarView.SuggestionBarListener, ClipboardManager.OnPrimaryClipChangedListener, PreviewEmoji.previewEmojiListener {

    private boolean mCapsLock;
    /**
     * Packed hardware meta-key state kept by MetaKeyKeyListener. It is only updated while
     * mPredictionOn is set, on both key down and key up.
     */
    private long mMetaState;


    private LayoutKeyboard mQwertyKeyboard;
    /**
     * Only built for languages other than "en_us". English layouts leave this field as it was.
     */
    private LayoutKeyboard mQwertyShiftKeyboard;
    private LayoutKeyboard mSymbolsKeyboard;
    private LayoutKeyboard mSymbolsShiftedKeyboard;
    private LayoutKeyboard mCurrentKeyboard;
    private LayoutKeyboard mPhoneKeyboard;
    private LayoutKeyboardView mInputView;

    private StringBuilder mComposing = new StringBuilder();
    private boolean mPredictionOn;
    private InputMethodManager mInputMethodManager;

    //Layout main toolbar
    private FrameLayout mViewBar;
    private FrameLayout mViewKeyboard;
    private FrameLayout mBarSplitLeft;
    private FrameLayout mBarSplitRight;
    private LinearLayout mLayoutBuddyBarMenuContent;
    private LinearLayout mViewBarMenu;
    private FrameLayout cursorViewBar;
    private ImageView moveCursorImage;

    private BuddyBarItem mButtonKeyboard;
    private BuddyBarItem mButtonHideKeyboard;
    private BuddyBarItem mButtonMicrophone;
    private BuddyBarItem mButtonSpecialEffect;
    private BuddyBarItem mButtonCloseSuggestBar;

    private SuggestionBarView mSuggestBarView;
    private EmojiKeyboard mEmojiKeyboard;

    private MiniAppManager mMiniAppManager;
    private KeyboardThemeColor mCurrentActiveTheme;
    private Typeface mCustomFont;

    private String currentSelectedKeyboardLanguage;
    /**
     * Each map is looked up by its "code" key, and its "dict" key gives the auto-correct
     * dictionary name.
     */
    private ArrayList<HashMap> usableLanguageList;

    private PreviewEmoji previewEmoji;

    private void setupKeyboardTheme() {

        Helper.setBackgroundWithTheme(this, mCurrentActiveTheme, mInputView);
        if (mMiniAppManager != null) {
            mMiniAppManager.setCurrentTheme(mCurrentActiveTheme);
        }
        if (previewEmoji != null) {
            previewEmoji.setCurrentTheme(mCurrentActiveTheme);
        }


        // The bar, menu and key view work only runs once mViewBar exists. In that case mViewMenu,
        // mInputView and the buddy bar views are all used without a null check.
        if (mViewBar != null) {

            ColorDrawable toolbarButtonBackgroundColor;
            if (mCurrentActiveTheme.getBuddyBarSideIconBackgroundColor() != null) {
                //set toolbar button custom background color
                toolbarButtonBackgroundColor = mCurrentActiveTheme.getBuddyBarSideIconBackgroundColorDrawable();
            } else {
                //default background color
                toolbarButtonBackgroundColor = mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable();
            }

            //setup main toolbar color
            Drawable barBackgroundColor;

            //default background color for buddy bar and menu
            if (mCurrentActiveTheme.getBuddyBarBackgroundColor() == null) {

                if (Helper.isWhiteColor(mCurrentActiveTheme.getButtonPressedBackgroundColor())) {
                    barBackgroundColor = Utils.colorFromRGBAString("239,239,239");
                } else {
                    //default background color
                    barBackgroundColor = Utils.colorFromRGBAString("102,255,255,255");
                }

            } else {

                //custom background color for buddy bar and menu
                if (mCurrentActiveTheme.getBuddyBarBackgroundType() != null && mCurrentActiveTheme.getBuddyBarBackgroundType().equals("color")) {

                    barBackgroundColor = mCurrentActiveTheme.getBuddyBarBackgroundColorDrawable();

                } else {

                    //custom background for buddy bar and menu
                    barBackgroundColor = Helper.getBuddyBarBackgroundWithTheme(this, mCurrentActiveTheme);

                }
            }

            //Set toolbar button background and icon color
            mViewBar.setBackground(toolbarButtonBackgroundColor);
            mViewBarMenu.setBackground(barBackgroundColor);

            //update custom theme for Buddy Bar
            updateBuddyBarTheme();

            //setup suggestion bar custom theme
            updateSuggestBar();

            //setup current active theme
            mInputView.setCurrentActiveTheme(mCurrentActiveTheme);

            //update keyboard theme UI
            mInputView.invalidateAllKeys();

        }

        // The cursor bar uses inverted pressed-key colors. The bar takes the text color and the
        // icon is tinted with the background color.
        if (cursorViewBar != null) {
            cursorViewBar.setBackgroundColor(mCurrentActiveTheme.getButtonPressedTextColorDrawable().getColor());
            moveCursorImage.getDrawable().setTint(mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor());
        }
    }

    private void updateBuddyBarTheme() {

        // Every child is cast to BuddyBarItem. The class check then themes only plain BuddyBarItem
        // instances, not subclasses.
        for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {

            BuddyBarItem buddyBarMenuItem = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
            if (buddyBarMenuItem.getClass().equals(BuddyBarItem.class)) {

                //setup menu icon color & background color
                buddyBarMenuItem.setMenuIconColorAndBackgroundColor(this, mCurrentActiveTheme);



                buddyBarMenuItem.invalidate();

            }

        }

        int sideIconDefaultColor;
        int sideIconBackgroundColorDefault;

        // Theme defaults are used only when both side-icon colors are unset. If either one is set,
        // both custom values are read.
        if (mCurrentActiveTheme.getBuddyBarSideIconColor() == null && mCurrentActiveTheme.getBuddyBarSideIconBackgroundColor() == null) {
            sideIconDefaultColor = mCurrentActiveTheme.getButtonPressedTextColorDrawable().getColor();
            sideIconBackgroundColorDefault = mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor();

        } else {

            sideIconDefaultColor = mCurrentActiveTheme.getBuddyBarSideIconColorDrawable().getColor();
            sideIconBackgroundColorDefault = mCurrentActiveTheme.getBuddyBarSideIconBackgroundColorDrawable().getColor();

        }

        //update custom theme for Buddy Bar - Toolbar Keyboard Button
        mButtonKeyboard.setSelectedIconColor(sideIconBackgroundColorDefault);
        mButtonKeyboard.setSelectedIconBackgroundColor(sideIconDefaultColor);
        mButtonKeyboard.setDeselectedIconColor(sideIconDefaultColor);
        mButtonKeyboard.setDeselectedIconBackgroundColor(sideIconBackgroundColorDefault);
        mButtonKeyboard.invalidate();

        //update custom theme for Buddy Bar - Toolbar Hide Keyboard Button
        mButtonHideKeyboard.setDeselectedIconColor(sideIconDefaultColor);
        mButtonHideKeyboard.invalidate();

        //update custom theme for Buddy Bar - Toolbar Microphone Button
        mButtonMicrophone.setSelectedIconColor(sideIconBackgroundColorDefault);
        mButtonMicrophone.setSelectedIconBackgroundColor(sideIconDefaultColor);
        mButtonMicrophone.setDeselectedIconColor(sideIconDefaultColor);
        mButtonMicrophone.setDeselectedIconBackgroundColor(sideIconBackgroundColorDefault);
        mButtonMicrophone.invalidate();

        //update custom theme for Buddy Bar - Toolbar Special Effect Button
        mButtonSpecialEffect.setSelectedIconColor(sideIconBackgroundColorDefault);
        mButtonSpecialEffect.setSelectedIconBackgroundColor(sideIconDefaultColor);
        mButtonSpecialEffect.setDeselectedIconColor(sideIconDefaultColor);
        mButtonSpecialEffect.setDeselectedIconBackgroundColor(sideIconBackgroundColorDefault);
        mButtonSpecialEffect.invalidate();


        //update custom theme for Buddy Bar - Toolbar Split Line
        mBarSplitLeft.setBackgroundColor(sideIconDefaultColor);
        mBarSplitRight.setBackgroundColor(sideIconDefaultColor);


    }

    private void updateSuggestBar() {
        int textColor = mCurrentActiveTheme.getButtonPressedTextColorDrawable().getColor();
        int backgroundColor = mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor();


        // The suggestion bar is inverted against the keys: pressed text color as background,
        // pressed background color as text. The close button uses the opposite pair, so it stands
        // out from the bar.
        mSuggestBarView.setBackgroundColor(textColor);
        mSuggestBarView.setTextColor(backgroundColor);
        mSuggestBarView.invalidate();
        if (mButtonCloseSuggestBar != null) {
            mButtonCloseSuggestBar.setBackgroundColor(backgroundColor);
            mButtonCloseSuggestBar.setDeselectedIconColor(textColor);
            mButtonCloseSuggestBar.invalidate();
        }
    }

    /**
     * Toggles between the letters and symbols layouts. Starting from either symbols layout returns
     * to qwerty. Otherwise symbols is shown. Shift and caps lock are cleared first in both cases.
     */
    private void switchToNumberKeyboard() {
        Keyboard current = mInputView.getKeyboard();
        mQwertyKeyboard.setShifted(false);
        mCapsLock = false;
        mInputView.setCapslockStatus(false);

        if (current == mSymbolsKeyboard || current == mSymbolsShiftedKeyboard) {
            setLayoutKeyboard(mQwertyKeyboard);
        } else
            setLayoutKeyboard(mSymbolsKeyboard);
    }

    private void switchToLanguage(String language) {

        // Picking the language that is already active does nothing. No layouts are rebuilt and no
        // preference is written.
        if (!language.equals(currentSelectedKeyboardLanguage)) {

            //assigned keyboard resource
            assignedKeyboardResource(language);
            mCurrentKeyboard = mQwertyKeyboard;
            currentSelectedKeyboardLanguage = language;
            mInputView.setSelectedLanguageCode(currentSelectedKeyboardLanguage);
            AppPreferences.defaultPreferences().setString("SettingUserSelectedLanguage", language);
            setLayoutKeyboard(mQwertyKeyboard);
            setShiftStatusWithTextAttribute();

            // If no usable language has a matching "code", the dictionary name passed to
            // AutoCorrectHelper stays empty.
            String selectedLanguage = "";
            for (int i = 0; i < usableLanguageList.size(); i++) {
                if (usableLanguageList.get(i).get("code").equals(currentSelectedKeyboardLanguage)) {
                    selectedLanguage = (String) usableLanguageList.get(i).get("dict");
                    break;
                }
            }

            //init auto correct
            new AutoCorrectHelper(getApplicationContext(), selectedLanguage, isThaiKeyboard());

            // Any composing text is committed to the editor after the switch.
            getCurrentInputConnection().commitText(mComposing.toString(), 1);

        }

    }

    /**
     * Requires currentSelectedKeyboardLanguage to be non-null, since equals is called on it.
     */
    private void setShiftStatusWithTextAttribute() {

        //english only auto capitalize
        if (currentSelectedKeyboardLanguage.equals("en_us")) {
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            switch (editorInfo.inputType & InputType.TYPE_MASK_CLASS) {
                case InputType.TYPE_CLASS_TEXT:
                    updateShiftKeyState(editorInfo);
                    break;
                case InputType.TYPE_CLASS_NUMBER:
                case InputType.TYPE_CLASS_DATETIME:
                case InputType.TYPE_CLASS_PHONE:
                    // Numbers, dates and phones get no auto capitalization.
                    break;
                default:
                    // For all unknown input types, update the shift state
                    // as for plain text.
                    updateShiftKeyState(editorInfo);
            }
        } else {

            //disable shift status
            mInputView.setShifted(false);
            mQwertyKeyboard.setShifted(false);
            mCapsLock = false;
            mInputView.setCapslockStatus(mCapsLock);
        }
    }

    private void switchToLetterKeyboard() {
        clearUnWantedViewByFocusIn("");
        // Only the field and the language code on the view change here. setLayoutKeyboard is not
        // called, so the view keeps its current keyboard.
        if (mCurrentKeyboard != null && currentSelectedKeyboardLanguage != null) {
            mCurrentKeyboard = mQwertyKeyboard;
            if (mInputView != null) {
                mInputView.setSelectedLanguageCode(currentSelectedKeyboardLanguage);
            }
        }
        setShiftStatusWithTextAttribute();
    }

    private void switchToLetterKeyboardFromMenu() {

        // The mini app is closed before the input view is rebuilt and the letters layout is set.
        // Composing text is committed last.
        mMiniAppManager.deactivateApp();
        updateInputView(getCurrentInputEditorInfo());
        setLayoutKeyboard(mCurrentKeyboard);
        commitTyped(getCurrentInputConnection());

    }


    private void switchToPhoneNumberKeyboard() {

        mMiniAppManager.deactivateApp();
        clearUnWantedViewByFocusIn("");
        // Only acts when the phone layout is not already shown, so repeated calls leave shift
        // state and composing text untouched.
        if (!mInputView.getKeyboard().equals(mPhoneKeyboard)) {
            mQwertyKeyboard.setShifted(false);
            mCapsLock = false;
            mInputView.setCapslockStatus(false);
            setLayoutKeyboard(mPhoneKeyboard);
            commitTyped(getCurrentInputConnection());
        }
    }

    private void clearUnWantedViewByFocusIn(String focusIn) {

        // The field keeps its reference after removal, so while it is non-null every call removes
        // the view again and calls emojiClosed.
        if (mEmojiKeyboard != null) {
            mViewKeyboard.removeView(mEmojiKeyboard);
            emojiClosed();
        }
    }

    /**
     * Chooses the layout from the field's input-type variation: email, URI, or the default text
     * layout. English builds only the main keyboard. Every other language uses the thai5 layouts
     * and builds both the main and the shift keyboard. English keys use the theme's button font,
     * and the others use the Thai font.
     */
    private void assignedKeyboardResource(String language) {

        EditorInfo editorInfo = getCurrentInputEditorInfo();
        // With no editor info, the plain text layout of the language is used.
        if (editorInfo != null) {
            int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
            if (language.equals("en_us")) {
                switch (variation) {
                    case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: {
                        mQwertyKeyboard = new LayoutKeyboard(this, R.xml.qwerty_email, language);
                        mQwertyKeyboard.setKeyboardMode("text_email");
                        mQwertyKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                        mCustomFont = Helper.mapFont(this, mCurrentActiveTheme.getButtonFont());
                        break;
                    }
                    case InputType.TYPE_TEXT_VARIATION_URI: {
                        mQwertyKeyboard = new LayoutKeyboard(this, R.xml.qwerty_web, language);
                        mQwertyKeyboard.setKeyboardMode("text_web");
                        mQwertyKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                        mCustomFont = Helper.mapFont(this, mCurrentActiveTheme.getButtonFont());
                        break;

                    }
                    default: {
                        mQwertyKeyboard = new LayoutKeyboard(this, R.xml.qwerty, language);
                        mQwertyKeyboard.setKeyboardMode("text");
                        mQwertyKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                        mCustomFont = Helper.mapFont(this, mCurrentActiveTheme.getButtonFont());
                    }
                }
            } else {
                switch (variation) {
                    case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: {
                        mQwertyKeyboard = new LayoutKeyboard(this, R.xml.thai5_email, language);
                        mQwertyKeyboard.setKeyboardMode("text_email");
                        mQwertyKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);

                        mQwertyShiftKeyboard = new LayoutKeyboard(this, R.xml.thai5_shift_email, language);
                        mQwertyShiftKeyboard.setKeyboardMode("text_email");
                        mQwertyShiftKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                        mCustomFont = Helper.mapFont(this, mCurrentActiveTheme.getButtonTHFont());

                        break;
                    }
                    case InputType.TYPE_TEXT_VARIATION_URI: {
                        mQwertyKeyboard = new LayoutKeyboard(this, R.xml.thai5_web, language);
                        mQwertyKeyboard.setKeyboardMode("text_web");
                        mQwertyKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);

                        mQwertyShiftKeyboard = new LayoutKeyboard(this, R.xml.thai5_shift_web, language);
                        mQwertyShiftKeyboard.setKeyboardMode("text_web");
                        mQwertyShiftKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                        mCustomFont = Helper.mapFont(this, mCurrentActiveTheme.getButtonTHFont());


                        break;

                    }
                    default: {
                        mQwertyKeyboard = new LayoutKeyboard(this, R.xml.thai5, language);
                        mQwertyKeyboard.setKeyboardMode("text");
                        mQwertyKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);

                        mQwertyShiftKeyboard = new LayoutKeyboard(this, R.xml.thai5_shift, language);
                        mQwertyShiftKeyboard.setKeyboardMode("text");
                        mQwertyShiftKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                        mCustomFont = Helper.mapFont(this, mCurrentActiveTheme.getButtonTHFont());

                    }
                }
            }
        } else {

            //set default keyboard
            if (language.equals("en_us")) {
                mQwertyKeyboard = new LayoutKeyboard(this, R.xml.qwerty, language);
                mQwertyKeyboard.setKeyboardMode("text");
                mQwertyKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                mCustomFont = Helper.mapFont(this, mCurrentActiveTheme.getButtonFont());

            } else {

                mQwertyKeyboard = new LayoutKeyboard(this, R.xml.thai5, language);
                mQwertyKeyboard.setKeyboardMode("text");
                mQwertyKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);

                mQwertyShiftKeyboard = new LayoutKeyboard(this, R.xml.thai5_shift, language);
                mQwertyShiftKeyboard.setKeyboardMode("text");
                mQwertyShiftKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                mCustomFont = Helper.mapFont(this, mCurrentActiveTheme.getButtonTHFont());
            }
        }

        //setup spell checker language
        setupSpellChecker(language);
    }

    /**
     * Only email fields get their own symbol layout. URI and every other variation use the plain
     * symbols layout.
     */
    private void assignedKeyboardSymbolResource() {

        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo != null) {
            int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
            switch (variation) {
                case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: {
                    mSymbolsKeyboard = new LayoutKeyboard(this, R.xml.symbols_email, currentSelectedKeyboardLanguage);
                    mSymbolsKeyboard.setKeyboardMode("symbol_email");
                    mSymbolsKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                    break;
                }

                default: {
                    mSymbolsKeyboard = new LayoutKeyboard(this, R.xml.symbols, currentSelectedKeyboardLanguage);
                    mSymbolsKeyboard.setKeyboardMode("symbol");
                    mSymbolsKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                }
            }
        } else {
            mSymbolsKeyboard = new LayoutKeyboard(this, R.xml.symbols, currentSelectedKeyboardLanguage);
            mSymbolsKeyboard.setKeyboardMode("symbol");
            mSymbolsKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
        }

    }

    private void assignedKeyboardSymbolShiftResource() {

        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo != null) {

            int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
            switch (variation) {
                case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: {
                    mSymbolsShiftedKeyboard = new LayoutKeyboard(this, R.xml.symbols_shift_email, currentSelectedKeyboardLanguage);
                    mSymbolsShiftedKeyboard.setKeyboardMode("symbol_email");
                    mSymbolsShiftedKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);
                    break;
                }

                default: {

                    mSymbolsShiftedKeyboard = new LayoutKeyboard(this, R.xml.symbols_shift, currentSelectedKeyboardLanguage);
                    mSymbolsShiftedKeyboard.setKeyboardMode("symbol");
                    mSymbolsShiftedKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);

                }
            }
        } else {
            mSymbolsShiftedKeyboard = new LayoutKeyboard(this, R.xml.symbols_shift, currentSelectedKeyboardLanguage);
            mSymbolsShiftedKeyboard.setKeyboardMode("number");
            mSymbolsShiftedKeyboard.setCurrentDeviceOrientation(getResources().getConfiguration().orientation);

        }

    }

    private void setLayoutKeyboard(LayoutKeyboard keyboard) {

        // Every layout change clears caps lock. The qwerty shift flag copies the view's shift
        // state from before the new keyboard is set.
        mCurrentKeyboard = keyboard;
        mQwertyKeyboard.setShifted(mInputView.isShifted());
        mCapsLock = false;
        mInputView.setCapslockStatus(mCapsLock);
        mInputMethodManager.shouldOfferSwitchingToNextInputMethod(getToken());
        // The language code must be on the keyboard before setKeyboard, so the view lays out keys
        // for the current language.
        mCurrentKeyboard.setKeyboardLanguageCode(currentSelectedKeyboardLanguage);
        mInputView.setKeyboard(mCurrentKeyboard);

    }

    private boolean translateKeyDown(int keyCode, KeyEvent event) {
        mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState,
                keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(mMetaState));
        mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState);
        InputConnection ic = getCurrentInputConnection();
        // A zero char means the key has no printable character under the current meta state.
        // Returning false lets onKeyDown fall through to the default handling.
        if (c == 0 || ic == null) {
            return false;
        }

        // A dead key reports the accent with the COMBINING_ACCENT flag set. Masking keeps only the
        // accent character so it can be composed with the next key.
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }
        // If the last composing character and this key form a composed character, that character
        // replaces the last one. For example, a pending accent followed by a letter becomes one
        // accented letter.
        if (mComposing.length() > 0) {
            char accent = mComposing.charAt(mComposing.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, c);
            if (composed != 0) {
                c = composed;
                mComposing.setLength(mComposing.length() - 1);
            }
        }

        onKey(c, null);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The InputMethodService already takes care of the back
                // key for us, to dismiss the input method if it is shown.
                // However, our keyboard could be showing a pop-up window
                // that back should dismiss, so we first allow it to do that.
                if (event.getRepeatCount() == 0 && mInputView != null) {
                    if (mInputView.handleBack()) {
                        return true;
                    }
                }
                break;

            // Delete is intercepted only while there is composing text. Otherwise the editor
            // deletes on its own.
            case KeyEvent.KEYCODE_DEL:
                // Special handling of the delete key: if we currently are
                // composing text for the user, we want to modify that instead
                // of let the application to the delete itself.
                if (mComposing.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_ENTER:
                // Let the underlying text editor always handle these.
                return false;
            default:
                // Alt+Space types the word "android".
                if (keyCode == KeyEvent.KEYCODE_SPACE
                        && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // Alt is cleared first so the seven keys sent below are not read as
                        // alt-modified.
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        keyDownUp(KeyEvent.KEYCODE_A);
                        keyDownUp(KeyEvent.KEYCODE_N);
                        keyDownUp(KeyEvent.KEYCODE_D);
                        keyDownUp(KeyEvent.KEYCODE_R);
                        keyDownUp(KeyEvent.KEYCODE_O);
                        keyDownUp(KeyEvent.KEYCODE_I);
                        keyDownUp(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // For all other keys, if we want to do transformations on
                // text being entered with a hard keyboard, we need to process
                // it and do the appropriate action.
                if (mPredictionOn && translateKeyDown(keyCode, event)) {
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // If we want to do transformations on text being entered with a hard
        // keyboard, we need to process the up events to update the meta key
        // state we are tracking.
        if (mPredictionOn) {
            // Up events must also reach MetaKeyKeyListener, or shift and alt held on a hardware
            // keyboard would stay latched in mMetaState.
            mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState,
                    keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
