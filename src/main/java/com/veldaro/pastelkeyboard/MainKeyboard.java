package com.veldaro.pastelkeyboard;

import android.animation.AnimatorSet;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.view.textservice.SpellCheckerSession;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.jinatonic.confetti.ConfettiManager;
import com.google.gson.reflect.TypeToken;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.customview.SuggestionBarView;
import com.veldaro.eventanimation.EventAnimation;
import com.veldaro.eventanimation.HalloweenAnimation;
import com.veldaro.eventanimation.PreHalloweenAnimation;
import com.veldaro.eventanimation.SakuraAnimation;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.KeyboardSubscriptionLog;
import com.veldaro.manager.Setting;
import com.veldaro.object.EventInfo;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.object.SuggestionObservation;
import com.veldaro.room.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MainKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener,
        LayoutKeyboardView.KeyboardListener, EmojiKeyboard.EmojiKeyboardListener, BuddyBarItem.BuddyBarItemListener,
        MiniAppManager.MiniAppListener, SuggestionBarView.SuggestionBarListener, ClipboardManager.OnPrimaryClipChangedListener,
        PreviewEmoji.previewEmojiListener {
    static final String TAG = "MainKeyboard";

    private static final String AUTHORITY = "com.veldaro.pastelkeyboard.inputcontent";
    static final boolean DEBUG = false;

    static final boolean PROCESS_HARD_KEYS = true;

    static final int KEYCODE_CHANGE_THEME = -9;
    static final int KEYCODE_EMOJI = -601;
    static final int KEYCODE_LANGUAGE = -101;
    static final int KEYCODE_SYMBOL = -600;
    static final int KEY_PREVIEW_ID = 556644;

    public static final String MIME_TYPE_GIF = "image/gif";
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_JPG = "image/jpg";
    public static final String MIME_TYPE_PNG = "image/png";
    public static final String MIME_TYPE_WEBP = "image/webp";

    private static final int NOT_A_LENGTH = -1;
    static final Integer ALL_BUDDY_BAR_AVAILABLE = 1;

    private LayoutKeyboardView mInputView;
    private SuggestionBarView mSuggestBarView;
    private Typeface mCustomFont;
    private Typeface mDefaultFont;

    private InputMethodManager mInputMethodManager;
    private ClipboardManager clipboardManager;
    private SpellCheckerSession mSpellChecker;

    private LayoutKeyboard mQwertyKeyboard;
    private LayoutKeyboard mSymbolsKeyboard;
    private LayoutKeyboard mSymbolsShiftedKeyboard;
    private LayoutKeyboard mPhoneKeyboard;
    private LayoutKeyboard mQwertyShiftKeyboard;
    private LayoutKeyboard mCurrentKeyboard;

    private KeyboardThemeColor mCurrentActiveTheme;
    private KeyboardThemes mCurrentActiveThemesList;

    private String mWordSeparators;
    private CompositeDisposable compositeDisposable;
    private String wordIgnoreEmoji;
    private String previousThaiWord;

    private boolean lockShortcut = false;
    private boolean readyToShortcut = false;
    private boolean putShortcut = false;
    private long shortcutLastTime;

    private List<String> dictFileNameList;

    //indicate has caps lock pressed
    private boolean mCapsLock;
    private long mLastShiftTime;
    private long mMetaState;
    private boolean mIsTablet;

    private StringBuilder mComposing = new StringBuilder();

    private boolean mCompletionOn;
    private CompletionInfo[] mCompletions;


    private int mLastDisplayWidth;
    private boolean mIsAutoCorrectEnabled;
    private boolean autoCorrect;
    private boolean autoSuggestion;
    private boolean lockAutoSuggestion;
    private boolean dotShortcut;
    private boolean emojiReplaceWord;
    private boolean emojiSuggestion;
    private boolean upperCaseSuggestion;

    private List<String> mSuggestions;
    private Timer mTimerDeleteOnce;
    private Timer mTimerDeleteMultiple;

    private boolean mPredictionOn;
    float mClickSoundVolume;
    HashMap clickSound;
    boolean clickSoundSameAsAlert;
    SoundPool mSoundPool;
    HashMap<Integer, Integer> soundPoolMap;
    boolean mClickSoundEnabled;
    private LoadSoundPoolAsync loadSoundPoolAsyncTask;

    private FrameLayout mViewKeyboardParent;
    private LinearLayout mViewKeyboardContent;
    private FrameLayout mViewKeyboard;
    private FrameLayout mViewBar;

    private LinearLayout mViewBarMenu;
    private LinearLayout mViewBarRightMenu;

    private BuddyBarItem mButtonHideKeyboard;
    private BuddyBarItem mButtonKeyboard;
    private BuddyBarItem mButtonMicrophone;
    private BuddyBarItem mButtonSpecialEffect;
    private BuddyBarItem mButtonCloseSuggestBar;
    private FrameLayout mBarSplitLeft;
    private FrameLayout mBarSplitRight;


    private QuickTextSearchShortcutAsync mQuicktextShortcutTask;
    private AutoCorrectAsyncTask mAutoCorrectAsyncTask;

    List<String> suggestList;
    private AutoCorrectHelper mAutoCorrectHelper;

    private List<HashMap> autoCorrectHashMap;
    private ArrayList<HashMap> suggestionsHashMapList;
    private ArrayList<HashMap> preSuggestionsHashMap;


    AudioManager audioManager;
    private boolean mEnableBar;

    private EmojiKeyboard mEmojiKeyboard;
    private boolean drawSettingEffectKeyboard;
    private int mSelectedCuteFontId;
    private int currentNote;

    private ConfettiManager particleManager;
    private EventAnimation eventAnimation;
    private boolean showEventAnimation;
    private boolean triggerTypeParticle;
    private long lastTriggerTypeAnimationTime;
    private long triggerTypeAnimationDelay = 3000; //3 secs
    private boolean showLogoAnimation; //if it true we will show image_animate_logo
    private AnimatorSet logoAnimatorSet;
    private AnimatorSet keyTypeAnimatorSet;

    private boolean enableSuggestDomain = false;
    private boolean suggestDomain = false;

    public static final String KEYBOARD_LANGUAGE_TH = "TH";
    public static final String KEYBOARD_LANGUAGE_EN = "EN";
    private String currentSelectedKeyboardLanguage;

    private List<Map> mKeyboardAppList;
    private ImageView moveCursorImage;
    private ImageView imageAnimationLogo;
    private FrameLayout cursorViewBar;
    private LinearLayout mLayoutBuddyBarMenuContent;
    private MiniAppManager mMiniAppManager;
    private ArrayList<HashMap> usableLanguageList; //this mean th,en

    private SuggestionObservation suggestionObservation;
    private Observable mergeObservable;

    private boolean enableSwipedChangeLanguage;
    private ArrayList<HashMap> soundId;
    private String ignoreChar = "-;:.,?! ";
    private boolean suggestContactEnabled;

    // Event animation preview
    private PreviewEmoji previewEmoji;
    private boolean showPreviewEmoji;


    @Override
    public void onCreate() {
        super.onCreate();

        // Setting is built only when no config is loaded yet, so a service restart in the same
        // process reuses the existing one.
        if (null == Setting.appConfig) {
            new Setting(this);
        }

        initialPreferenceValue();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mWordSeparators = getResources().getString(R.string.word_separators);
        wordIgnoreEmoji = getResources().getString(R.string.word_IgnoreEmoji);
        // setupSpellChecker reads currentSelectedKeyboardLanguage, so that field has to be set
        // before this point.
        setupSpellChecker(currentSelectedKeyboardLanguage);


        autoCorrectHashMap = Helper.getAutoCorrectHashMapWord(this);

        mCurrentActiveThemesList = new KeyboardThemes();
        mKeyboardAppList = new ArrayList<>();
        soundId = new ArrayList<>();

        // This runs while Setting.isFirstTime() is still true on a fresh install, because
        // setFirstTime() is called below. If the two swap, the default buddy bar menu is never
        // written.
        runFirstTimeAfterUpdate();

        Log.d("copy bundle resource", "will copy bundle resource");
        if (Setting.isFirstTime()) {
            Setting.setDefaultQuicktext(this.getApplicationContext());
            Helper.copyBundleAssetToStorage(this);
            Helper.copyAutoCorrectBundleAssetsToStorage(this);
            // Marks the bundled copy as done, so the assets and default quick text are copied only
            // once.
            Setting.setFirstTime();

        }
        // The dictionary database name follows the keyboard language: the Thai name when
        // isThaiKeyboard() is true, otherwise the English one.
        if (!isThaiKeyboard()) {
            new AutoCorrectHelper(this.getApplicationContext(),
                    this.getApplicationContext().getResources().getString(R.string.eng_dict_database_name), isThaiKeyboard());
        } else {
            new AutoCorrectHelper(this.getApplicationContext(),
                    this.getApplicationContext().getResources().getString(R.string.thai_dict_database_name), isThaiKeyboard());
        }
        mIsTablet = Utils.isTablet(this);
        handleOnFinishedQueryAutoCorrect();
        getCurrentUseThemes();


        mDefaultFont = Helper.mapFont(this, "Bariol-Regular");
        // This service is its own clip listener, so clipboard changes reach onPrimaryClipChanged
        // while it is alive.
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    /**
     * Stores the installed versionName and returns true only when an existing install has a
     * different stored version. A fresh install stores the version and writes the default buddy
     * bar menu instead, and returns false. If the package lookup fails, nothing after the lookup
     * is stored and the result is false.
     */
    public boolean runFirstTimeAfterUpdate() {
        boolean didRunSuccess = false;

        try {
            Context context = getApplicationContext();
            AppPreferences pref = AppPreferences.defaultPreferences(context);
            // "1.0.0" is used only when no version has been stored yet.
            String previousVersion = pref.getString("KeyCurrentAppVersion", "1.0.0");
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;


            if (!Setting.isFirstTime()) {
                if (!previousVersion.equals(currentVersion)) {
                    pref.setString("KeyCurrentAppVersion", currentVersion);

                    Helper.refreshAllFavoriteTheme(this);
                    didRunSuccess = true;
                }

            } else {
                //fresh install
                pref.setString("KeyCurrentAppVersion", currentVersion);

                //set default buddy bar item deselected
                List<Map> bbMenuList = new ArrayList<>();

                String[] default_buddy_bar_menu = getResources().getStringArray(R.array.default_buddy_bar_menu);
                for (int i = 0; i < default_buddy_bar_menu.length; i++) {

                    String menuName = default_buddy_bar_menu[i];
                    Map menuAttrs = new HashMap<>();

                    menuAttrs.put("name", menuName);
                    // Every menu entry starts enabled except "datetime" and "settings". For
                    // example {datetime, emoji} is stored as [{name: datetime, status: false},
                    // {name: emoji, status: true}].
                    if (menuName.equals("datetime")
                            || menuName.equals("settings")
                            ) { //this two function default are de select
                        menuAttrs.put("status", false);
                    } else {
                        menuAttrs.put("status", true);
                    }
                    bbMenuList.add(menuAttrs);
                }

                //encode arraylist to Json String
                pref.setObject("SettingArrangeMenubar", bbMenuList, new TypeToken<List<Map>>() {
                }.getType());
            }

        } catch (PackageManager.NameNotFoundException error) {
            error.printStackTrace();
        }
        return didRunSuccess;
    }


    /**
     * Builds the keyboard layouts, the keyboard view and the suggestion bar.
     */
    @Override
    public void onInitializeInterface() {
        // The first call always builds, because mQwertyKeyboard is still null. Later calls rebuild
        // only when getMaxWidth() changed.
        final int orientation = this.getResources().getConfiguration().orientation;

        if (mQwertyKeyboard != null) {
            // Configuration changes can happen after the keyboard gets recreated,
            // so we need to be able to re-build the keyboards if the available
            // space has changed.
            int displayWidth = getMaxWidth();
            if (displayWidth == mLastDisplayWidth) return;
            // mLastDisplayWidth is updated only on calls after the first, so it stays 0 after the
            // first build. The next call then rebuilds once even if the width is the same.
            mLastDisplayWidth = displayWidth;
        }

        this.assignedKeyboardResource(this.currentSelectedKeyboardLanguage);

        // The old view is closed and its item selector hidden before it is replaced, so no popup
        // stays attached to a view that is dropped.
        if (null != mInputView) {
            mInputView.closing();
            mInputView.hideItemSelector();
        }
        mInputView = (LayoutKeyboardView) getLayoutInflater().inflate(R.layout.input, null);


        mInputView.setOnKeyboardActionListener(this);
        mInputView.setKeyboardListener(this);
        mInputView.setPreviewEnabled(false);
        mInputView.setCurrentActiveTheme(mCurrentActiveTheme);
        mInputView.setSelectedLanguageCode(currentSelectedKeyboardLanguage);
        // Swiping to change language is offered only when more than one usable language exists,
        // even if the preference is on.
        mInputView.setEnableSwipedChangeLanguage(enableSwipedChangeLanguage && usableLanguageList.size() > 1);

        mInputView.setTag(11);
        setLayoutKeyboard(mQwertyKeyboard);

        assignedKeyboardSymbolResource();
        assignedKeyboardSymbolShiftResource();

        mPhoneKeyboard = new LayoutKeyboard(this, R.xml.phone_layout, this.currentSelectedKeyboardLanguage);
        mPhoneKeyboard.setKeyboardMode("phone");
        mPhoneKeyboard.setCurrentDeviceOrientation(orientation);


        mSuggestBarView = new SuggestionBarView(this, mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor());
        mSuggestBarView.setService(this);
        mSuggestBarView.setListener(this);
        mSuggestBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSuggestBarView.setId(1156);

    }


    public void updateSubscriptionLogData() {

        // Sends the active theme's pack owner id, theme id and in-app id to the subscription log.
        int selectedThemeId = this.mCurrentActiveTheme.getThemeId();
        int curThemeExtId = this.mCurrentActiveTheme.getPackOwnerId();

        KeyboardSubscriptionLog.getSharedInstance(this.getApplicationContext()).updateSubscriptionUsageData(curThemeExtId, selectedThemeId, this.mCurrentActiveTheme.getPackInappId());
    }

    /**
     * Called by the framework when your view for creating input needs to
     * be generated.  This will be called the first time your input method
     * is displayed, and every time it needs to be re-created such as due to
     * a configuration change.
     */
    @Override
    public View onCreateInputView() {
        mViewKeyboardParent = (FrameLayout) View.inflate(this, R.layout.keyboard_bar_layout, null);

        mViewKeyboardContent = mViewKeyboardParent.findViewById(R.id.keyboard_layout);
        mViewKeyboard = mViewKeyboardContent.findViewById(R.id.view_keyboard);
        mViewBar = mViewKeyboardContent.findViewById(R.id.view_bar);
        cursorViewBar = mViewKeyboardContent.findViewById(R.id.view_cursor_bar);
        moveCursorImage = mViewKeyboardContent.findViewById(R.id.image_move_cursor);

        imageAnimationLogo = mViewKeyboardParent.findViewById(R.id.image_animate_logo);

        LinearLayout mLayoutGpMenuAction = new LinearLayout(this);
        mLayoutGpMenuAction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLayoutGpMenuAction.setOrientation(LinearLayout.HORIZONTAL);
        mViewBar.addView(mLayoutGpMenuAction);


        mButtonKeyboard = mViewBar.findViewById(R.id.button_keyboard);
        mButtonKeyboard.setTag("4000");
        mButtonKeyboard.setSelected(true);
        mButtonKeyboard.setListener(this);

        mButtonHideKeyboard = mViewBar.findViewById(R.id.button_hide_keyboard);
        mButtonHideKeyboard.setTag("4001");
        mButtonHideKeyboard.setId(4001);
        mButtonHideKeyboard.setListener(this);

        mButtonMicrophone = mViewBar.findViewById(R.id.button_mircrophone);
        mButtonMicrophone.setTag(4010);
        mButtonMicrophone.setId(4010);
        mButtonMicrophone.setListener(this);

        mButtonSpecialEffect = mViewBar.findViewById(R.id.button_special_effect);
        mButtonSpecialEffect.setTag(4015);
        mButtonSpecialEffect.setId(4015);
        mButtonSpecialEffect.setListener(this);

        mBarSplitLeft = mViewBar.findViewById(R.id.bar_split_line_left);
        mBarSplitRight = mViewBar.findViewById(R.id.bar_split_line_right);

        mViewBarMenu = mViewBar.findViewById(R.id.view_menu_bar);
        mViewBarRightMenu = mViewBar.findViewById(R.id.view_menu_bar_right);
        mLayoutBuddyBarMenuContent = mViewBar.findViewById(R.id.layout_menu_container);

        // The theme is applied before mInputView is added. mInputView was created in
        // onInitializeInterface, which the framework calls before this method.
        this.setupKeyboardTheme();

        mViewKeyboard.addView(mInputView);

        mMiniAppManager = new MiniAppManager(this.getApplication(), mViewKeyboard, mCurrentActiveTheme, this);
        mMiniAppManager.setKeyboardAppList(mKeyboardAppList);

        previewEmoji = new PreviewEmoji(this.getApplication(), mViewKeyboardParent, mCurrentActiveTheme, mViewKeyboard.getWidth(), mViewKeyboard.getHeight(), this);

        return mViewKeyboardParent;
    }

    /**
     * Refreshes the buddy bar, the keyboard layout and the running event
     * animation each time the input view is shown.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);

        // The microphone item is hidden on every start. It comes back only when a pack update
        // notification is due or the stored badge flag is still set.
        this.hideBuddyBarMicrophone();
        if (Helper.shouldShowUpdatePackNotification(this.getApplicationContext())) {
            this.displayBuddyBarMicrophone();
            // The badge status is stored, so the badge also shows on later inputs while the stored
            // flag stays true.
            Helper.setMicroPhoneCautionBadgeDisplayStatus(this.getApplicationContext(), true);
        }

        if (Helper.getMicroPhoneCautionBadgeDisplayStatus(this.getApplicationContext())) {
            this.displayBuddyBarMicrophoneBadge();
        }
        /*clear quick text shortcut keyword*/
        AppPreferences.clearPreferencesQuickAddText(this.getApplicationContext());
        getNewsFeed();

        updatePreferenceValue();
        updateBuddyBarMenuContent();


        if (mEnableBar) {
            mViewBar.setVisibility(View.VISIBLE);
        } else {
            mViewBar.setVisibility(View.GONE);
        }

        // If another panel was left selected, it is cleared and the letter keyboard is restored.
        // The keyboard button's tag is the string "4000", and Integer.valueOf parses it here, so
        // it must stay numeric.
        if (null != mButtonKeyboard && !mButtonKeyboard.isSelected()) {
            clearUnWantedViewByFocusIn(""); //clear another view except mViewKeyboard
            switchToLetterKeyboardFromMenu();
            this.updateBuddyBarSelectedStatus(Integer.valueOf(mButtonKeyboard.getTag().toString()));
        }
        updateInputView(attribute);
        setLayoutKeyboard(mCurrentKeyboard);

        // The view is closed before the subtype is shown on the space key, so popups from the
        // previous field do not carry over.
        mInputView.closing();
        final InputMethodSubtype subtype = mInputMethodManager.getCurrentInputMethodSubtype();
        mInputView.setSubtypeOnSpaceKey(subtype);

        lockAutoSuggestion = false;
        triggerTypeParticle = false;

        EventInfo eventInfo = Setting.getEventInfo();

        if (eventInfo != null) {

            AppPreferences appPreferences = AppPreferences.defaultPreferences(this);

            //check whether the event is running now
            Date currentDate = Calendar.getInstance().getTime();
            // The bounds are strict, so a start exactly at the start or end instant counts as not
            // running. A null end date takes the reset branch below.
            if (eventInfo.getEndDate() != null && currentDate.before(eventInfo.getEndDate()) && currentDate.after(eventInfo.getStartDate())) {
                // When the event is in range but its status is not "active", eventAnimation and
                // showLogoAnimation keep their values from the previous start.
                if (eventInfo.getStatus().equals("active")) {
                    switch (eventInfo.getEventName()) {
                        case "sakura":
                            eventAnimation = new SakuraAnimation(getApplicationContext(), mViewKeyboardParent);
                            appPreferences.setBoolean("ShowLogoAnimation", false);
                            showLogoAnimation = false;

                            // Sakura particles run only when showEventAnimation is set. The stored
                            // preference is then true, but showLogoAnimation stays false, so the
                            // logo is not animated on this pass.
                            if (showEventAnimation) {
                                particleManager = eventAnimation.prepareParticle();
                                particleManager.animate();
                                drawSettingEffectKeyboard = true;
                                appPreferences.setBoolean("ShowLogoAnimation", true);
                            }

                            break;
                        case "halloween":
                            eventAnimation = new HalloweenAnimation(getApplicationContext(), mViewKeyboardParent);
                            appPreferences.setBoolean("ShowLogoAnimation", true);
                            showLogoAnimation = true;

                            break;
                        case "pre-halloween":
                            eventAnimation = new PreHalloweenAnimation(this.getApplicationContext(), this.mViewKeyboardParent);
                            appPreferences.setBoolean("ShowLogoAnimation", false);
                            showLogoAnimation = false;
                            break;
                        default:
                            eventAnimation = null;
                            appPreferences.setBoolean("ShowLogoAnimation", false);
                            appPreferences.setBoolean("ShowLogoAnimation", false);
                            showLogoAnimation = false;
                            break;
                    }
                }

            } else {
                // The event name and status are cleared and saved, but the end date is kept. The
                // stored event therefore takes this branch again on every start after it ends.
                eventInfo.setCountDownEnd("-");
                eventInfo.setEventName("");
                eventInfo.setStatus("");
                Setting.setEventInfo(eventInfo);
                eventAnimation = null;
                appPreferences.setBoolean("ShowLogoAnimation", false);
                appPreferences.setBoolean("ShowLogoAnimation", false);
                drawSettingEffectKeyboard = false;
                showLogoAnimation = false;
            }

            if (showLogoAnimation) {
                this.setAnimateImageLogo();
            }
        }


        // drawSettingEffectKeyboard is reset only when an event has ended, so the special effect
        // item stays visible across starts once an active sakura event set it.
        if (drawSettingEffectKeyboard) {
            this.displayBuddyBarSpecialEffect();
        }

        // The subscription log is uploaded on every start of the input view.
        KeyboardSubscriptionLog.getSharedInstance(this).uploadLogToServer();

    }

    /**
     * Holds the service through a WeakReference, so a pending search does not keep a destroyed
     * service alive.
     */
    private static class QuickTextSearchShortcutAsync extends AsyncTask<String, Void, List<String>> {

        WeakReference<MainKeyboard> mContext;

        public QuickTextSearchShortcutAsync(MainKeyboard context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        protected List<String> doInBackground(String... strings) {
            // The keyword is wrapped in % for a substring match, for example "hi" becomes "%hi%".
            // Only strings[0] is used.
            String keyword = "%" + strings[0] + "%";
            List<String> mShortcutList = AppDatabase.getAppDatabase(mContext.get().getApplicationContext()).quickTextDao().searchShortcutKeyword(keyword);
            return mShortcutList;
        }

        @Override
        protected void onPostExecute(List<String> result) {

        }
    }

}
