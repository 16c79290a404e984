package com.veldaro.pastelkeyboard;

import android.animation.AnimatorSet;
import android.content.ClipboardManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodSubtype;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextServicesManager;
import android.widget.ImageView;

import com.github.jinatonic.confetti.ConfettiManager;
import com.google.gson.reflect.TypeToken;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.customview.SuggestionBarView;
import com.veldaro.eventanimation.EventAnimation;
import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.KeyboardSubscriptionLog;
import com.veldaro.manager.Setting;
import com.veldaro.manager.UnicodeFontManger;
import com.veldaro.object.FreeDownloadItem;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.services.ObservingService;
import io.reactivex.disposables.CompositeDisposable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Input method service that ties key input, composing text, suggestions, themes, click sounds and
 * the buddy bar to the current editor.
 */
public class MainKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener,
        LayoutKeyboardView.KeyboardListener, EmojiKeyboard.EmojiKeyboardListener, BuddyBarItem.BuddyBarItemListener, MiniAppManager.MiniAppListener, SuggestionBarView.SuggestionBarListener,
        ClipboardManager.OnPrimaryClipChangedListener, PreviewEmoji.previewEmojiListener {

    private LayoutKeyboardView mInputView;

    private StringBuilder mComposing = new StringBuilder();
    private boolean mPredictionOn;
    private boolean mCompletionOn;
    private boolean mEnableBar;
    private boolean enableSwipedChangeLanguage;
    private int mSelectedCuteFontId;
    private int currentNote;
    private AnimatorSet keyTypeAnimatorSet;
    private KeyboardThemeColor mCurrentActiveTheme;
    private KeyboardThemes mCurrentActiveThemesList;
    private ConfettiManager particleManager;
    private ImageView imageAnimationLogo;
    private AnimatorSet logoAnimatorSet;
    private EventAnimation eventAnimation;

    HashMap clickSound;
    boolean clickSoundSameAsAlert;
    private ArrayList<HashMap> usableLanguageList;

    // SoundPool for quick click sound playback
    SoundPool mSoundPool;
    private ArrayList<HashMap> soundId;
    float mClickSoundVolume;
    boolean mClickSoundEnabled;
    private LoadSoundPoolAsync loadSoundPoolAsyncTask;


    /**
     * Completions supplied by the editor
     */
    private CompletionInfo[] mCompletions;
    private LayoutKeyboard mSymbolsKeyboard;
    private LayoutKeyboard mPhoneKeyboard;
    private LayoutKeyboard mQwertyKeyboard;
    private LayoutKeyboard mCurrentKeyboard;
    /*
     * Spell check function
     */
    private SpellCheckerSession mSpellChecker;
    private String currentSelectedKeyboardLanguage;
    private CompositeDisposable compositeDisposable;
    private boolean mIsAutoCorrectEnabled;

    private boolean autoSuggestion;
    private boolean emojiSuggestion;
    private boolean emojiReplaceWord;
    private boolean suggestContactEnabled;
    private long mMetaState;
    private boolean dotShortcut;
    private boolean showPreviewEmoji;
    private boolean enableSuggestDomain = false;
    private boolean drawSettingEffectKeyboard;
    private boolean showEventAnimation;
    private boolean showLogoAnimation;

    /**
     * Runs for every new editor, and again when the same editor restarts its input.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        /*
         * Reload theme if change theme
         */
        Integer localSaveTheme = mCurrentActiveTheme.getThemeId();
        getCurrentUseThemes();
        if (!localSaveTheme.equals(mCurrentActiveTheme.getThemeId())) {
            handleChangeTheme(mCurrentActiveTheme);
        }
        /*
         * Hide keyboard selected data
         */
        if (mInputView != null) {
            mInputView.hideItemSelector();
        }
        /*
         * Reset composing text
         */
        mComposing.setLength(0);
        // Clears the candidates as well, so no suggestions from the previous editor stay on
        // screen.
        updateCandidates();
        // On a restart in the same editor the shift and meta state is kept; only a fresh input
        // clears it.
        if (!restarting) {
            /*
             * Clear shift states.
             */
            mMetaState = 0;
        }

        // These reset before updateInputView(), which turns prediction or completions back on only
        // for matching text editors.
        mPredictionOn = false;
        mCompletionOn = false;
        mCompletions = null;

        /*
         * Load auto correct settings
         * */
        mIsAutoCorrectEnabled = Helper.isAutoCorrectEnabled(this.getApplicationContext());
        /*
         * We are now going to initialize our state based on the type of textView we are going to work with.
         */
        updateInputView(attribute);
        /*
         * Load keyboard layout resourse
         */
        assignedKeyboardResource(currentSelectedKeyboardLanguage);
        assignedKeyboardSymbolResource();
        assignedKeyboardSymbolShiftResource();
        /*
         * Apply the editor's IME options to the current keyboard
         */
        mCurrentKeyboard.setImeOptions(getResources(), attribute.imeOptions, attribute);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();

        // Clear current composing text and candidates.
        mComposing.setLength(0);
        updateCandidates();

        // We only hide the candidates window when finishing input on
        // a particular editor, to avoid popping the underlying application
        // up and down if the user is entering text into the bottom of
        // its window.
        setCandidatesViewShown(false);

        // The next editor starts from the alphabetic layout unless updateInputView() picks
        // another.
        mCurrentKeyboard = mQwertyKeyboard;
        if (mInputView != null) {
            mInputView.closing();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);

        if (mInputView != null) {
            mInputView.hideItemSelector();
        }
        // The sound pool and its loaded ids are released while the keyboard is hidden;
        // updatePreferenceValue() builds a new pool, so soundId must never be used while
        // mSoundPool is null.
        if (mSoundPool != null) {
            soundId.clear();
            mSoundPool.release();
            mSoundPool = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        if (particleManager != null) {
            // A failure while stopping the particles is only logged, so the rest of the cleanup
            // and the usage log still run.
            try {
                particleManager.terminate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The animator is ended and its reference dropped only while it is running; a finished set
        // keeps its reference.
        if (keyTypeAnimatorSet != null && keyTypeAnimatorSet.isRunning()) {
            keyTypeAnimatorSet.end();
            keyTypeAnimatorSet = null;
        }
        if (logoAnimatorSet != null && logoAnimatorSet.isRunning()) {
            logoAnimatorSet.end();
            logoAnimatorSet = null;
        }
        // A usage entry is added each time the input view is hidden.
        KeyboardSubscriptionLog.getSharedInstance(MainKeyboard.this).addUsageLog();
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        // subtype changed: update the space key label
        mInputView.setSubtypeOnSpaceKey(subtype);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        // If the current selection in the text view changes, we should
        // clear whatever candidate text we have.
        if (mComposing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            mComposing.setLength(0);
            updateCandidates();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    /**
     * Chooses the keyboard and prediction state for the editor's input type.
     */
    private void updateInputView(EditorInfo attribute) {

        // Only the class bits pick the layout; text variations and flags are checked inside the
        // text case.
        int inputType = attribute.inputType;
        boolean suggestDot = false;
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                // Numbers default to the phone keyboard, with
                // no extra features.
                mCurrentKeyboard = mPhoneKeyboard;
                break;

            case InputType.TYPE_CLASS_DATETIME:
                // Dates and times default to the symbols keyboard.
                mCurrentKeyboard = mSymbolsKeyboard;
                break;

            case InputType.TYPE_CLASS_PHONE:
                // Phones use the phone keyboard.
                mCurrentKeyboard = mPhoneKeyboard;
                break;

            case InputType.TYPE_CLASS_TEXT:
                // This is general text editing.  We will default to the
                // normal alphabetic keyboard, and assume that we should
                // be doing predictive text (showing candidates as the
                // user types).
                mCurrentKeyboard = mQwertyKeyboard;
                mPredictionOn = true;

                // We now look for a few special variations of text that will
                // modify our behavior.
                int variation = inputType & InputType.TYPE_MASK_VARIATION;
                // URI, email and filter fields get domain suggestions only when auto correct is
                // on, and never get word prediction.
                if (variation == InputType.TYPE_TEXT_VARIATION_URI ||
                        variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    if (mIsAutoCorrectEnabled) {
                        suggestDot = true;
                    }
                    // Do not display predictions / what the user is typing when they are typing a url / email
                    mPredictionOn = false;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    // Do not display predictions / what the user is typing when they are typing a password
                    mPredictionOn = false;
                }

                // If the editor supplies its own completions, don't do prediction.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    mPredictionOn = false;
                    mCompletionOn = isFullscreenMode();
                }
                /*
                 * We also want to look at the current state of the cursor.
                 * We want to do autoCapitalization is user want also on start input
                 */
                updateShiftKeyState(attribute);
                break;

            default:
                // For all unknown input types, default to the alphabetic
                // keyboard with no special features.
                mCurrentKeyboard = mQwertyKeyboard;
                updateShiftKeyState(attribute);
        }

        // Stays false for every class except text with a URI, email or filter variation and auto
        // correct on.
        this.enableSuggestDomain = suggestDot;
    }

    private void setAnimateImageLogo() {
        eventAnimation.setImageLogo(imageAnimationLogo);
    }

    /**
     * Rereads all keyboard settings; the sound pool is rebuilt each time, so the click sound,
     * volume and audio usage can change between calls.
     */
    private void updatePreferenceValue() {
        AppPreferences preferences = AppPreferences.defaultPreferences(this);
        mClickSoundVolume = preferences.getFloat("SettingClickSoundVolume", 0.5f);
        mClickSoundEnabled = preferences.getBoolean("SettingKeyboardSoundEnable", true);
        clickSound = (HashMap) preferences.getObject("SettingKeyboardClickSound", new TypeToken<HashMap>() {
        }.getType());
        clickSoundSameAsAlert = preferences.getBoolean("SettingClickSoundSameAsAlert", true);
        dotShortcut = preferences.getBoolean("SettingDotShortcut", true);
        autoSuggestion = preferences.getBoolean("SettingAutoSuggestion", false);
        emojiSuggestion = preferences.getBoolean("SettingEmojiSuggestion", true);
        emojiReplaceWord = preferences.getBoolean("SettingEmojiReplaceWord", true);
        showPreviewEmoji = preferences.getBoolean("SettingEmojiShowPreview", false);
        enableSwipedChangeLanguage = preferences.getBoolean("SettingKeyboardSwipeChangeLanguage", false);
        showEventAnimation = preferences.getBoolean("ShowEventAnimationKeyBoard", true);
        showLogoAnimation = preferences.getBoolean("ShowLogoAnimation", false);
        // Turning off event animation also hides the buddy bar effect right away.
        if (!showEventAnimation) {
            hideBuddyBarSpecialEffect();
        }
        // The old pool is released before a new one is built, so at most one pool holds loaded
        // sounds.
        if (mSoundPool != null) {
            soundId.clear();
            mSoundPool.release();
            mSoundPool = null;
        }
        // Sonification usage plays clicks like system alert sounds, while media usage follows the
        // media stream volume. Either way, up to 5 clicks can play at once.
        if (clickSoundSameAsAlert) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(attributes)
                    .build();
        }
        // Sounds load in the background, so clicks may not play until loading finishes.
        loadSoundPoolAsyncTask = new LoadSoundPoolAsync(this);
        loadSoundPoolAsyncTask.execute(clickSound);

        mEnableBar = preferences.getBoolean("SettingBarEnable", true);
        mIsAutoCorrectEnabled = Helper.isAutoCorrectEnabled(getApplicationContext());

        // The language list is read back with the same element type it was saved with in
        // initialPreferenceValue().
        usableLanguageList = (ArrayList) preferences.getObject("SettingSelectedLanguagesList", new TypeToken<ArrayList<HashMap>>(){}.getType());
        suggestContactEnabled = preferences.getBoolean("SettingSuggestContacts", false);
        // Swiping to change language is enabled only when more than one language is selected.
        mInputView.setEnableSwipedChangeLanguage(enableSwipedChangeLanguage && usableLanguageList.size() > 1);

        drawSettingEffectKeyboard = preferences.getBoolean("ShowLogoAnimation", false);

        String currentLanguageCode = AppPreferences.defaultPreferences(this).getString("SettingUserSelectedLanguage");
        // The keyboard switches only when the stored language differs from the loaded one, which
        // avoids reloading the same layout.
        if (!currentLanguageCode.equals(currentSelectedKeyboardLanguage)) {
            switchToLanguage(currentLanguageCode);
        }
    }

    /**
     * Fills in defaults for missing settings and writes them back, so later reads find a value.
     */
    private void initialPreferenceValue() {
        AppPreferences preferences = AppPreferences.defaultPreferences(this);
        // When no language is stored, en_us is used and saved.
        if (preferences.isObjectNull("SettingUserSelectedLanguage")) {
            currentSelectedKeyboardLanguage = "en_us";
            preferences.setString("SettingUserSelectedLanguage", currentSelectedKeyboardLanguage);
        } else {
            currentSelectedKeyboardLanguage = preferences.getString("SettingUserSelectedLanguage");
        }
        // Bar
        if (preferences.isContain("SettingBarEnable")) {
            mEnableBar = preferences.getBoolean("SettingBarEnable");
        } else {
            preferences.setBoolean("SettingBarEnable", true);
        }
        // Buddy bar config
        if (preferences.isObjectNull("SettingArrangeMenubar")) {

            List menuList = new ArrayList();
            String[] buddyBarNames = getResources().getStringArray(R.array.default_buddy_bar_menu);
            for (int i = 0; i < buddyBarNames.length; i++) {
                String name = buddyBarNames[i];
                Map buddyBarItem = new HashMap();
                buddyBarItem.put("name", name);
                // In the default buddy bar, datetime and settings start disabled and every other
                // item starts enabled.
                if (name.equals("datetime") || name.equals("settings")) {
                    buddyBarItem.put("status", false);
                } else {
                    buddyBarItem.put("status", true);
                }
                menuList.add(buddyBarItem);
            }
            preferences.setObject("SettingArrangeMenubar", menuList, new TypeToken<List<Map>>() {
            }.getType());
        } else {
            // Support for more buddy bar item
            List<Map> menuBuddy = (List<Map>) preferences.getObject("SettingArrangeMenubar", new TypeToken<List<Map>>() {
            }.getType());
            String[] buddyBarNames = getResources().getStringArray(R.array.default_buddy_bar_menu);
            // The stored menu is merged only when its length differs from the default list. Names
            // missing from it are added as enabled, and the user's order and switches are kept.
            if (menuBuddy.size() != buddyBarNames.length) {
                List buddyBarList = Arrays.asList(buddyBarNames);
                List oldBuddyName = new ArrayList<String>();
                for (Map buddyBarItem : menuBuddy) {
                    oldBuddyName.add(buddyBarItem.get("name").toString());
                }
                for (String name : (List<String>)buddyBarList) {
                    if (!oldBuddyName.contains(name)) {
                        Map buddyBarItem = new HashMap();
                        buddyBarItem.put("name", name);
                        buddyBarItem.put("status", true);
                        // Inserting at position 4 requires the stored menu to already hold at
                        // least 4 items; otherwise List.add(int, E) throws.
                        if (name.equals("calculator")) {
                            menuBuddy.add(4, buddyBarItem);
                        } else {
                            menuBuddy.add(buddyBarItem);
                        }
                    }
                }
                preferences.setObject("SettingArrangeMenubar", menuBuddy, new TypeToken<List<Map>>() {
                }.getType());
            }
        }
        // Check any cutefont item (cute font, emoji text) is locked, set back to default
        mSelectedCuteFontId = preferences.getInt("SettingSelectedCuteFontId", 0);
        // A font the user can no longer use falls back to 0, the value for which no font is
        // prepared.
        if (shouldLockCuteFontItem(mSelectedCuteFontId)) {
            mSelectedCuteFontId = 0;
            preferences.setInt("SettingSelectedCuteFontId", 0);
        }
        // Update cutefont
        if (mSelectedCuteFontId != 0) {
            UnicodeFontManger.getInstance(this.getApplicationContext()).prepareFont(mSelectedCuteFontId);
        }

        clickSoundSameAsAlert = preferences.getBoolean("SettingClickSoundSameAsAlert", true);

        clickSound = (HashMap) preferences.getObject("SettingKeyboardClickSound", new TypeToken<HashMap>(){}.getType());
        if (clickSound == null) {
            clickSound = new HashMap();
            // The id is stored as a double because Gson reads numbers in an untyped map back as
            // Double, so a fresh default has the same type as a restored one.
            clickSound.put("id", 0d);
            clickSound.put("soundName", "Default");
            clickSound.put("soundFileName", R.raw.default_tock_sound);
            clickSound.put("soundType", "soundPack");
            preferences.setObject("SettingKeyboardClickSound", clickSound, new TypeToken<HashMap>() {
            }.getType());
        }
        mClickSoundVolume = preferences.getFloat("SettingClickSoundVolume", 0.5f);
        mClickSoundEnabled = preferences.getBoolean("SettingKeyboardSoundEnable", true);
        if (!preferences.isContain("KeyBuddyBarSymbolBadgeShow")) {
            preferences.setBoolean("KeyBuddyBarSymbolBadgeShow", true);
        }
        dotShortcut = preferences.getBoolean("SettingDotShortcut", false);

        Object usableLanguages = preferences.getObject("SettingSelectedLanguagesList", new TypeToken<ArrayList<HashMap>>(){}.getType());
        if (usableLanguages == null) {
            String[] defaultKeyboardLanguages = getResources().getStringArray(R.array.default_keyboard_language);
            ArrayList<HashMap> languagesList = new ArrayList<>();
            for (int i = 0; i < defaultKeyboardLanguages.length; i++) {
                String language = defaultKeyboardLanguages[i];
                // Each default entry has the form "code|title|subtitle|dict" and must have at
                // least four parts. Pattern.quote is needed because split() takes a regex, and a
                // bare "|" would split between every character.
                String[] languageComponent = language.split(Pattern.quote("|"));
                HashMap languageInfo = new HashMap();
                languageInfo.put("code", languageComponent[0]);
                languageInfo.put("title", languageComponent[1]);
                languageInfo.put("subtitle", languageComponent[2]);
                languageInfo.put("dict", languageComponent[3]);
                languagesList.add(languageInfo);
            }
            preferences.setObject("SettingSelectedLanguagesList", languagesList, new TypeToken<ArrayList<HashMap>>(){}.getType());
            usableLanguageList = languagesList;
        } else {
            usableLanguageList = (ArrayList<HashMap>) usableLanguages;
        }

        suggestContactEnabled = preferences.getBoolean("SettingSuggestContacts", false);
        enableSwipedChangeLanguage = preferences.getBoolean("SettingKeyboardSwipeChangeLanguage", false);
        showEventAnimation = preferences.getBoolean("ShowEventAnimationKeyBoard", true);
        showLogoAnimation = preferences.getBoolean("ShowLogoAnimation", false);
        drawSettingEffectKeyboard = preferences.getBoolean("ShowLogoAnimation", false);
    }

    /**
     * Takes the loaded sound ids and restarts the note sequence from the first one.
     */
    private void loadSoundClick(ArrayList<HashMap> soundHashMap) {
        soundId = soundHashMap;
        currentNote = 0;
    }

    private void setupSpellChecker(String current) {
        closeSuggestBar(true);
        // A spell checker session exists only for en_us; for any other language mSpellChecker is
        // null.
        if (current.equals("en_us")) {
            Locale locale = Locale.ENGLISH;
            final TextServicesManager textServicesManager = (TextServicesManager) getSystemService(TEXT_SERVICES_MANAGER_SERVICE);
            mSpellChecker = textServicesManager.newSpellCheckerSession(Bundle.EMPTY, Locale.ENGLISH, this, false);
        } else {
            mSpellChecker = null;
        }
    }
    /*
     * Switches to the next usable theme
     * in the favorites list
     * */
    private void handleChangeTheme() {
        // The hold-to-change-theme setting defaults to on; when off, the theme is left unchanged.
        boolean holdChangeTheme = AppPreferences.defaultPreferences().getBoolean("SettingKeyboardHoldChangeTheme", true);
        if (!holdChangeTheme) {
            return;
        }
        try {
            int index = mCurrentActiveThemesList.indexOf(mCurrentActiveTheme);
            // Move to next theme
            index++;
            // Get next index it not greater than current items
            if (index > mCurrentActiveThemesList.count() - 1) {
                index = 0;
            }
            // Expiry is checked only for a signed-in, non-guest user. Both expiry checks return
            // true when there is no profile, so without this guard every theme would count as
            // expired.
            if (!Setting.getGuestLogin() && Setting.getUserProfile() != null) {
                KeyboardThemeColor themeColor = mCurrentActiveThemesList.getThemeColor(index);
                if (isPackIsLimitTimePackAndExpired(themeColor) || isPackSubscriptionDownloadAndExpired(themeColor)) {
                    for (KeyboardTheme theme : mCurrentActiveThemesList.items) {
                        if (isPackIsLimitTimePackAndExpired(theme) || isPackSubscriptionDownloadAndExpired(theme)) {
                            continue;
                        }
                        if (mCurrentActiveTheme.getThemeId() != theme.getThemeId()) {
                            mCurrentActiveTheme = new KeyboardThemeColor(theme);
                            break;
                        }
                    }
                } else {
                    mCurrentActiveTheme = mCurrentActiveThemesList.getThemeColor(index);
                }
            } else {
                mCurrentActiveTheme = mCurrentActiveThemesList.getThemeColor(index);
            }

            setupKeyboardTheme();
            saveThemeChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the given theme
     */
    private void handleChangeTheme(KeyboardTheme theme) {
        // The theme is looked up in the favorites list by index, so the active theme is always the
        // list's own entry.
        int index = mCurrentActiveThemesList.indexOf(theme);
        mCurrentActiveTheme = mCurrentActiveThemesList.getThemeColor(index);
        setupKeyboardTheme();
        saveThemeChange();
        mInputView.setCurrentActiveTheme(mCurrentActiveTheme);
        mInputView.invalidateAllKeys();
    }

    /*
     * Persists the current theme
     * */
    private void saveThemeChange() {
        AppPreferences preferences = AppPreferences.defaultPreferences();
        preferences.setObject("CurrentUseTheme", mCurrentActiveTheme, new TypeToken<KeyboardTheme>() {
        }.getType());
    }
    /**
     * Get theme current active on the device
     */
    protected void getCurrentUseThemes() {
        Log.d("getCurrentUseThemes", "getCurrentUseThemes running");
        Helper.setupDefaultThemes(this, false);
        Log.d("getCurrentUseThemes", "getCurrentUseThemes end");
        AppPreferences preferences = AppPreferences.defaultPreferences(this);
        Type type = new TypeToken<KeyboardThemes>() {
        }.getType();
        Type typeToken = new TypeToken<KeyboardTheme>() {
        }.getType();
        KeyboardTheme theme = (KeyboardTheme) preferences.getObject("CurrentUseTheme", typeToken);
        // The stored theme is wrapped as a color theme. It still comes from preferences, even if
        // the favorites list no longer holds it.
        mCurrentActiveTheme = new KeyboardThemeColor(theme);
        mCurrentActiveThemesList = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", type);
        /*
         * Move away from a current theme whose pack has expired
         */
        boolean keepLoop = true;
        boolean currentThemeIsRunning = true;
        if (!Setting.getGuestLogin() && Setting.getUserProfile() != null) {
            if (isPackIsLimitTimePackAndExpired(theme) || isPackSubscriptionDownloadAndExpired(theme)) {
                currentThemeIsRunning = false;
            }
        }
        if (!currentThemeIsRunning) {
            int i = 0;
            int keyboardThemeListSize = mCurrentActiveThemesList.items.size();
            while (keepLoop) {
                // The index is recomputed from theme, which is reassigned below, so each pass
                // moves one step forward and wraps to 0 after the last entry.
                int index = mCurrentActiveThemesList.indexOf(theme) + 1;
                if (index > mCurrentActiveThemesList.count() - 1) {
                    index = 0;
                }
                theme = mCurrentActiveThemesList.get(index);
                if (!isPackIsLimitTimePackAndExpired(theme) && !isPackSubscriptionDownloadAndExpired(theme)) {
                    mCurrentActiveTheme = mCurrentActiveThemesList.getThemeColor(index);
                    saveThemeChange();
                    ObservingService.defaultService().postNotification("OBSERVING_UPDATE_FAVORITE_DATA", "keyboard");
                    keepLoop = false;
                } else {
                    // i counts unusable themes. After as many misses as there are favorites, the
                    // default themes are restored instead of looping forever.
                    i++;
                    if (i >= keyboardThemeListSize) {
                        // No usable theme left, fall back to the default themes
                        Helper.setupDefaultThemes(this, true);
                        ObservingService.defaultService().postNotification("OBSERVING_UPDATE_FAVORITE_DATA", "keyboard");
                        keepLoop = false;
                    }
                }
            }
        }
    }

    private boolean isPackIsLimitTimePackAndExpired(KeyboardTheme theme) {
        // A missing profile counts as expired. With a profile, only a pack listed as a
        // limited-time pack can expire.
        if (Setting.getUserProfile() != null) {
            FreeDownloadItem item = Setting.getUserProfile().getLimitedTimePack(theme.getPackInappId());
            if (item != null) {
                return item.isPackExpired();
            }
            return false;
        } else {
            // user profile == null - expired
            return true;
        }
    }

    private boolean isPackSubscriptionDownloadAndExpired(KeyboardTheme theme) {
        if (Setting.getUserProfile() == null) {
            return true;
        } else {
            // A pack counts as expired when it was downloaded through a subscription that is no
            // longer active.
            return !Setting.getUserProfile().isUserSubscriptionActive() && Setting.getUserProfile().getSubscriptionDownloadedPackInAppIdList().contains(theme.getPackInappId());
        }
    }
}
