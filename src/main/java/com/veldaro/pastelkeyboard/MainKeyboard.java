/*
 * Runs the keyboard as an Android input method. Key taps from the custom key view reach onKey,
 * which hands them to handleCharacter, handleBackspace, handleDot and the other handlers; these
 * grow the typed word in mComposing and push it to the editor through the current InputConnection.
 * Each change to that word calls updateCandidates, which merges RxJava suggestion sources into six
 * feature slots, trims them with setListSuggestLength and shows them in the suggestion bar.
 * Lifecycle callbacks rebuild the layouts for the language and input type, reload preferences and
 * the theme, and set up the click-sound SoundPool. The buddy bar, emoji panel, mini app and
 * clipboard callbacks switch panels, commit text or images and start activities, and all of them
 * read the theme, language list and preferences that onCreate loads first.
 */
package com.veldaro.pastelkeyboard;

import android.animation.AnimatorSet;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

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
import com.veldaro.manager.StoreManager;
import com.veldaro.manager.UnicodeFontManger;
import com.veldaro.object.APIError;
import com.veldaro.object.EmojiItem;
import com.veldaro.object.EventInfo;
import com.veldaro.object.FreeDownloadItem;
import com.veldaro.object.ItemHelper;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.object.SuggestionObservation;
import com.veldaro.pastelapp.ArrangeBuddyBarAppsActivity;
import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelapp.QuickTextListActivity;
import com.veldaro.pastelapp.StoreActivity;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;
import com.veldaro.services.ObservingService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Input method service that ties key input, composing text, suggestions, themes, click sounds and
 * the buddy bar to the current editor.
 *
 * Input method service that is also the listener for the key view, emoji panel, buddy bar, mini
 * apps, suggestion bar, clipboard and emoji preview. Typing state lives in mComposing, mCapsLock
 * and mMetaState.
 *
 * Input method service that keeps the typed word in mComposing and builds suggestion groups as
 * maps with an int "Feature" and a "Word" string list. Feature ids are -1 for the quoted typed
 * word, then 0 quick text, 1 subject, 2 autocorrect, 3 emoji, 4 domain and 5 contacts.
 *
 * Input method service for the keyboard. It also takes callbacks from the key view, emoji panel,
 * buddy bar, mini apps, suggestion bar, clipboard and emoji preview, so most methods below run on
 * that component's request.
 */
public class MainKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener,
        LayoutKeyboardView.KeyboardListener, EmojiKeyboard.EmojiKeyboardListener, BuddyBarItem.BuddyBarItemListener,
        MiniAppManager.MiniAppListener, SuggestionBarView.SuggestionBarListener, ClipboardManager.OnPrimaryClipChangedListener,
        PreviewEmoji.previewEmojiListener {
    static final String TAG = "MainKeyboard";

    private static final String AUTHORITY = "com.veldaro.pastelkeyboard.inputcontent";
    static final boolean DEBUG = false;

    static final boolean PROCESS_HARD_KEYS = true;

    /**
     * Custom key codes used by the layout XML and dispatched in onKey beside the framework's
     * Keyboard.KEYCODE_* values; they are negative so they can never collide with a character code
     * point that handleCharacter would type.
     */
    static final int KEYCODE_CHANGE_THEME = -9;
    static final int KEYCODE_EMOJI = -601;
    static final int KEYCODE_LANGUAGE = -101;
    static final int KEYCODE_SYMBOL = -600;
    /**
     * Fixed view id given to the key preview bubble, so that hideKeyPreview can find the current
     * bubble in mViewKeyboardParent and remove it before the next one is added.
     */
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
    /*
     * Spell check function
     */
    private SpellCheckerSession mSpellChecker;

    /**
     * Letter layout for the current language and editor variation; assignedKeyboardResource
     * replaces this object whenever the language or editor changes, so identity checks such as
     * currentKeyboard == mQwertyKeyboard only hold for the latest build.
     */
    private LayoutKeyboard mQwertyKeyboard;
    private LayoutKeyboard mSymbolsKeyboard;
    private LayoutKeyboard mSymbolsShiftedKeyboard;
    private LayoutKeyboard mPhoneKeyboard;
    /**
     * Shifted letter layout, built only for languages other than en_us; handleShift swaps between
     * this and mQwertyKeyboard, because in those layouts shift shows other characters rather than
     * upper case.
     */
    private LayoutKeyboard mQwertyShiftKeyboard;
    /**
     * Layout that the key view should show; setLayoutKeyboard keeps this field and the view in
     * step, updateInputView picks it from the editor's input class, and handleCharacter reads its
     * keyboard mode.
     */
    private LayoutKeyboard mCurrentKeyboard;

    /**
     * Theme in force, with colors resolved to drawables; setupKeyboardTheme spreads it to the key
     * view, buddy bar, suggestion bar, mini apps and emoji preview.
     */
    private KeyboardThemeColor mCurrentActiveTheme;
    /**
     * Favorite themes loaded from preferences; handleChangeTheme cycles through this list and
     * getCurrentUseThemes walks it to skip themes whose packs have expired.
     */
    private KeyboardThemes mCurrentActiveThemesList;

    /**
     * Separator characters read from a string resource; onKey treats any code found in this string
     * as the end of the composing word.
     */
    private String mWordSeparators;
    private CompositeDisposable compositeDisposable;
    /**
     * Separators that still end the word while emoji suggestion is on; onKey appends every other
     * separator to mComposing instead, so emoji shortcuts may contain them.
     */
    private String wordIgnoreEmoji;
    /**
     * Last Thai word committed by the auto-suggestion path in onKey, stored after the cute-font
     * mapping.
     */
    private String previousThaiWord;

    /**
     * Double-space period shortcut state: readyToShortcut marks that a first space was seen,
     * shortcutLastTime holds its time, putShortcut records that a period was inserted so backspace
     * can undo it, and lockShortcut blocks the shortcut right after such an undo.
     */
    private boolean lockShortcut = false;
    private boolean readyToShortcut = false;
    private boolean putShortcut = false;
    private long shortcutLastTime;

    private List<String> dictFileNameList;

    //indicate has caps lock pressed
    private boolean mCapsLock;
    /**
     * Time of the last shift tap in milliseconds; checkToggleCapsLock turns caps lock on when the
     * next tap comes within 400 ms of it, and sets it to 0 after a double tap.
     */
    private long mLastShiftTime;
    /**
     * Hardware meta key state (shift, alt and so on) kept across key events by translateKeyDown
     * and onKeyUp through MetaKeyKeyListener.
     */
    private long mMetaState;
    /**
     * Set in onCreate from Utils.isTablet; showKeyPreview draws no preview bubble on tablets.
     */
    private boolean mIsTablet;

    /**
     * Word being typed and not yet committed, shown in the editor as composing text. Every
     * suggestion source reads it, and most handlers clear it with setLength(0) right after
     * committing it, so an empty builder means no word in progress.
     */
    private StringBuilder mComposing = new StringBuilder();

    /**
     * True only when the editor asks for auto-complete in fullscreen mode;
     * suggestionBarPickSuggestionManually then commits the editor's own CompletionInfo entries by
     * index.
     */
    private boolean mCompletionOn;
    /**
     * Completions supplied by the editor
     */
    private CompletionInfo[] mCompletions;


    /**
     * Display width used for the last layout build; onInitializeInterface rebuilds layouts only
     * when getMaxWidth differs from it.
     */
    private int mLastDisplayWidth;
    private boolean mIsAutoCorrectEnabled;
    /**
     * Set by setAutoTextFromSuggestion when a rule replaced the composing word, which turns off
     * its fallback replacement from the suggestion list.
     */
    private boolean autoCorrect;
    private boolean autoSuggestion;
    /**
     * Blocks auto-replacement at the next separator; handleBackspace sets it when deleting inside
     * an earlier word, and most commits clear it again.
     */
    private boolean lockAutoSuggestion;
    private boolean dotShortcut;
    private boolean emojiReplaceWord;
    private boolean emojiSuggestion;
    private boolean upperCaseSuggestion;

    /**
     * Flat list shown in the suggestion bar, built by setSuggestions from the feature groups;
     * index 0 is the typed word in quotes, and null means no suggestions are showing.
     */
    private List<String> mSuggestions;
    private Timer mTimerDeleteOnce;
    private Timer mTimerDeleteMultiple;

    /**
     * Whether typed letters are kept as composing text with suggestions; updateInputView turns it
     * on for plain text and off for URL, e-mail, filter, password and auto-complete fields.
     */
    private boolean mPredictionOn;
    /**
     * Click volume from 0 to 1 used by playClickSound when the click is not played on the alert
     * stream; the stored default is 0.5.
     */
    float mClickSoundVolume;
    /**
     * Selected click sound as a map with soundType ("soundPack" or "song"), id, soundName and
     * either soundFileName or a songFileName list.
     */
    HashMap clickSound;
    boolean clickSoundSameAsAlert;
    // SoundPool for quick click sound playback
    SoundPool mSoundPool;
    HashMap<Integer, Integer> soundPoolMap;
    /**
     * Master switch for key click sounds; playClickSound returns early when it is false.
     */
    boolean mClickSoundEnabled;
    /**
     * Task loading the click sounds into the current SoundPool; its result becomes soundId through
     * loadSoundClick.
     */
    private LoadSoundPoolAsync loadSoundPoolAsyncTask;

    /**
     * Root view returned by onCreateInputView; the key preview, emoji preview and event animations
     * are added on top of it.
     */
    private FrameLayout mViewKeyboardParent;
    private LinearLayout mViewKeyboardContent;
    private FrameLayout mViewKeyboard;
    //Layout main toolbar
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


    /**
     * Kept for a background shortcut lookup task; updateCandidates uses an Rx observable for quick
     * text instead.
     */
    private QuickTextSearchShortcutAsync mQuicktextShortcutTask;
    private AutoCorrectAsyncTask mAutoCorrectAsyncTask;
    /**
     * Observer registered in handleOnFinishedQueryAutoCorrect under "query_auto_correct_completed"
     * and removed again in onDestroy.
     */
    private java.util.Observer queryAutoCorrectCompleted;

    /**
     * Word list that becomes the quoted typed-word group; updateDomainSuggestion and
     * updateObservableSuggestion replace it with an empty list, and updateSuggestions adds the
     * quoted word.
     */
    List<String> suggestList;
    private AutoCorrectHelper mAutoCorrectHelper;

    /**
     * Auto-correct rules loaded in onCreate; each map has "keyword", "suggest_auto" and
     * "suggest_word" lists, read by setAutoTextFromSuggestion and the subject suggestion source.
     */
    private List<HashMap> autoCorrectHashMap;
    /**
     * Final groups passed to setSuggestions: the quoted typed word under feature -1, then the six
     * trimmed feature slots in id order.
     */
    private ArrayList<HashMap> suggestionsHashMapList;
    /**
     * Six slots indexed by feature id 0 to 5, reset to empty maps by each updateCandidates call
     * and filled as suggestion sources emit their groups.
     */
    private ArrayList<HashMap> preSuggestionsHashMap;


    AudioManager audioManager;
    private boolean mEnableBar;

    private EmojiKeyboard mEmojiKeyboard;
    /**
     * Whether the special effect button should show; read from the "ShowLogoAnimation" preference
     * and set during the sakura event when event animations are on.
     */
    private boolean drawSettingEffectKeyboard;
    /**
     * Cute font id; 0 means plain text, any other value makes getOutputText map every text sent to
     * the editor through UnicodeFontManger.
     */
    private int mSelectedCuteFontId;
    /**
     * Position in the song note list for the next click; playClickSound advances it and wraps to
     * 0, and loadSoundClick resets it.
     */
    private int currentNote;

    /**
     * Particle effect for the running event; started on keywords in onKey or at view start for
     * sakura, and terminated in onFinishInputView.
     */
    private ConfettiManager particleManager;
    private EventAnimation eventAnimation;
    private boolean showEventAnimation;
    /**
     * Set once a trigger keyword started the particles; while set, onKey runs the click animation
     * for each key until keys stop for longer than triggerTypeAnimationDelay.
     */
    private boolean triggerTypeParticle;
    private long lastTriggerTypeAnimationTime;
    private long triggerTypeAnimationDelay = 3000; //3 secs
    private boolean showLogoAnimation; //if it true we will show image_animate_logo
    private AnimatorSet logoAnimatorSet;
    private AnimatorSet keyTypeAnimatorSet;

    /**
     * enableSuggestDomain is set per editor by updateInputView (URL, e-mail and filter fields with
     * auto-correct on); suggestDomain is true while a typed "." is composing and domain endings
     * are suggested.
     */
    private boolean enableSuggestDomain = false;
    private boolean suggestDomain = false;

    public static final String KEYBOARD_LANGUAGE_TH = "TH";
    public static final String KEYBOARD_LANGUAGE_EN = "EN";
    private String currentSelectedKeyboardLanguage;

    /**
     * Extra keyboard apps registered with loadFeature, each a map with className, index, id and
     * iconImageId; updateBuddyBarMenuContent inserts them into the buddy bar.
     */
    private List<Map> mKeyboardAppList;
    private ImageView moveCursorImage;
    private ImageView imageAnimationLogo;
    private FrameLayout cursorViewBar;
    private LinearLayout mLayoutBuddyBarMenuContent;
    private MiniAppManager mMiniAppManager;
    /**
     * Languages the user enabled, each a map with "code", "title", "subtitle" and "dict"; its
     * order decides the order of language switching.
     */
    private ArrayList<HashMap> usableLanguageList; //this mean th,en

    private SuggestionObservation suggestionObservation;
    /**
     * Merged suggestion sources of the last updateCandidates call, kept so
     * onGetSentenceSuggestions can subscribe to them once the spell checker has answered.
     */
    private Observable mergeObservable;

    private boolean enableSwipedChangeLanguage;
    /**
     * Sounds loaded into mSoundPool, each a map with "name" and the pool "id"; empty until
     * LoadSoundPoolAsync finishes, which keeps playClickSound silent until then.
     */
    private ArrayList<HashMap> soundId;
    /**
     * Characters that, when just before the first space, stop the double-space shortcut from
     * inserting a period.
     */
    private String ignoreChar = "-;:.,?! ";
    private boolean suggestContactEnabled;

    // Event animation preview
    private PreviewEmoji previewEmoji;
    private boolean showPreviewEmoji;


    @Override
    public void onCreate() {
        super.onCreate();

        // The constructor runs only while Setting.appConfig is still null; the new instance itself
        // is not kept by this service.
        if (null == Setting.appConfig) {
            new Setting(this);
        }

        // Must come before setupSpellChecker, which reads the currentSelectedKeyboardLanguage set
        // here (en_us when nothing is stored yet).
        initialPreferenceValue();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mWordSeparators = getResources().getString(R.string.word_separators);
        wordIgnoreEmoji = getResources().getString(R.string.word_IgnoreEmoji);
        // mComposing is still empty and mViewBar still null here, so the closeSuggestBar call
        // inside setupSpellChecker changes nothing on this first run.
        setupSpellChecker(currentSelectedKeyboardLanguage);


        // Rule list used by setAutoTextFromSuggestion and the subject suggestion source for the
        // whole service lifetime.
        autoCorrectHashMap = Helper.getAutoCorrectHashMapWord(this);

        mCurrentActiveThemesList = new KeyboardThemes();
        mKeyboardAppList = new ArrayList<>();
        soundId = new ArrayList<>();

        // Runs before Setting.setFirstTime below, so on a fresh install it still sees the
        // first-time state and writes defaults instead of running the update path.
        runFirstTimeAfterUpdate();

        Log.d("copy bundle resource", "will copy bundle resource");
        // First launch only: seed default quick texts and copy bundled assets and auto-correct
        // data to storage, then mark the first run done.
        if (Setting.isFirstTime()) {
            Setting.setDefaultQuicktext(this.getApplicationContext());
            Helper.copyBundleAssetToStorage(this);
            Helper.copyAutoCorrectBundleAssetsToStorage(this);
            Setting.setFirstTime();

        }
        // The helper is built with the dictionary database for the current language and is not
        // kept here; switchToLanguage builds a new one when the language changes.
        if (!isThaiKeyboard()) {
            new AutoCorrectHelper(this.getApplicationContext(),
                    this.getApplicationContext().getResources().getString(R.string.eng_dict_database_name), isThaiKeyboard());
        } else {
            new AutoCorrectHelper(this.getApplicationContext(),
                    this.getApplicationContext().getResources().getString(R.string.thai_dict_database_name), isThaiKeyboard());
        }
        mIsTablet = Utils.isTablet(this);
        // Registers the observer that commits part of the composing text when an auto-correct
        // query posts its result.
        handleOnFinishedQueryAutoCorrect();
        // Loads the current and favorite themes; onInitializeInterface and onCreateInputView read
        // mCurrentActiveTheme, so this must run before them.
        getCurrentUseThemes();


        mDefaultFont = Helper.mapFont(this, "Bariol-Regular");
        // Every clipboard change now reaches onPrimaryClipChanged; onDestroy removes this
        // listener.
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate before the service is torn down.
        clipboardManager.removePrimaryClipChangedListener(this);
        ObservingService.defaultService().removeObserver("query_auto_correct_completed", queryAutoCorrectCompleted);
        super.onDestroy();
    }

    /**
     * Compares the stored version name with the package's. On an existing install with a changed
     * version it stores the new one, refreshes favorite themes and returns true; on a fresh
     * install it stores the version and writes the default buddy bar arrangement, returning false.
     */
    public boolean runFirstTimeAfterUpdate() {
        boolean didRunSuccess = false;

        try {
            Context context = getApplicationContext();
            AppPreferences pref = AppPreferences.defaultPreferences(context);
            // "1.0.0" is only the fallback when no version was stored before.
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

                // Each name in the resource array becomes a {name, status} entry in the same
                // order; datetime and settings start disabled and every other item enabled.
                String[] default_buddy_bar_menu = getResources().getStringArray(R.array.default_buddy_bar_menu);
                for (int i = 0; i < default_buddy_bar_menu.length; i++) {

                    String menuName = default_buddy_bar_menu[i];
                    Map menuAttrs = new HashMap<>();

                    menuAttrs.put("name", menuName);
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
            // Only the package lookup can fail here; the error is logged and the method returns
            // false.
            error.printStackTrace();
        }
        return didRunSuccess;
    }


    /**
     * Builds the keyboard layouts, the keyboard view and the suggestion bar.
     */
    @Override
    public void onInitializeInterface() {
        // Read once and passed to every layout built below so each can size its keys for the
        // current orientation.
        final int orientation = this.getResources().getConfiguration().orientation;

        // On the first call mQwertyKeyboard is null and everything is built; later calls rebuild
        // only when the available width changed.
        if (mQwertyKeyboard != null) {
            // Configuration changes can happen after the keyboard gets recreated,
            // so we need to be able to re-build the keyboards if the available
            // space has changed.
            int displayWidth = getMaxWidth();
            if (displayWidth == mLastDisplayWidth) return;
            mLastDisplayWidth = displayWidth;
        }

        // Rebuilds the letter layouts (and the shifted Thai layout) for the current language and
        // editor variation before the new view needs them.
        this.assignedKeyboardResource(this.currentSelectedKeyboardLanguage);

        // The old view is closed and its item selector hidden before being replaced, so no popup
        // stays attached to a view that is dropped.
        if (null != mInputView) {
            mInputView.closing();
            mInputView.hideItemSelector();
        }
        mInputView = (LayoutKeyboardView) getLayoutInflater().inflate(R.layout.input, null);


        mInputView.setOnKeyboardActionListener(this);
        mInputView.setKeyboardListener(this);
        // The framework's key preview is off; showKeyPreview adds this service's own preview view
        // to mViewKeyboardParent.
        mInputView.setPreviewEnabled(false);
        mInputView.setCurrentActiveTheme(mCurrentActiveTheme);
        mInputView.setSelectedLanguageCode(currentSelectedKeyboardLanguage);
        // Swipe language switching is offered only when enabled and more than one language is
        // usable.
        mInputView.setEnableSwipedChangeLanguage(enableSwipedChangeLanguage && usableLanguageList.size() > 1);

        mInputView.setTag(11);
        // setLayoutKeyboard reads mInputView and mQwertyKeyboard, which is why it runs after both
        // exist.
        setLayoutKeyboard(mQwertyKeyboard);

        assignedKeyboardSymbolResource();
        assignedKeyboardSymbolShiftResource();

        // The phone layout does not depend on the editor variation, so it is built here and not in
        // onStartInput.
        mPhoneKeyboard = new LayoutKeyboard(this, R.xml.phone_layout, this.currentSelectedKeyboardLanguage);
        mPhoneKeyboard.setKeyboardMode("phone");
        mPhoneKeyboard.setCurrentDeviceOrientation(orientation);


        // The suggestion bar takes the pressed-button color; its fixed id lets setSuggestions find
        // it in mViewBar with findViewById.
        mSuggestBarView = new SuggestionBarView(this, mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor());
        mSuggestBarView.setService(this);
        mSuggestBarView.setListener(this);
        mSuggestBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSuggestBarView.setId(1156);

    }


    /**
     * Reports the active theme id, pack owner id and pack in-app id to the shared subscription
     * log; called after most actions that put text into the editor.
     */
    public void updateSubscriptionLogData() {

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
        // Builds the bar and keyboard container around the key view made in onInitializeInterface;
        // returns the root as the input view.
        mViewKeyboardParent = (FrameLayout) View.inflate(this, R.layout.keyboard_bar_layout, null);

        mViewKeyboardContent = mViewKeyboardParent.findViewById(R.id.keyboard_layout);
        mViewKeyboard = mViewKeyboardContent.findViewById(R.id.view_keyboard);
        mViewBar = mViewKeyboardContent.findViewById(R.id.view_bar);
        cursorViewBar = mViewKeyboardContent.findViewById(R.id.view_cursor_bar);
        moveCursorImage = mViewKeyboardContent.findViewById(R.id.image_move_cursor);

        imageAnimationLogo = mViewKeyboardParent.findViewById(R.id.image_animate_logo);

        // Horizontal row appended to the bar, stretched to its width.
        LinearLayout mLayoutGpMenuAction = new LinearLayout(this);
        mLayoutGpMenuAction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLayoutGpMenuAction.setOrientation(LinearLayout.HORIZONTAL);
        mViewBar.addView(mLayoutGpMenuAction);


        // The string tag is parsed back to an int and passed to updateBuddyBarSelectedStatus
        // wherever the keyboard button has to be reselected.
        mButtonKeyboard = mViewBar.findViewById(R.id.button_keyboard);
        mButtonKeyboard.setTag("4000");
        mButtonKeyboard.setSelected(true);
        mButtonKeyboard.setListener(this);

        mButtonHideKeyboard = mViewBar.findViewById(R.id.button_hide_keyboard);
        mButtonHideKeyboard.setTag("4001");
        // Hide button: buddyBarItemClicked maps MENU_HIDDEN_ID to handleClose.
        mButtonHideKeyboard.setId(BuddyBarItem.MENU_HIDDEN_ID);
        mButtonHideKeyboard.setListener(this);

        // The microphone button opens the news feed mini app; onStartInputView hides it unless a
        // pack update notice or news items exist.
        mButtonMicrophone = mViewBar.findViewById(R.id.button_mircrophone);
        mButtonMicrophone.setTag(BuddyBarItem.MENU_MICROPHONE_ID);
        mButtonMicrophone.setId(BuddyBarItem.MENU_MICROPHONE_ID);
        mButtonMicrophone.setListener(this);

        // Special effect button toggles event animations in handleIconKeyboardEffectClick; it is
        // shown only while an event effect is available.
        mButtonSpecialEffect = mViewBar.findViewById(R.id.button_special_effect);
        mButtonSpecialEffect.setTag(BuddyBarItem.MENU_SPECIAL_EFFECT_ID);
        mButtonSpecialEffect.setId(BuddyBarItem.MENU_SPECIAL_EFFECT_ID);
        mButtonSpecialEffect.setListener(this);

        mBarSplitLeft = mViewBar.findViewById(R.id.bar_split_line_left);
        mBarSplitRight = mViewBar.findViewById(R.id.bar_split_line_right);

        mViewBarMenu = mViewBar.findViewById(R.id.view_menu_bar);
        mViewBarRightMenu = mViewBar.findViewById(R.id.view_menu_bar_right);
        mLayoutBuddyBarMenuContent = mViewBar.findViewById(R.id.layout_menu_container);

        // Needs mViewBar and all the bar children found above; it also themes mInputView, built
        // earlier in onInitializeInterface.
        this.setupKeyboardTheme();

        // The key view goes into mViewKeyboard, the same container that the emoji panel and mini
        // apps use.
        mViewKeyboard.addView(mInputView);

        // The manager shows mini apps inside mViewKeyboard and reports back through the
        // MiniAppListener methods below.
        mMiniAppManager = new MiniAppManager(this.getApplication(), mViewKeyboard, mCurrentActiveTheme, this);
        mMiniAppManager.setKeyboardAppList(mKeyboardAppList);

        // The emoji preview gets the root view and this service as listener; onEmojiPressed and
        // onCloseEmojiPreview remove it again.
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

        // The microphone button starts hidden each time; it comes back only for a pack update
        // notice here or for stored news items in getNewsFeed.
        this.hideBuddyBarMicrophone();
        if (Helper.shouldShowUpdatePackNotification(this.getApplicationContext())) {
            this.displayBuddyBarMicrophone();
            Helper.setMicroPhoneCautionBadgeDisplayStatus(this.getApplicationContext(), true);
        }

        // The caution badge flag persists in preferences until the microphone button is clicked.
        if (Helper.getMicroPhoneCautionBadgeDisplayStatus(this.getApplicationContext())) {
            this.displayBuddyBarMicrophoneBadge();
        }
        /*clear quick text shortcut keyword*/
        AppPreferences.clearPreferencesQuickAddText(this.getApplicationContext());
        // May call the news API at most once a day and shows the microphone button when news items
        // exist.
        getNewsFeed();

        // Reloads sounds, toggles and languages; this may call switchToLanguage when the language
        // was changed in the settings app.
        updatePreferenceValue();
        // The buddy bar is rebuilt from the stored arrangement so changes made in the app show on
        // the next start.
        updateBuddyBarMenuContent();


        if (mEnableBar) {
            mViewBar.setVisibility(View.VISIBLE);
        } else {
            mViewBar.setVisibility(View.GONE);
        }

        // If a mini app or another panel was selected when the view last closed, go back to the
        // letter layout and reselect the keyboard button.
        if (null != mButtonKeyboard && !mButtonKeyboard.isSelected()) {
            clearUnWantedViewByFocusIn(""); //clear another view except mViewKeyboard
            switchToLetterKeyboardFromMenu();
            this.updateBuddyBarSelectedStatus(Integer.valueOf(mButtonKeyboard.getTag().toString()));
        }
        // Picks mCurrentKeyboard and prediction flags from the new editor's input type before the
        // layout is shown.
        updateInputView(attribute);
        setLayoutKeyboard(mCurrentKeyboard);
        /*
         * Apply the editor's IME options to the current keyboard
         */
        mCurrentKeyboard.setImeOptions(getResources(), attribute.imeOptions, attribute);

        mInputView.closing();
        final InputMethodSubtype subtype = mInputMethodManager.getCurrentInputMethodSubtype();
        mInputView.setSubtypeOnSpaceKey(subtype);

        // Auto-suggestion and the typing animation start unlocked for each editor.
        lockAutoSuggestion = false;
        triggerTypeParticle = false;

        // An event runs only while now lies strictly between its start and end dates and its
        // status is "active"; the event name picks the animation and whether the logo animates.
        EventInfo eventInfo = Setting.getEventInfo();

        if (eventInfo != null) {

            AppPreferences appPreferences = AppPreferences.defaultPreferences(this);

            //check whether the event is running now
            Date currentDate = Calendar.getInstance().getTime();
            if (eventInfo.getEndDate() != null && currentDate.before(eventInfo.getEndDate()) && currentDate.after(eventInfo.getStartDate())) {
                if (eventInfo.getStatus().equals("active")) {
                    switch (eventInfo.getEventName()) {
                        case "sakura":
                            // Sakura hides the logo animation; when event animations are on,
                            // particles start at once and the special effect button is flagged to
                            // show.
                            eventAnimation = new SakuraAnimation(getApplicationContext(), mViewKeyboardParent);
                            appPreferences.setBoolean("ShowLogoAnimation", false);
                            showLogoAnimation = false;

                            if (showEventAnimation) {
                                particleManager = eventAnimation.prepareParticle();
                                particleManager.animate();
                                drawSettingEffectKeyboard = true;
                                appPreferences.setBoolean("ShowLogoAnimation", true);
                            }

                            break;
                        case "halloween":
                            // Halloween animates the logo but starts no particles until a trigger
                            // keyword is typed in onKey.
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
                // The event window has passed or not begun: the stored event is blanked and every
                // event animation flag is turned off.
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

            // Only reached with event info present; the logo animation needs the eventAnimation
            // chosen above.
            if (showLogoAnimation) {
                this.setAnimateImageLogo();
            }
        }


        if (drawSettingEffectKeyboard) {
            this.displayBuddyBarSpecialEffect();
        }

        // Each start of the input view sends the pending subscription usage log.
        KeyboardSubscriptionLog.getSharedInstance(this).uploadLogToServer();

    }

    /**
     * Background lookup of quick text shortcuts containing a keyword; it holds the service weakly
     * so a pending task does not keep the service alive.
     */
    private static class QuickTextSearchShortcutAsync extends AsyncTask<String, Void, List<String>> {

        WeakReference<MainKeyboard> mContext;

        public QuickTextSearchShortcutAsync(MainKeyboard context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        protected List<String> doInBackground(String... strings) {
            // Wraps the keyword in SQL LIKE wildcards, so "hi" becomes "%hi%" and matches any
            // shortcut containing "hi".
            String keyword = "%" + strings[0] + "%";
            List<String> mShortcutList = AppDatabase.getAppDatabase(mContext.get().getApplicationContext()).quickTextDao().searchShortcutKeyword(keyword);
            return mShortcutList;
        }

        @Override
        protected void onPostExecute(List<String> result) {

        }
    }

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
            // A selector left open from the previous editor would otherwise cover the keys.
            mInputView.hideItemSelector();
        }
        /*
         * Reset composing text
         */
        mComposing.setLength(0);
        updateCandidates();
        // A restart keeps the same editor, so held meta keys survive; a fresh start clears them.
        if (!restarting) {
            /*
             * Clear shift states.
             */
            mMetaState = 0;
        }

        // Reset here and set again by updateInputView for the new editor's input type.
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
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();

        // Clear current composing text and candidates.
        mComposing.setLength(0);
        // With mComposing empty, updateCandidates clears the suggestion groups and the bar.
        updateCandidates();

        // We only hide the candidates window when finishing input on
        // a particular editor, to avoid popping the underlying application
        // up and down if the user is entering text into the bottom of
        // its window.
        setCandidatesViewShown(false);

        // The next editor starts from the letter layout.
        mCurrentKeyboard = mQwertyKeyboard;
        if (mInputView != null) {
            mInputView.closing();
        }
        // Drops pending suggestion subscriptions so late results are not shown for an editor that
        // is gone.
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
        // The pool is released while hidden; soundId is cleared at the same time so playClickSound
        // stays silent until updatePreferenceValue loads a new pool.
        if (mSoundPool != null) {
            soundId.clear();
            mSoundPool.release();
            mSoundPool = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // Particle teardown is wrapped so a failure there cannot stop the rest of this cleanup.
        if (particleManager != null) {
            try {
                particleManager.terminate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Running animations are ended and dropped so they do not run against a hidden view.
        if (keyTypeAnimatorSet != null && keyTypeAnimatorSet.isRunning()) {
            keyTypeAnimatorSet.end();
            keyTypeAnimatorSet = null;
        }
        if (logoAnimatorSet != null && logoAnimatorSet.isRunning()) {
            logoAnimatorSet.end();
            logoAnimatorSet = null;
        }
        // Each time the input view closes, one usage entry is added to the subscription log.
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

        // Input class picks the layout: numbers and phone use the phone layout, dates the symbols
        // layout, text and everything else the letters. Example: an e-mail field is
        // TYPE_CLASS_TEXT with the e-mail variation, so it gets letters, prediction off and, with
        // auto-correct on, domain suggestions after a typed ".".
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
                if (variation == InputType.TYPE_TEXT_VARIATION_URI ||
                        variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    // URL, e-mail and filter fields get domain suggestions after "." only when
                    // auto-correct is enabled.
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
                    // Editor-supplied completions are used only in fullscreen mode; otherwise
                    // neither prediction nor completions run.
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
                // Unknown input types keep prediction off, as reset in onStartInput, but still get
                // auto-capitalization.
                updateShiftKeyState(attribute);
        }

        // Written on every call, so a field without URL, e-mail or filter variation turns domain
        // suggestions off again.
        this.enableSuggestDomain = suggestDot;
    }

    /**
     * Hands the logo image view to the current event animation; the caller must have set
     * eventAnimation first.
     */
    private void setAnimateImageLogo() {
        eventAnimation.setImageLogo(imageAnimationLogo);
    }

    /**
     * Reloads every user setting that can change while the service lives; called when the input
     * view starts and when a mini app reports a preference change.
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
        // With event animations off, the special effect button is hidden right away.
        if (!showEventAnimation) {
            hideBuddyBarSpecialEffect();
        }
        // Any old pool is released before a new one is built; soundId is cleared with it because
        // its ids belong to the old pool.
        if (mSoundPool != null) {
            soundId.clear();
            mSoundPool.release();
            mSoundPool = null;
        }
        // A click that follows the alert setting plays on a sonification stream at full volume, so
        // system volume governs it; otherwise it plays as media at mClickSoundVolume (see
        // playClickSound).
        if (clickSoundSameAsAlert) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // Up to 5 streams, so clicks of fast typing can overlap instead of cutting each other
            // off.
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
        // Sounds load in the background; LoadSoundPoolAsync applies its result only if mSoundPool
        // is still this pool, so a reload during loading discards stale ids.
        loadSoundPoolAsyncTask = new LoadSoundPoolAsync(this);
        loadSoundPoolAsyncTask.execute(clickSound);

        mEnableBar = preferences.getBoolean("SettingBarEnable", true);
        mIsAutoCorrectEnabled = Helper.isAutoCorrectEnabled(getApplicationContext());

        usableLanguageList = (ArrayList) preferences.getObject("SettingSelectedLanguagesList", new TypeToken<ArrayList<HashMap>>(){}.getType());
        suggestContactEnabled = preferences.getBoolean("SettingSuggestContacts", false);
        // mInputView must already exist here; this runs from onStartInputView, after
        // onInitializeInterface built it.
        mInputView.setEnableSwipedChangeLanguage(enableSwipedChangeLanguage && usableLanguageList.size() > 1);

        // The special effect flag is read from the "ShowLogoAnimation" key, which
        // displayBuddyBarSpecialEffect and the event setup write.
        drawSettingEffectKeyboard = preferences.getBoolean("ShowLogoAnimation", false);

        // A language picked in the settings app is applied here; switchToLanguage does nothing
        // when the code equals the current one.
        String currentLanguageCode = AppPreferences.defaultPreferences(this).getString("SettingUserSelectedLanguage");
        if (!currentLanguageCode.equals(currentSelectedKeyboardLanguage)) {
            switchToLanguage(currentLanguageCode);
        }
    }

    /**
     * Reads settings once in onCreate and writes defaults for any missing ones: language, bar,
     * buddy bar arrangement, click sound, symbol badge and language list.
     */
    private void initialPreferenceValue() {
        AppPreferences preferences = AppPreferences.defaultPreferences(this);
        // With no stored language, en_us is used and saved.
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
        // shouldLockCuteFontItem returns false, so the stored cute font id is kept as is.
        if (shouldLockCuteFontItem(mSelectedCuteFontId)) {
            mSelectedCuteFontId = 0;
            preferences.setInt("SettingSelectedCuteFontId", 0);
        }
        // Update cutefont
        if (mSelectedCuteFontId != 0) {
            // Non-zero ids need their character map prepared before getOutputText maps any text.
            UnicodeFontManger.getInstance(this.getApplicationContext()).prepareFont(mSelectedCuteFontId);
        }

        clickSoundSameAsAlert = preferences.getBoolean("SettingClickSoundSameAsAlert", true);

        // When no click sound is stored, the default is written: id 0.0 as a double
        // (LoadSoundPoolAsync reads it with a Double cast), the raw tock sound and type
        // "soundPack".
        clickSound = (HashMap) preferences.getObject("SettingKeyboardClickSound", new TypeToken<HashMap>(){}.getType());
        if (clickSound == null) {
            clickSound = new HashMap();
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
        dotShortcut = preferences.getBoolean("SettingDotShortcut", true);

        // Each default language entry in the resource is "code|title|subtitle|dict"; Pattern.quote
        // is needed because split takes a regex and a bare "|" would match between every
        // character.
        Object usableLanguages = preferences.getObject("SettingSelectedLanguagesList", new TypeToken<ArrayList<HashMap>>(){}.getType());
        if (usableLanguages == null) {
            String[] defaultKeyboardLanguages = getResources().getStringArray(R.array.default_keyboard_language);
            ArrayList<HashMap> languagesList = new ArrayList<>();
            for (int i = 0; i < defaultKeyboardLanguages.length; i++) {
                String language = defaultKeyboardLanguages[i];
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
     * Called only from LoadSoundPoolAsync.onPostExecute with ids for the current pool; a song
     * restarts at its first note.
     */
    private void loadSoundClick(ArrayList<HashMap> soundHashMap) {
        soundId = soundHashMap;
        currentNote = 0;
    }

    /**
     * Commits and removes the suggestion bar, closes the old session, and opens a new English
     * spell checker session only for en_us; every other language gets null, which makes
     * updateCandidates skip the spell-check path.
     */
    private void setupSpellChecker(String current) {
        closeSuggestBar(true);
        if (mSpellChecker != null) {
            mSpellChecker.close();
        }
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
            // For a signed-in, non-guest user, an expired next pack makes the loop pick the first
            // usable theme in list order that differs from the current one; without a usable one
            // the current theme is kept.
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

            // Applied to the views first, then persisted as "CurrentUseTheme" so the next start
            // loads it.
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
        // The theme is looked up in the favorites list so the color-resolved copy from the list is
        // used; the key view is then repainted with it.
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
        // The stored theme is read back by getCurrentUseThemes at each onStartInput and by other
        // parts of the app.
        AppPreferences preferences = AppPreferences.defaultPreferences();
        preferences.setObject("CurrentUseTheme", mCurrentActiveTheme, new TypeToken<KeyboardTheme>() {
        }.getType());
    }

    /**
     * Get theme current active on the device
     */
    protected void getCurrentUseThemes() {
        // Loads the saved current theme and the favorites list from preferences; for a signed-in
        // user whose current pack expired it walks forward through favorites to the first usable
        // theme and saves it.
        Log.d("getCurrentUseThemes", "getCurrentUseThemes running");
        Helper.setupDefaultThemes(this, false);
        Log.d("getCurrentUseThemes", "getCurrentUseThemes end");
        AppPreferences preferences = AppPreferences.defaultPreferences(this);
        Type type = new TypeToken<KeyboardThemes>() {
        }.getType();
        Type typeToken = new TypeToken<KeyboardTheme>() {
        }.getType();
        KeyboardTheme theme = (KeyboardTheme) preferences.getObject("CurrentUseTheme", typeToken);
        mCurrentActiveTheme = new KeyboardThemeColor(theme);
        mCurrentActiveThemesList = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", type);
        /*
         * Move away from a current theme whose pack has expired
         */
        boolean keepLoop = true;
        boolean currentThemeIsRunning = true;
        // Expiry is only checked for signed-in, non-guest users; guests keep the saved theme.
        if (!Setting.getGuestLogin() && Setting.getUserProfile() != null) {
            if (isPackIsLimitTimePackAndExpired(theme) || isPackSubscriptionDownloadAndExpired(theme)) {
                currentThemeIsRunning = false;
            }
        }
        if (!currentThemeIsRunning) {
            int i = 0;
            int keyboardThemeListSize = mCurrentActiveThemesList.items.size();
            // Each pass steps from the last checked theme to the next index, wrapping at the end.
            // Example: favorites [A, B, C] with A current and expired and B expired: the first
            // pass checks B (i becomes 1), the second picks C and saves it.
            while (keepLoop) {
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

    /**
     * A missing user profile counts as expired; a theme whose pack has no limited-time entry
     * counts as not expired.
     */
    private boolean isPackIsLimitTimePackAndExpired(KeyboardTheme theme) {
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

    /**
     * Expired when there is no profile, or when the subscription is inactive and this pack was
     * downloaded through the subscription.
     */
    private boolean isPackSubscriptionDownloadAndExpired(KeyboardTheme theme) {
        if (Setting.getUserProfile() == null) {
            return true;
        } else {
            return !Setting.getUserProfile().isUserSubscriptionActive() && Setting.getUserProfile().getSubscriptionDownloadedPackInAppIdList().contains(theme.getPackInappId());
        }
    }

    /**
     * Spreads mCurrentActiveTheme to the key view, mini apps, emoji preview, buddy bar, suggestion
     * bar and cursor bar; parts not yet created are skipped by the null checks.
     */
    private void setupKeyboardTheme() {

        Helper.setBackgroundWithTheme(this, mCurrentActiveTheme, mInputView);
        if (mMiniAppManager != null) {
            mMiniAppManager.setCurrentTheme(mCurrentActiveTheme);
        }
        if (previewEmoji != null) {
            previewEmoji.setCurrentTheme(mCurrentActiveTheme);
        }


        if (mViewBar != null) {

            ColorDrawable toolbarButtonBackgroundColor;
            // Side buttons use the theme's own background color when set, otherwise the
            // pressed-button background.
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

                // Without a custom bar background, a white pressed color gets a light gray bar and
                // any other color gets a fixed RGBA default.
                if (Helper.isWhiteColor(mCurrentActiveTheme.getButtonPressedBackgroundColor())) {
                    barBackgroundColor = Utils.colorFromRGBAString("239,239,239");
                } else {
                    //default background color
                    barBackgroundColor = Utils.colorFromRGBAString("102,255,255,255");
                }

            } else {

                //custom background color for buddy bar and menu
                if (mCurrentActiveTheme.getBuddyBarBackgroundType() != null && mCurrentActiveTheme.getBuddyBarBackgroundType().equals("color")) {

                    // Custom bar backgrounds are either a plain color or an image-based drawable
                    // from Helper.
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

        if (cursorViewBar != null) {
            // The cursor bar swaps the pressed colors: background from the pressed text color,
            // icon tint from the pressed background.
            cursorViewBar.setBackgroundColor(mCurrentActiveTheme.getButtonPressedTextColorDrawable().getColor());
            moveCursorImage.getDrawable().setTint(mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor());
        }
    }

    /**
     * Applies the theme to each buddy bar item and to the fixed side buttons; only items whose
     * class is exactly BuddyBarItem are themed.
     */
    private void updateBuddyBarTheme() {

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

        // Side icons fall back to the pressed-button colors only when the theme sets neither side
        // color; if either is set, both custom drawables are used.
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


        // Inverted on purpose like the cursor bar: the bar background is the pressed text color
        // and its text the pressed background color.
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
     * Toggles between letters and the symbol layouts; coming from either symbol layout goes back
     * to letters. Shift and caps lock are dropped either way.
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

    /**
     * Rebuilds layouts for the new language, shows letters, stores the choice, resets shift and
     * builds an auto-correct helper for the language's dictionary, then commits the word in
     * progress.
     */
    private void switchToLanguage(String language) {

        if (!language.equals(currentSelectedKeyboardLanguage)) {

            //assigned keyboard resource
            assignedKeyboardResource(language);
            mCurrentKeyboard = mQwertyKeyboard;
            currentSelectedKeyboardLanguage = language;
            mInputView.setSelectedLanguageCode(currentSelectedKeyboardLanguage);
            AppPreferences.defaultPreferences().setString("SettingUserSelectedLanguage", language);
            setLayoutKeyboard(mQwertyKeyboard);
            setShiftStatusWithTextAttribute();

            // Stays empty when the code is not in usableLanguageList, and the helper is then built
            // with an empty dictionary name.
            String selectedLanguage = "";
            for (int i = 0; i < usableLanguageList.size(); i++) {
                if (usableLanguageList.get(i).get("code").equals(currentSelectedKeyboardLanguage)) {
                    selectedLanguage = (String) usableLanguageList.get(i).get("dict");
                    break;
                }
            }

            //init auto correct
            new AutoCorrectHelper(getApplicationContext(), selectedLanguage, isThaiKeyboard());

            getCurrentInputConnection().commitText(mComposing.toString(), 1);

        }

    }

    /**
     * Only en_us follows the editor's auto-capitalization; other languages always drop shift and
     * caps lock, since their shifted layout shows different characters.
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

    /**
     * Removes the emoji panel and points mCurrentKeyboard at the letters; the key view's keyboard
     * is not changed here.
     */
    private void switchToLetterKeyboard() {
        clearUnWantedViewByFocusIn("");
        if (mCurrentKeyboard != null && currentSelectedKeyboardLanguage != null) {
            mCurrentKeyboard = mQwertyKeyboard;
            if (mInputView != null) {
                mInputView.setSelectedLanguageCode(currentSelectedKeyboardLanguage);
            }
        }
        setShiftStatusWithTextAttribute();
    }

    /**
     * Used when a buddy bar action returns to typing: closes any mini app, re-derives the layout
     * from the editor, shows it and commits the word in progress.
     */
    private void switchToLetterKeyboardFromMenu() {

        mMiniAppManager.deactivateApp();
        updateInputView(getCurrentInputEditorInfo());
        setLayoutKeyboard(mCurrentKeyboard);
        commitTyped(getCurrentInputConnection());

    }


    /**
     * Shows the phone layout from the buddy bar; if it is already showing, only the mini app and
     * emoji panel are closed.
     */
    private void switchToPhoneNumberKeyboard() {

        mMiniAppManager.deactivateApp();
        clearUnWantedViewByFocusIn("");
        if (!mInputView.getKeyboard().equals(mPhoneKeyboard)) {
            mQwertyKeyboard.setShifted(false);
            mCapsLock = false;
            mInputView.setCapslockStatus(false);
            setLayoutKeyboard(mPhoneKeyboard);
            commitTyped(getCurrentInputConnection());
        }
    }

    /**
     * Removes the emoji panel if one is open and clears its reference through emojiClosed; the
     * focusIn argument is not read.
     */
    private void clearUnWantedViewByFocusIn(String focusIn) {

        if (mEmojiKeyboard != null) {
            mViewKeyboard.removeView(mEmojiKeyboard);
            emojiClosed();
        }
    }

    /**
     * Builds the letter layouts for a language and the editor's variation: en_us gets one layout
     * (qwerty, qwerty_email or qwerty_web); every other language gets the thai5 layout and its
     * shifted twin. Without an EditorInfo plain text layouts are used. The key font comes from the
     * theme's Latin or Thai font.
     */
    private void assignedKeyboardResource(String language) {

        EditorInfo editorInfo = getCurrentInputEditorInfo();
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
     * E-mail fields get their own symbol layout; all other editors, and no editor, get the plain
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

    /**
     * Shifted symbol layout, chosen like the unshifted one; without an editor the layout is tagged
     * with mode "number".
     */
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

    /**
     * Single point for changing the shown layout: keeps mCurrentKeyboard and the view in step,
     * copies the view's shift state to the letter layout, clears caps lock and tags the layout
     * with the current language code.
     */
    private void setLayoutKeyboard(LayoutKeyboard keyboard) {

        mCurrentKeyboard = keyboard;
        mQwertyKeyboard.setShifted(mInputView.isShifted());
        mCapsLock = false;
        mInputView.setCapslockStatus(mCapsLock);
        mInputMethodManager.shouldOfferSwitchingToNextInputMethod(getToken());
        mCurrentKeyboard.setKeyboardLanguageCode(currentSelectedKeyboardLanguage);
        mInputView.setKeyboard(mCurrentKeyboard);

    }

    private boolean translateKeyDown(int keyCode, KeyEvent event) {
        // Updates meta state with this key, reads the character under that state, then clears
        // one-shot meta keys.
        mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState,
                keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(mMetaState));
        mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState);
        InputConnection ic = getCurrentInputConnection();
        // Keys without a character (c == 0) or with no editor are left to the framework.
        if (c == 0 || ic == null) {
            return false;
        }

        // A dead key carries COMBINING_ACCENT; the mask keeps the accent code point, which is then
        // appended like a character.
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }
        // When the last composing char is a stored accent and getDeadChar returns a composed
        // character, that accent is replaced by the combined character; a 0 result leaves both
        // separate.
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
            // Key-up events are needed so MetaKeyKeyListener can release held shift or alt.
            mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState,
                    keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }


    /*
        Commit the composing text to the editor and refresh the candidates.
     */
    private void commitTyped(InputConnection inputConnection) {
        if (mComposing.length() > 0) {
            inputConnection.commitText(getOutputText(mComposing.toString()), 1);
            mComposing.setLength(0);
            updateCandidates();
        }
    }

    /*
        Update keyboard shift key status.
     */
    private void updateShiftKeyState(EditorInfo attr) {
        if (attr != null && mInputView != null && mQwertyKeyboard == mInputView.getKeyboard() && currentSelectedKeyboardLanguage.equals("en_us")) {
            boolean autoCaps = AppPreferences.defaultPreferences().getBoolean("SettingAutoCapitalizaion", true);
            if (!autoCaps) {
                mInputView.setShifted(false);
                return;
            }

            int caps = 0;
            // TYPE_NULL editors give no caps mode, so caps stays 0 unless caps lock is on.
            if (attr.inputType != EditorInfo.TYPE_NULL) {
                Log.d("MainKeyboard", "start getCursorCapsMode");
                // No auto caps for web e-mail address (209) and web password (225) fields
                caps = attr.inputType == 209
                        || attr.inputType == 225 ? 0 : getCurrentInputConnection().getCursorCapsMode(attr.inputType);
                Log.d("MainKeyboard", "end getCursorCapsMode");
            }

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

    /**
     * Sends a full press and release of one key to the editor; there must be a current connection.
     */
    private void keyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Enter goes as a key event so the editor runs its own Enter handling; digits go as key
     * events, e.g. '7' gives KEYCODE_0 + 7; everything else is committed as text.
     */
    private void sendKey(int keyCode) {
        switch (keyCode) {
            case '\n':
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                break;
            default:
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

        // Editor completions take priority; their indexes refer to mCompletions, not to
        // mSuggestions.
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

                // Index 0 holds the typed word in quotes, so the quotes are stripped: "hi" in
                // quotes becomes hi. A composing text that is itself one quote mark is kept as
                // that mark.
                if (index == 0) {
                    String temp = pickWord;
                    pickWord = mComposing.toString().equals("\"") ? "\"" : temp.replace("\"", "");
                }
                // With preview on, an emoji choice (feature 3) opens the preview instead, and
                // onEmojiPressed commits it later.
                if (showPreviewEmoji && (getWordSuggestType(pickWord) == 3)) {
                    mViewKeyboardParent.addView(previewEmoji);
                    previewEmoji.showPreview(pickWord);
                    return;
                } else {
                    // Replaces the word for non-emoji picks or when emoji replace is on; otherwise
                    // the emoji is added after the word.
                    commitPickSuggestion((emojiReplaceWord || getWordSuggestType(pickWord) != 3), pickWord);
                }
            } else if (suggestDomain && mSuggestions != null && index >= 0) {
                // In domain mode the composing "." is replaced by the chosen domain ending and
                // committed at once, ending domain mode.
                String pickWord = mSuggestions.get(index);

                if (index == 0) {
                    String temp = pickWord;
                    pickWord = mComposing.toString().equals("\"") ? "\"" : temp.replace("\"", "");
                }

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

        mButtonCloseSuggestBar = (BuddyBarItem) mViewBar.findViewById(BuddyBarItem.MENU_CLOSE_SUGGEST_BAR_ID);

        if (mButtonCloseSuggestBar == null) {
            mButtonCloseSuggestBar = new BuddyBarItem(this);
            mButtonCloseSuggestBar.setWillNotDraw(false);
            mButtonCloseSuggestBar.setListener(this);
            mButtonCloseSuggestBar.setId(BuddyBarItem.MENU_CLOSE_SUGGEST_BAR_ID);
            mButtonCloseSuggestBar.setTag(BuddyBarItem.MENU_CLOSE_SUGGEST_BAR_ID);

            int colorToneB = mCurrentActiveTheme.getButtonPressedTextColorDrawable().getColor();
            int colorToneA = mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor();
            mButtonCloseSuggestBar.setBackgroundColor(colorToneA);
            mButtonCloseSuggestBar.setDeselectedIconColor(colorToneB);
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

        // Keeps the close button above the suggestion bar, which is added after it.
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
        try {
            // Clearing drops subscriptions from an earlier word, so their late results cannot
            // overwrite the new slots.
            if (compositeDisposable == null) {
                compositeDisposable = new CompositeDisposable();
            } else {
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
            // One empty map per feature id 0 to 5; sources write into these positions by id, so
            // all six must exist before any result arrives.
            preSuggestionsHashMap.add(0, new HashMap());
            preSuggestionsHashMap.add(1, new HashMap());
            preSuggestionsHashMap.add(2, new HashMap());
            preSuggestionsHashMap.add(3, new HashMap());
            preSuggestionsHashMap.add(4, new HashMap());
            preSuggestionsHashMap.add(5, new HashMap());

            // Thai composing text is capped at its last 10 characters: 13 characters commit the
            // first 3 and keep 10 composing.
            if (isThaiKeyboard() && mComposing.length() >= 10) {
                commitSomeTextInComposingText(0, mComposing.length() - 10);
                lockAutoSuggestion = false;
            }

            // In domain mode only domain endings are suggested.
            if (mEnableBar && mComposing.length() > 0 && suggestDomain) {
                getDomainSuggestionObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getDomainSuggestObserver());
            } else {
                suggestionObservation = new SuggestionObservation(MainKeyboard.this);

                if (mEnableBar && mComposing.length() > 0) {
                    Observable observableEmojiSuggest = null;
                    // Emoji suggestions only for words of up to 10 characters.
                    if (mEnableBar && mComposing.length() > 0 && mComposing.length() <= 10 && emojiSuggestion) {
                        observableEmojiSuggest = getEmojiSuggestionObservable().subscribeOn(Schedulers.io());
                    }

                    Observable observableQuickText = null;
                    Observable observableSubject = null;
                    Observable observableDB = null;
                    Observable observableSpellCheck = null;

                    // The enclosing check already requires the bar and a word, so this reduces to
                    // auto-correct enabled or auto-suggestion on.
                    if (mEnableBar && mComposing.length() > 0 && mIsAutoCorrectEnabled || autoSuggestion) {

                        // first check whether the first character is upper or lower case
                        String firstChar = mComposing.toString().substring(0, 1);
                        // upperCaseSuggestion is read by the quick text, dictionary, subject and
                        // spell-checker sources to match the case of the first letter.
                        if (firstChar.equals(firstChar.toLowerCase())) {
                            upperCaseSuggestion = false;
                        } else {
                            upperCaseSuggestion = true;
                        }

                        if (mSpellChecker != null) {
                            // This source never emits: it only sends the spell-check request, and
                            // onGetSentenceSuggestions later adds the results and subscribes to
                            // the merged sources.
                            observableSpellCheck = Observable.create(new ObservableOnSubscribe<Object>() {

                                @Override
                                public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                                    getSpellCheckerResult(mComposing.toString());
                                }
                            });
                        }
                        observableQuickText = getQuickTextShortcutObservable().subscribeOn(Schedulers.io());

                        // Subject suggestions are off for Thai and for words over 10 characters,
                        // when the source returns null.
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
                    // Sources are merged in a fixed order; the observer still places each group by
                    // its feature id.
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

                    // With a spell checker the merged sources wait for its callback, so all
                    // results appear together; without one they are subscribed now.
                    if (observableSpellCheck != null) {
                        Disposable disposable = observableSpellCheck.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe();
                        compositeDisposable.add(disposable);
                    } else {
                        if (mergeObservable != null) {
                            mergeObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(getSuggestObserver());
                        }
                    }
                } else {
                    // No word or no bar: the suggestion bar is cleared and closed.
                    setSuggestions(null, false, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

   // End update candidates()


    public Observer<HashMap> getDomainSuggestObserver() {

        return new Observer<HashMap>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            @Override
            public void onNext(HashMap hashMap) {
                updateDomainSuggestion(hashMap);
            }

            @Override
            public void onError(Throwable throwable) {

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


    /**
     * Observer for the merged sources: each emission is a list of feature groups added to their
     * slots; completion, once every merged source completes, builds and shows the bar.
     */
    public Observer<List<HashMap>> getSuggestObserver() {

        return new Observer<List<HashMap>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so the next updateCandidates or onFinishInput can dispose it.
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
                // Domain endings always go to feature slot 4.
                return getDomainSuggestion(4);
            }
        });
    }

    private Observable getContactsObservable() {
        return Observable.fromCallable(new Callable<List<HashMap>>() {
            @Override
            public List<HashMap> call() throws Exception {
                // mComposing is read when the io thread runs the callable, not when the observable
                // is built.
                return getContactsSuggestion(mComposing.toString(), 5);
            }
        });
    }

    private Observable getEmojiSuggestionObservable() {

        // Emoji matches are returned under feature id 3.
        return suggestionObservation.getEmojiSuggestObservable(mComposing.toString(), 3, 20);

    }

    private Observable getQuickTextShortcutObservable() {
        return Observable.fromCallable(new Callable<List<HashMap>>() {
            @Override
            public List<HashMap> call() throws Exception {
                // Quick text shortcuts are feature 0, the first slot after the typed word.
                return getQuicktextSuggestion(mComposing.toString(), 0);
            }
        });
    }

    private Observable getDbAutoCorrectObservable() {
        return Observable.fromCallable(new Callable<List<HashMap>>() {
            @Override
            public List<HashMap> call() throws Exception {
                // Dictionary corrections become feature 1 and completions feature 2, so
                // corrections share slot 1 with subject suggestions.
                return getDictAutoCorrectSuggestion(mComposing.toString(), new int[]{1, 2});
            }
        });
    }

    /**
     * Null for Thai or for words over 10 characters; updateCandidates checks for null before
     * subscribing.
     */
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

    /**
     * Resets suggestList so updateSuggestions starts a fresh typed-word group, caps the domain
     * list at 20 and replaces slot 4.
     */
    public void updateDomainSuggestion(HashMap hashMap) {
        suggestList = new ArrayList<>();
        int feature = (int) hashMap.get("Feature");
        ArrayList<String> wordArraySource = (ArrayList) hashMap.get("Word");

        if (wordArraySource.size() > 20) {
            wordArraySource.subList(20, wordArraySource.size()).clear();
            hashMap.put("Word", wordArraySource);
        }
        preSuggestionsHashMap.set(feature, hashMap);
    }

    /**
     * Caps the incoming words at 20, then stores the group in its empty slot or appends the words
     * to the slot already filled for that feature. Example: slot 1 holds 3 subject words and the
     * dictionary brings 5 corrections, giving 8; the combined list is not capped again here.
     */
    public void updateObservableSuggestion(HashMap hashMap) {
        suggestList = new ArrayList<>();
        int feature = (int) hashMap.get("Feature");
        ArrayList<String> wordArraySource = (ArrayList) hashMap.get("Word");

        if (wordArraySource.size() > 20) {
            wordArraySource.subList(20, wordArraySource.size()).clear(); // keep at most 20 words
            hashMap.put("Word", wordArraySource);
        }

        if (preSuggestionsHashMap.get(feature).isEmpty()) {
            preSuggestionsHashMap.set(feature, hashMap);
        } else {
            ArrayList<String> array = (ArrayList) preSuggestionsHashMap.get(feature).get("Word");
            array.addAll(wordArraySource);
            hashMap.put("Word", array);
        }
    }

    /**
     * Wraps the domain endings of all usable languages in one group under the given feature id.
     */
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

        // Each language code names its own string array resource, e.g. "en_us" looks up
        // "en_us_suggestion" by name; the lists are joined in language order.
        for (HashMap usableLanguageHashMap : usableLanguageList) {
            String langCode = (String) usableLanguageHashMap.get("code");
            int extensionListReference = Utils.getResId(langCode + "_suggestion", R.array.class);

            domainSuggestList.addAll(Arrays.asList(getResources().getStringArray(extensionListReference)));
        }

        return domainSuggestList;
    }

    /**
     * Contact names matching the word, as one group under the given feature id.
     */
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
        // Matches any display name containing the word; the Data table can return several rows for
        // one contact.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, selection, new String[]{"%" + word + "%"}, null);
        // No cursor or no rows gives an empty list, and a cursor that exists is closed.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return suggestList;
        }

        // A set drops duplicate names from the multiple rows, so the returned order is not the
        // query order.
        Set<String> suggestSet = new HashSet<>();
        do {
            suggestSet.add(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
        } while (cursor.moveToNext());

        suggestList.addAll(suggestSet);

        cursor.close();

        return suggestList;
    }


    /**
     * Quick text shortcuts matching the word as one group; the capitalized query is used when the
     * word starts upper case.
     */
    private List<HashMap> getQuicktextSuggestion(String inputWord, int hashMapFeature) {
        List<HashMap> suggestList = new ArrayList<>();
        HashMap hashMap = new HashMap();
        ArrayList wordArray = new ArrayList();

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

    /**
     * Runs the dictionary query once and splits its result into two groups, "auto_correct" under
     * the first id and "auto_complete" under the second.
     */
    public List<HashMap> getDictAutoCorrectSuggestion(String input, int arrFeatureId[]) {

        List<HashMap> hashMapAutoCorrection = new ArrayList<>();
        Map map = AutoCorrectHelper.getArrayAutoCorrection(input,upperCaseSuggestion);
        HashMap correctionTempHashMap = new HashMap<>();
        HashMap completionTempHashMap = new HashMap<>();

        ArrayList<String> correctionTempWord = new ArrayList<>();
        correctionTempWord = (ArrayList<String>) map.get("auto_correct");
        correctionTempHashMap.put("Feature", arrFeatureId[0]);
        correctionTempHashMap.put("Word", correctionTempWord);

        ArrayList<String> completionTempWord = new ArrayList<>();
        completionTempWord = (ArrayList<String>) map.get("auto_complete");

        completionTempHashMap.put("Feature", arrFeatureId[1]);
        completionTempHashMap.put("Word", completionTempWord);

        hashMapAutoCorrection.add(correctionTempHashMap);
        hashMapAutoCorrection.add(completionTempHashMap);

        return hashMapAutoCorrection;
    }


    /**
     * Subject suggestions from the rule list loaded in onCreate, as one group under the given
     * feature id.
     */
    public List<HashMap> getSubjectAutoCorrectSuggestion(String getCurrentSubjectName, int featureId) {
        List getSubjectTemp = new ArrayList();
        List<HashMap> addSubjectHashMap = new ArrayList<>();
        HashMap getSubjectHashMap = new HashMap<>(); //create new hashmap for store

        getSubjectTemp = AutoCorrectHelper.getAutoCorrectSubject(autoCorrectHashMap, getCurrentSubjectName,upperCaseSuggestion);
        //Set data to hashmap
        getSubjectHashMap.put("Feature", featureId);
        getSubjectHashMap.put("Word", getSubjectTemp);
        addSubjectHashMap.add(getSubjectHashMap);
        return addSubjectHashMap;

    }

    /**
     * Starts an auto-correct query task for the current word after cancelling a running one; Thai
     * is trimmed to its last 10 characters first, and non-Thai words need fewer than 10
     * characters.
     */
    private void getDBAutoCorrect() {
        if (mAutoCorrectAsyncTask != null && mAutoCorrectAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mAutoCorrectAsyncTask.cancel(true);
        }
        // Thai text is trimmed to its last 10 composing characters before the query
        if (isThaiKeyboard() && mComposing.length() >= 10){
            commitSomeTextInComposingText(0, mComposing.length()-10);
        }
        if (isThaiKeyboard() || mComposing.length() < 10) {
            mAutoCorrectAsyncTask = new AutoCorrectAsyncTask(mComposing.toString());
            mAutoCorrectAsyncTask.execute(mComposing.toString());
        }

    }


    /**
     * Puts the quoted typed word first as feature -1 (hello becomes "hello" in quotes), only while
     * some suggestion feature is on, then adds the six slots trimmed to a budget of 19.
     */
    private void updateSuggestions() {
        try {
            if (null != mComposing && !mComposing.toString().equals("")
                    && (mIsAutoCorrectEnabled || emojiSuggestion || suggestContactEnabled)) {
                HashMap autoCorrectHashMap;
                //add EditWord for first item.
                autoCorrectHashMap = new HashMap();
                suggestList.add(String.format("\"%s\"", mComposing.toString()));
                autoCorrectHashMap.put("Feature", -1);
                autoCorrectHashMap.put("Word", suggestList);
                suggestionsHashMapList.add(autoCorrectHashMap);
            }
            suggestionsHashMapList.addAll(setListSuggestLength(preSuggestionsHashMap, 19));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Trims the six feature groups against a shared word budget. The lists are changed in place
     * and the returned maps are the same objects as in the input list, so slot contents change
     * too.
     */
    private ArrayList<HashMap> setListSuggestLength(List<HashMap> list, int length) {
        ArrayList<HashMap> tempPreSuggestionsHashMap = new ArrayList<>();
        ArrayList<String> suggestUpperCase = new ArrayList<>();
        ArrayList<String> suggestAutoCorrect = new ArrayList<>();
        ArrayList<String> suggestAutoCorrectSubject = new ArrayList<>();
        ArrayList<String> suggestSymbol = new ArrayList<>();
        ArrayList<String> suggestSuggest = new ArrayList<>();
        ArrayList<String> suggestEmoji = new ArrayList<>();
        tempPreSuggestionsHashMap.addAll(list);

        // Collects each slot's words by feature id: 0 quick text, 1 subject and dictionary
        // corrections, 2 completions, 3 emoji, 4 domains, 5 contacts.
        for (HashMap hashMapList : tempPreSuggestionsHashMap) {
            if (!hashMapList.isEmpty()) {
                if ((int) hashMapList.get("Feature") == 0) {
                    suggestUpperCase = (ArrayList<String>) hashMapList.get("Word");
                } else if ((int) hashMapList.get("Feature") == 1) {
                    suggestAutoCorrectSubject.addAll((ArrayList<String>) hashMapList.get("Word"));
                } else if ((int) hashMapList.get("Feature") == 2) {
                    suggestAutoCorrect = (ArrayList<String>) hashMapList.get("Word");
                } else if ((int) hashMapList.get("Feature") == 3) {
                    suggestEmoji = (ArrayList<String>) hashMapList.get("Word");
                } else if ((int) hashMapList.get("Feature") == 4) {
                    suggestSymbol = (ArrayList<String>) hashMapList.get("Word");
                } else if ((int) hashMapList.get("Feature") == 5) {
                    suggestSuggest = (ArrayList<String>) hashMapList.get("Word");
                }

            }
        }

        //Put suggestUpperCase list
        if (!suggestUpperCase.isEmpty()) {
            suggestUpperCase.remove(mComposing.toString());
            if (suggestUpperCase.size() <= length) {
                length -= suggestUpperCase.size();
            }else{
                suggestUpperCase.subList(length, suggestUpperCase.size()).clear();
                length = 0;
            }
        }
        tempPreSuggestionsHashMap.get(0).put("Word", suggestUpperCase);

        //Put suggestAutoCorrectSubject list
        if (!suggestAutoCorrectSubject.isEmpty()) {
            suggestAutoCorrectSubject.remove(mComposing.toString());
            int count = 1;
            if (!suggestAutoCorrect.isEmpty()) {
                count++;
                suggestAutoCorrectSubject.add(mComposing.toString());
                suggestAutoCorrect.removeAll(suggestAutoCorrectSubject);
                suggestAutoCorrectSubject.remove(mComposing.toString());
                // With completions present, subject words are cut to 3 and the budget drops by 3.
                // Example: 15 left and 6 subject words gives 3 words and 12 left; with 3 or fewer
                // the budget is not reduced.
                if (suggestAutoCorrectSubject.size() > 3) {
                    suggestAutoCorrectSubject.subList(3, suggestAutoCorrectSubject.size()).clear();
                    length -= 3;
                }
            }
            // Domain words present: with two groups already shown, subject words and completions
            // keep 2 each; with only subject words, they keep 5.
            if (!suggestSymbol.isEmpty()) {
                if (count >= 2) {
                    if (suggestAutoCorrectSubject.size() > 2) {
                        suggestAutoCorrectSubject.subList(2, suggestAutoCorrectSubject.size()).clear();
                    }
                    if (suggestAutoCorrect.size() > 2) {
                        suggestAutoCorrect.subList(2, suggestAutoCorrect.size()).clear();
                    }
                }else{
                    if (suggestAutoCorrectSubject.size() > 5) {
                        suggestAutoCorrectSubject.subList(5, suggestAutoCorrectSubject.size()).clear();
                    }
                }
                count++;
            }
            // Contacts present: the groups before them are cut to 2 each when at least two are in
            // use, or subject words to 5 otherwise.
            if (!suggestSuggest.isEmpty()) {
                if (count >= 2) {
                    if (suggestAutoCorrectSubject.size() > 2) {
                        suggestAutoCorrectSubject.subList(2, suggestAutoCorrectSubject.size()).clear();
                    }
                    if (suggestAutoCorrect.size() > 2) {
                        suggestAutoCorrect.subList(2, suggestAutoCorrect.size()).clear();
                    }
                    if (suggestSymbol.size() > 2) {
                        suggestSymbol.subList(2, suggestSymbol.size()).clear();
                    }
                }else{
                    if (suggestAutoCorrectSubject.size() > 5) {
                        suggestAutoCorrectSubject.subList(5, suggestAutoCorrectSubject.size()).clear();
                    }
                }
            }
        }else if(suggestAutoCorrectSubject.isEmpty() && !suggestAutoCorrect.isEmpty()){
            suggestAutoCorrect.remove(mComposing.toString());
            int count = 1;
            if (!suggestSymbol.isEmpty()) {
                count++;
                if (suggestAutoCorrect.size() > 5) {
                    suggestAutoCorrect.subList(5, suggestAutoCorrect.size()).clear();
                }
            }
            if (!suggestSuggest.isEmpty()) {
                if (count >= 2) {
                    if (suggestAutoCorrect.size() > 5) {
                        suggestAutoCorrect.subList(5, suggestAutoCorrect.size()).clear();
                    }
                    if (suggestSymbol.size() > 2) {
                        suggestSymbol.subList(2, suggestSymbol.size()).clear();
                    }
                }else{
                    if (suggestAutoCorrect.size() > 5) {
                        suggestAutoCorrect.subList(5, suggestAutoCorrect.size()).clear();
                    }
                }

            }
        }else if(suggestAutoCorrectSubject.isEmpty() && suggestAutoCorrect.isEmpty() && !suggestSymbol.isEmpty() && !suggestSuggest.isEmpty()){
            if (suggestSymbol.size() > 5) {
                suggestSymbol.subList(5, suggestSymbol.size()).clear();
            }
        }
        tempPreSuggestionsHashMap.get(1).put("Word", suggestAutoCorrectSubject);
        tempPreSuggestionsHashMap.get(2).put("Word", suggestAutoCorrect);
        tempPreSuggestionsHashMap.get(4).put("Word", suggestSymbol);
        tempPreSuggestionsHashMap.get(5).put("Word", suggestSuggest);

        // Emoji take whatever budget is left: with 12 left, 20 emoji become 12; at 0 none stay.
        if (length < suggestEmoji.size()) {
            suggestEmoji.subList(length, suggestEmoji.size()).clear();
        }
        tempPreSuggestionsHashMap.get(3).put("Word", suggestEmoji);

        return tempPreSuggestionsHashMap;
    }

    /**
     * Flattens the groups into mSuggestions and shows them; with no word composing it clears the
     * list and closes the bar.
     */
    private void setSuggestions(List<HashMap> suggestions, boolean completions, boolean typedWordValid) {
        if (mViewBar != null && mComposing != null && mComposing.length() > 0) {
            SuggestionBarView tempView = (SuggestionBarView) mViewBar.findViewById(1156);
            // remove old suggestion
            if (mSuggestions == null) {
                mSuggestions = new ArrayList<>();
            }
            mSuggestions.clear();
            if (suggestions != null && suggestions.size() >= 1) {
                for (HashMap sugHashMap : suggestions) {
                    List<String> sugList = (List<String>) sugHashMap.get("Word");
                    // At most 21 entries: with 18 collected and a group of 5, that group is cut to
                    // 3 in place and the loop stops.
                    if (mSuggestions.size() + sugList.size() > 19 + 2) {
                        sugList.subList(19 + 2 - mSuggestions.size(), sugList.size()).clear();
                        mSuggestions.addAll(sugList);
                        break;
                    }
                    mSuggestions.addAll(sugList);
                } // end for update word suggestions

                if (mIsAutoCorrectEnabled || emojiSuggestion || suggestContactEnabled) {
                    if (tempView == null) {
                        // The bar is shown only with more than one entry, i.e. something beyond
                        // the quoted typed word.
                        if (mSuggestions.size() > 1) {
                            addSuggestBar();
                        }
                    } else {
                        // An attached bar is removed before re-adding, since a view that already
                        // has a parent cannot be added again.
                        closeSuggestBar(false);
                        if (mSuggestions.size() > 1) {
                            addSuggestBar();
                        }
                    }
                    setCandidatesViewShown(true);
                } else if (!autoSuggestion) {
                    closeSuggestBar(false);
                }
            }
            if (mSuggestBarView != null) {
                mSuggestBarView.setSuggestions(mSuggestions, completions, typedWordValid);
            }
            return;
        }
        mSuggestions = null;
        if (mSuggestBarView != null) {
            mSuggestBarView.setSuggestions(null, completions, typedWordValid);
        }
        closeSuggestBar(false);

    }


    //LISTENER FOR DICTONARY SPELL CHECKER
    @Override
    public void onGetSuggestions(SuggestionsInfo[] suggestionsInfos) {

        //get info of suggestion (dictonary)
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < suggestionsInfos.length; ++i) {
            final SuggestionsInfo info = suggestionsInfos[i];
            final int len = info.getSuggestionsCount();
            sb.append('\n');

            for (int j = 0; j < len; ++j) {
                sb.append("," + info.getSuggestionAt(j));
            }
            sb.append(" (" + len + ")");
        }
        Log.d("SoftKeyboard", "SUGGESTIONS: " + sb.toString());
    }


    //dumpSuggestionsInfoInternal
    private void dumpSuggestionsInfoInternal(
            final List<String> sb, final SuggestionsInfo si, final int offset, final int length) {
        // Returned suggestions are contained in SuggestionsInfo
        final int len = si.getSuggestionsCount();
        Set<String> suggestionList = new HashSet<>();
        for (int j = 0; j < len; ++j) {
            String sugg = si.getSuggestionAt(j);
            if (!sugg.isEmpty()) {
                suggestionList.add(upperCaseSuggestion? sugg.substring(0, 1).toUpperCase().concat(sugg.substring(1)):sugg.toLowerCase());
            }
        }
        sb.addAll(suggestionList);
    }

    //get sentece info from dictonary
    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] sentenceSuggestionsInfos) {
        try {
            Log.d("SoftKeyboard", "onGetSentenceSuggestions");
            ArrayList<String> sb = new ArrayList<>();
            for (int i = 0; i < sentenceSuggestionsInfos.length; ++i) {
                final SentenceSuggestionsInfo ssi = sentenceSuggestionsInfos[i];

                for (int j = 0; j < ssi.getSuggestionsCount(); ++j) {
                    dumpSuggestionsInfoInternal(
                            sb, ssi.getSuggestionsInfoAt(j), ssi.getOffsetAt(j), ssi.getLengthAt(j));
                }
            }
            Log.d("SoftKeyboard", "SUGGESTIONS: " + sb.toString());
            HashMap hashMap = new HashMap();
            hashMap.put("Feature", 1);
            hashMap.put("Word", sb);
            updateObservableSuggestion(hashMap);
            if (mergeObservable != null) {
                mergeObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(getSuggestObserver());
            }


        } catch (Exception e) {
            // The merged sources are still subscribed on failure, so the other suggestions still
            // appear.
            if (mergeObservable != null) {
                mergeObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(getSuggestObserver());
            }
            e.printStackTrace();

        }


    }


    /**
     * When an auto-correct query posts "commit_index", that many leading composing characters are
     * committed: index 4 with "abcdefg" commits "abcd" and keeps "efg"; index 0 commits nothing.
     */
    private void handleOnFinishedQueryAutoCorrect() {

        queryAutoCorrectCompleted = new java.util.Observer() {
            @Override
            public void update(java.util.Observable o, Object arg) {
                if (arg != null) {
                    Map<String, Object> map = (Map) arg;
                    List tempAutoCorrect = (List) map.get("auto_correct");
                    int commitIndex = (int) map.get("commit_index");
                    if (commitIndex != 0) {
                        commitSomeTextInComposingText(0, commitIndex);
                    }
                }
            }
        };
        ObservingService.defaultService().addObserver("query_auto_correct_completed", queryAutoCorrectCompleted);

    }


    /**
     * Requests up to 20 suggestions for the text as one sentence; answers arrive in
     * onGetSentenceSuggestions.
     */
    private void getSpellCheckerResult(String text) {
        if (mSpellChecker != null && text.length() > 0) {
            Log.d("SoftKeyboard", "REQUESTING: " + mComposing.toString());
            mSpellChecker.getSentenceSuggestions(new TextInfo[]{new TextInfo(text)}, 20);
        }
    }


    /**
     * Backspace in four cases: undo a period from the double-space shortcut, shorten the composing
     * word, clear a one-character word, or delete in the editor while noting whether the cursor
     * was inside an earlier word.
     */
    private void handleBackspace() {
        final int length = mComposing.length();
        // The shortcut period is removed and lockShortcut set, so the next space does not insert
        // it again.
        if (dotShortcut && getCurrentInputConnection().getTextBeforeCursor(1, 0).equals(".") && putShortcut) {
            // undo the dot inserted by the shortcut
            lockShortcut = true;
            keyDownUp(KeyEvent.KEYCODE_DEL);
            putShortcut = false;
        } else if (length > 1) {
            mComposing.delete(length - 1, length);
            String outputText = getOutputText(mComposing.toString());
            getCurrentInputConnection().setComposingText(outputText, 1);
            if (!suggestDomain) {
                updateCandidates();
            }
            lockShortcut = false;
            readyToShortcut = false;
        } else if (length > 0) {
            // A one-character word is cleared outright and all shortcut, auto-suggestion and
            // domain state reset.
            mComposing.setLength(0);
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
            lockShortcut = false;
            readyToShortcut = false;
            lockAutoSuggestion = false;
            suggestDomain = false;
        } else {
            try {
                // Nothing composing: when the character before the deleted one is a space, the
                // cursor ends a fresh word ("a b" to "a "), else it sits inside a word ("ab" to
                // "a") and auto-suggestion is locked so the next separator does not rewrite that
                // word.
                if (getCurrentInputConnection().getTextBeforeCursor(2, 0).subSequence(0, 1).equals(" ")) {
                    lockAutoSuggestion = false;
                } else {
                    lockShortcut = false;
                    lockAutoSuggestion = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lockShortcut = false;
                lockAutoSuggestion = false;
            }
            // The editor deletes the character itself via a DEL key event.
            keyDownUp(KeyEvent.KEYCODE_DEL);
            readyToShortcut = false;
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
    }


    /**
     * Swaps between the two symbol layouts; on any other layout it only commits the word in
     * progress.
     */
    private void handleButtonSymbol() {
        if (mInputView == null) {
            return;
        }
        Keyboard currentKeyboard = mInputView.getKeyboard();
        if (currentKeyboard == mSymbolsKeyboard) {
            setLayoutKeyboard(mSymbolsShiftedKeyboard);
        } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
            setLayoutKeyboard(mSymbolsKeyboard);
        }
        commitTyped(getCurrentInputConnection());
    }


    /**
     * A new emoji panel is laid over the keys at the keyboard container's current height each
     * time.
     */
    private void handleButtonEmoji() {
        mEmojiKeyboard = new EmojiKeyboard(this, mCurrentActiveTheme, mViewKeyboard.getHeight());
        mEmojiKeyboard.setClickable(true);
        mEmojiKeyboard.setEmojiKeyboardListener(this);
        mViewKeyboard.addView(mEmojiKeyboard);
        commitTyped(getCurrentInputConnection());
    }


    /**
     * Shift in English flips the letters' shift state or swaps symbol layouts; in other languages
     * it swaps between the base and shifted layouts, since those show different characters.
     */
    private void handleShift() {
        if (mInputView == null) {
            return;
        }
        Keyboard currentKeyboard = mInputView.getKeyboard();
        if (currentSelectedKeyboardLanguage.equals("en_us")) {
            if (mQwertyKeyboard == currentKeyboard) {
                // Runs the double-tap caps-lock logic first; with caps lock on, shift stays on.
                checkToggleCapsLock();
                mInputView.setShifted(mCapsLock || !mInputView.isShifted());
            } else if (currentKeyboard == mSymbolsKeyboard) {
                mSymbolsKeyboard.setShifted(true);
                setLayoutKeyboard(mSymbolsShiftedKeyboard);
                mSymbolsShiftedKeyboard.setShifted(true);
            } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
                mSymbolsShiftedKeyboard.setShifted(false);
                setLayoutKeyboard(mSymbolsKeyboard);
                mSymbolsKeyboard.setShifted(false);
            }
        } else if (currentKeyboard == mQwertyKeyboard) {
            mInputView.setShifted(true);
            mQwertyKeyboard.setShifted(true);
            setLayoutKeyboard(mQwertyShiftKeyboard);
            mQwertyShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == mQwertyShiftKeyboard) {
            mInputView.setShifted(false);
            mQwertyKeyboard.setShifted(false);
            setLayoutKeyboard(mQwertyKeyboard);
            mQwertyShiftKeyboard.setShifted(false);
        } else if (currentKeyboard == mSymbolsKeyboard) {
            mInputView.setShifted(true);
            mSymbolsKeyboard.setShifted(true);
            setLayoutKeyboard(mSymbolsShiftedKeyboard);
            mSymbolsShiftedKeyboard.setShifted(true);
        } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
            mInputView.setShifted(false);
            mSymbolsShiftedKeyboard.setShifted(false);
            setLayoutKeyboard(mSymbolsKeyboard);
            mSymbolsKeyboard.setShifted(false);
        }
    }


    /**
     * A typed period follows one of three paths: domain mode, emoji composing, or plain commit.
     */
    private void handleDot(int primaryCode) {
        if (dotShortcut) {
            lockShortcut = false;
            putShortcut = false;
        }
        // In e-mail and URL fields the period starts domain suggestions; with a period already
        // composing in domain mode, the earlier one is committed and only the new period stays
        // composing.
        if (enableSuggestDomain) {
            mComposing.append((char) primaryCode);
            String outputText = getOutputText(mComposing.toString());
            getCurrentInputConnection().setComposingText(outputText, 1);
            if (suggestDomain && mComposing.length() > 0) {
                commitSomeTextInComposingText(0, mComposing.length() - 1);
            }
            suggestDomain = true;
            updateCandidates();
        } else if (mPredictionOn && emojiSuggestion) {
            mComposing.append((char) primaryCode);
            String outputText = getOutputText(mComposing.toString());
            getCurrentInputConnection().setComposingText(outputText, 1);
            updateCandidates();
        } else {
            if (mComposing.length() > 0) {
                commitTyped(getCurrentInputConnection());
            }
            sendKey(primaryCode);
            updateShiftKeyState(getCurrentInputEditorInfo());
        }
    }


    /**
     * Types one key. English and the symbol, number and phone modes use the key code as the
     * character; other language layouts map codes through KeyCodeManager.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        if (currentSelectedKeyboardLanguage.equals("en_us") ||
                mCurrentKeyboard.getKeyboardMode().equals("symbol") ||
                mCurrentKeyboard.getKeyboardMode().equals("number") ||
                mCurrentKeyboard.getKeyboardMode().equals("phone")) {

            if (isInputViewShown()) {
                if (mInputView.isShifted()) {
                    // A shifted view upper-cases the character before any path below.
                    primaryCode = Character.toUpperCase(primaryCode);
                }
            }

            // Domain mode ends with the next character: the composing period and this character
            // are committed together.
            if (suggestDomain) {
                //com . in . net
                mComposing.append((char) primaryCode);
                String newTest = mComposing.toString();
                newTest = getOutputText(newTest);
                getCurrentInputConnection().commitText(newTest, 1);
                mComposing.setLength(0);
                suggestDomain = false;
                updateCandidates();
            } else if (isAlphabet(primaryCode)) {
                // Letters compose only when prediction is on and some suggestion feature is
                // enabled; otherwise each is committed straight away.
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
            // A 0 character means the code has no mapping for this language, and the key is
            // ignored.
            char charactor = KeyCodeManager.getCharactorFromKeyCode(primaryCode);
            if ((int) charactor != 0) {
                mComposing.append(charactor);
                if (suggestDomain) {
                    //com . in . net
                    String newTest = mComposing.toString();
                    newTest = getOutputText(newTest);
                    getCurrentInputConnection().commitText(newTest, 1);
                    mComposing.setLength(0);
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
                    mComposing.setLength(0);
                }

                // A shifted layout in these languages applies to one character, then handleShift
                // swaps back to the base layout.
                if (mInputView.isShifted()) {
                    mInputView.setShifted(false);
                    handleShift();
                }
            }
        }
    }


    /**
     * Commits the word, hides the keyboard and closes any popups of the key view.
     */
    private void handleClose() {
        commitTyped(getCurrentInputConnection());
        requestHideSelf(0);
        mInputView.closing();
    }

    /**
     * Window token of the input method dialog; null before the window exists.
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

    /**
     * Switches to the next usable language, wrapping to the first: with [en_us, th_th] and th_th
     * current, en_us is chosen. Nothing happens when the current code is not in the list or the
     * hold-switch setting is off.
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
     * Moves direction steps through the language list, wrapping: past the end gives the first
     * language, before the start the last. Example: 3 languages, current at 0, direction -1 gives
     * the third.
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
     * Same index rule as swipeChangeLanguage, but only shows the target language's title on the
     * space bar.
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
     * Maps text to the selected cute font; mComposing always keeps plain characters, and only the
     * editor receives the mapped ones.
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
     * Two shift taps within 400 ms turn caps lock on; any tap while it is on turns it off.
     * Example: taps at 1000 and 1300 ms, 1000 + 400 > 1300, so caps lock turns on and the time
     * resets to 0.
     */
    private void checkToggleCapsLock() {
        if (AppPreferences.defaultPreferences().getBoolean("SettingEnableCapsLock", true)) {
            long now = System.currentTimeMillis();
            if (mCapsLock) {
                mCapsLock = false;
                mLastShiftTime = now;
            } else if (mLastShiftTime + 400 > now) {
                mCapsLock = !mCapsLock;
                mLastShiftTime = 0;
            } else {
                mLastShiftTime = now;
            }
        } else {
            mCapsLock = false;
        }
        mInputView.setCapslockStatus(mCapsLock);
    }

    private String getWordSeparators() {
        return mWordSeparators;
    }

    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char) code));
    }

    /**
     * Runs on each space before it is sent: a lone "i" becomes "I", and a second space within 1000
     * ms of the first replaces the first space with a period.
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
            // Example: "hello " then a second space within 600 ms: the char before that space is
            // 'o', not in ignoreChar, so the space becomes "." and onKey then sends the new space,
            // giving "hello. ".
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
            shortcutLastTime = 0;
            readyToShortcut = false;
        }
    }


    /**
     * Auto-correct rules first: the lower-cased word is looked up in each rule's "suggest_auto"
     * list and replaced by the "suggest_word" at the same index, keeping the typed first character
     * unless the rule keyword is "i". Example: a rule mapping "teh" to "the" turns "Teh" into
     * "The".
     */
    private void setAutoTextFromSuggestion() {
        for (HashMap autoHashMap : autoCorrectHashMap) {
            try {
                if (((List<String>) autoHashMap.get("suggest_auto")).contains(mComposing.toString().toLowerCase())) {
                    int find = ((List<String>) autoHashMap.get("suggest_auto")).indexOf(mComposing.toString().toLowerCase());
                    String sgWord = ((List<String>) autoHashMap.get("suggest_word")).get(find);
                    int cutPosition = (autoHashMap.get("keyword").equals("i") ? 0 : 1);
                    mComposing.replace(cutPosition, mComposing.length(), sgWord.substring(cutPosition));
                    autoCorrect = true;
                    mSuggestions = null;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fallback when no rule matched: candidate index 1, when there is one, replaces the whole
        // word, but only when its suggest type is 1.
        if (!autoCorrect && mComposing.length() > 1 && mSuggestions.size() > 1) {
            if (getWordSuggestType(mSuggestions.get(1)) == 1) {
                mComposing.replace(0, mComposing.length(), mSuggestions.get(1));
                mSuggestions = null;
            }
        }
    }


    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Log.d("key event", "key event --> onKey");
        // While a key popup or selector is open, only a chosen popup character is committed and
        // the key itself is ignored.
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
            // Auto-suggestion may replace the word at a separator unless backspace locked it; in
            // Thai the word is then committed and the separator itself is not sent.
            if (autoSuggestion && mSuggestions != null && !lockAutoSuggestion) {
                autoCorrect = false;
                setAutoTextFromSuggestion();

                if (currentSelectedKeyboardLanguage.equals("th_th")) {
                    previousThaiWord = getOutputText(mComposing.toString());
                    commitTyped(getCurrentInputConnection());
                    return;
                }
            }
            lockAutoSuggestion = false;
            // Space: the shortcut check runs before the word is committed and the space sent, so
            // it sees the text before this space.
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

                // With emoji suggestion on, separators outside wordIgnoreEmoji join the composing
                // word instead of ending it.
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
            commitTyped(getCurrentInputConnection());
            int options = getCurrentInputEditorInfo().imeOptions;
            // Search, go, next and send try the editor's action first and fall back to an Enter
            // key press.
            if ((options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH ||
                    (options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_GO ||
                    (options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT ||
                    (options & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEND) {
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
            // Returns early, so closing the keyboard logs no usage.
            return;
        } else if (primaryCode == KEYCODE_LANGUAGE) {
            readyToShortcut = false;
            lockShortcut = false;
            suggestDomain = false;
            // Returns early, so switching language logs no usage.
            handleLanguageSwitch();
            return;
        } else if (primaryCode == LayoutKeyboardView.KEYCODE_OPTIONS) {
            // this key needs no handling here
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && mInputView != null) {
            readyToShortcut = false;
            lockShortcut = false;
            switchToNumberKeyboard();
        } else if (primaryCode == KEYCODE_SYMBOL) {
            handleButtonSymbol();
        } else if (primaryCode == KEYCODE_EMOJI) {
            handleButtonEmoji();
        } else if (primaryCode == KEYCODE_CHANGE_THEME) {
            handleChangeTheme();
        } else {
            readyToShortcut = false;
            lockShortcut = false;
            handleCharacter(primaryCode, keyCodes);
            String text = mComposing.toString();
            if (showEventAnimation) {
                if (eventAnimation != null) {
                    if (eventAnimation.triggerKeyWord != null) {
                        // A trigger keyword typed as the whole composing word starts particles
                        // and, when enabled, the logo animation, once until the typing streak
                        // ends.
                        if (eventAnimation.triggerKeyWord.contains(text.toLowerCase()) && !triggerTypeParticle) {
                            particleManager = eventAnimation.prepareParticle();
                            particleManager.animate();
                            if (showLogoAnimation) {
                                if (logoAnimatorSet != null) {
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

                    // The click animation keeps running while keys come within
                    // triggerTypeAnimationDelay: keys at 0 and 2500 ms continue it, a key at 6000
                    // ms ends the streak since 2500 + 3000 < 6000.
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
        if (primaryCode != KEYCODE_CHANGE_THEME) {
            updateSubscriptionLogData();
        }
    }


    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        if (mComposing.length() > 0) {
            commitTyped(ic);
        }
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateShiftKeyState(getCurrentInputEditorInfo());
    }

    @Override
    public void swipeRight() {
        // Right swipe picks the first editor completion, only in completion mode.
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

    @Override
    public void showKeyPreview(LayoutKey key) {
        hideKeyPreview(key);

        AppPreferences preferences = AppPreferences.defaultPreferences();

        if (preferences.getBoolean("SettingCharacterPreview", true)){
            if (!mIsTablet) {
                Typeface fontTypeface = null;
                String previewKeyLabel = "EN";
                int previewTextSize;
                int marginTop = 0;
                // Thai letter keys use the theme's Thai font at size 18 (25 in bold); other keys
                // use the theme text size and a 5 dp top offset.
                if (currentSelectedKeyboardLanguage.equals("th_th") && ((LayoutKeyboard) mInputView.getKeyboard()).getKeyboardMode().equals("text")) {
                    previewTextSize = 18;
                    if (!preferences.getBoolean("TextBold",false)) {
                        fontTypeface = mCustomFont;
                    } else {
                        fontTypeface = Helper.mapFontBold(this,mCurrentActiveTheme.getButtonTHFont());
                        previewTextSize = 25;
                    }
                    previewKeyLabel = "TH";
                } else {

                    previewTextSize = mCurrentActiveTheme.getButtonTextSize();

                    if (!preferences.getBoolean("TextBold",false)) {
                        fontTypeface = mDefaultFont;
                    } else {
                        fontTypeface = Helper.mapFontBold(this,mCurrentActiveTheme.getButtonFont());
                    }

                    marginTop = Utils.dpToPixel(getApplicationContext(), 5);
                }

                // Bubble proportions in dp: 56 wide by 89 high with a 60-high top-row cut in
                // portrait; 56 by 55 with a 44 cut in landscape. The width factor adds 87% or 57%
                // of the key width.
                float CutWidth = 0.87f;

                float oriWidth = 56;
                float oriHeight = 89;
                float oriCutHeight = 60;

                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    oriWidth = 56;
                    oriHeight = 55;
                    oriCutHeight = 44;
                    CutWidth = 0.57f;
                }

                oriWidth = Utils.dpToPixel(getApplicationContext(),(int) oriWidth);
                oriHeight = Utils.dpToPixel(getApplicationContext(),(int) oriHeight);
                oriCutHeight = Utils.dpToPixel(getApplicationContext(),(int) oriCutHeight);

                // Example: a 100 px key in portrait gives 187 px width and about 187 times 89/56,
                // so 297 px height; the density cancels out of the ratio.
                int measureWidth = (int) ((float) key.width + ((float) key.width * CutWidth));
                int measureHeight = (int) ((oriHeight / oriWidth) * (float) measureWidth);


                // The text size is doubled, then converted from dp to pixels.
                previewTextSize = (int) (((double) previewTextSize) * 2);
                previewTextSize = Utils.dpToPixel(getApplicationContext(),previewTextSize);
                boolean isPopupRightImg = false;

                // Top-row keys get the shorter cut height and the right-hand image, since a full
                // bubble would not fit above them.
                if (key.getParent().rowEdgeFlags == Keyboard.EDGE_TOP) {
                    measureHeight = (int) ((oriCutHeight / oriWidth) * (float) measureWidth);
                    isPopupRightImg = true;
                }

                Bitmap buttonPreviewBitmap = PreviewKey.getPreviewKeyBitMapImage(getApplicationContext(),mCurrentActiveTheme);

                PreviewKey previewKey = new PreviewKey(this,
                        key,
                        previewTextSize,
                        mCurrentActiveTheme.getButtonPressedBackgroundColorDrawable().getColor(),
                        mCurrentActiveTheme.getButtonPressedTextColorDrawable().getColor(),
                        isPopupRightImg,
                        key.edgeFlags,
                        fontTypeface,
                        orientation,
                        previewKeyLabel,
                        mCurrentActiveTheme.getButtonPressedBackgroundType(),
                        buttonPreviewBitmap,
                        mInputView.isShifted()
                );
                // view id used to find and remove the key preview
                previewKey.setId(KEY_PREVIEW_ID);
                previewKey.setBackgroundColor(0);

                int marginBarTop = 0;

                if (mEnableBar) {
                    marginBarTop = (int) getResources().getDimension(R.dimen.bar_height);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(measureWidth, measureHeight);

                // Left-edge keys align the bubble's left side, right-edge keys its right side,
                // others center it; 5 and 6 are EDGE_LEFT and EDGE_RIGHT each combined with
                // EDGE_TOP. Example centered: key x 300, width 100, bubble 187 gives leftMargin
                // 257.
                if (key.edgeFlags == Keyboard.EDGE_LEFT || key.edgeFlags == 5) {
                    params.leftMargin = key.x - 1;
                } else if (key.edgeFlags == Keyboard.EDGE_RIGHT || key.edgeFlags == 6) {
                    params.leftMargin = key.x - (measureWidth - key.width);
                } else {
                    params.leftMargin = key.x - ((measureWidth/2) - (key.width/2));
                }

                // The bubble's bottom meets the key's bottom less marginTop, shifted down by the
                // bar height when the bar shows, and never above the top.
                params.topMargin = Math.max(0, key.y - (measureHeight - (key.height - marginTop)) + marginBarTop);

                mViewKeyboardParent.addView(previewKey, params);


            }

        }
    }

    @Override
    public void hideKeyPreview(Keyboard.Key key) {
        View previewKey = mViewKeyboardParent.findViewById(KEY_PREVIEW_ID);
        mViewKeyboardParent.removeView(previewKey);
    }

    @Override
    public void playClickSound(Keyboard.Key key){
        if (soundId.isEmpty()){
            return;
        }

        if (!mClickSoundEnabled) {
            return;
        }
        switch ((String) clickSound.get("soundType")) {
            case "soundPack" :

                // Alert-linked clicks play at full volume, as the stream volume already scales
                // them; others use mClickSoundVolume.
                if (clickSoundSameAsAlert) {
                    mSoundPool.play((int) soundId.get(0).get("id"), 1f, 1f, 1, 0, 1f);
                } else {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    float actualVolume = (float) audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    float maxVolume = (float) audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volume = this.mClickSoundVolume;
                    mSoundPool.play((int) soundId.get(0).get("id"), volume,
                            volume, 1, 0, 1f);
                }
                break;

            case "song" :

                // A song plays its next note on each key: the note name is matched against loaded
                // sound names, and currentNote advances, wrapping at the end. Example: notes [a,
                // b, c] with currentNote 2 plays c and resets to 0. A note not loaded stays
                // unplayed and the song does not advance.
                List songFileName = (List) clickSound.get("songFileName");
                String fileName = (String) songFileName.get(currentNote);
                int index = -1;
                for (int i = 0; i < soundId.size(); i++) {
                    HashMap sounds = soundId.get(i);
                    if (sounds.containsValue(fileName)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    if (clickSoundSameAsAlert) {
                        mSoundPool.play((int) soundId.get(index).get("id"), 1f, 1f, 1, 0, 1f);
                    } else {
                        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        mSoundPool.play((int) soundId.get(index).get("id"), mClickSoundVolume, mClickSoundVolume, 1, 0, 1f);
                    }
                    currentNote = (currentNote < (songFileName.size() - 1)) ? currentNote + 1 : 0;
                }
                break;

            default :

                break;
        }
    }

    @Override
    public void showSpaceBarMoveCursor(Keyboard.Key key) {
        // The bar is swapped for the cursor bar while the space bar drags the cursor.
        mViewBar.setVisibility(View.GONE);
        cursorViewBar.setVisibility(View.VISIBLE);
        Log.d("MainKeyboard","Move Cursor");
    }

    @Override
    public void hideSpaceBarMoveCursor() {
        cursorViewBar.setVisibility(View.GONE);
        mViewBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void spaceBarChangeLanguage(int direction) {
        Log.d("MainKeyboard","Change Language.");
        swipeChangeLanguage(direction);
    }

    @Override
    public void getSwipeLanguageLabel(int direction) {
        Log.d("MainKeyboard","Change Language.");
        getNextLanguageLabel(direction);
    }

    @Override
    public void spaceBarMoveCursor(int move) {

        // The word is committed first so the cursor moves over committed text.
        if (mComposing.length() > 0) {
            commitTyped(getCurrentInputConnection());
        }

        if (move < 0) {
            // commitText with empty text and -1 puts the cursor one character before its position,
            // 2 one character after, so each call moves by one.
            moveCursorLeft();
        }
        else if (move > 0) {
            moveCursorRight();
        }
    }

    private void moveCursorLeft() {
        InputConnection ic = this.getCurrentInputConnection();
        ic.commitText("", -1);
    }

    private void moveCursorRight() {
        InputConnection ic = this.getCurrentInputConnection();
        ic.commitText("", 2);
    }


    // ==== Keyboard Bubble Listener ====
    @Override
    public void keyboardBubbleSelectedLanguage(String new_lang_code) {
        // Selecting the current language from the bubble does nothing.
        if (!new_lang_code.equals(currentSelectedKeyboardLanguage)) {
            switchToLanguage(new_lang_code);
        }
    }

    @Override
    public void keyboardBubbleSelectedTheme(KeyboardTheme keyboardTheme) {
        // The bubble's last row ("add more") has no theme: it opens the store instead.
        if (keyboardTheme == null) {
            startActivity(new Intent(this, StoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        handleChangeTheme(keyboardTheme);
    }

    @Override
    public void keyboardBubbleShowSubscriptionExpiredInfo() {
        mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_DISPLAY_INFO, null);
    }


    @Override
    public void keyboardBubbleShareClicked(KeyboardTheme keyboardTheme) {
        // The share text resource has #THEME# and #URL# placeholders, filled with the theme name
        // and a link string resource.
        String share_text = getString(R.string.share_text);
        String play_store_url = getString(R.string.google_play_store_url);
        String shareText = share_text.replace("#THEME#", keyboardTheme.getThemeName());
        shareText = shareText.replace("#URL#", play_store_url);

        getCurrentInputConnection().commitText(shareText, 1);
    }

    @Override
    public void emojiItemClicked(EmojiItem emojiItem) {
        getCurrentInputConnection().commitText(emojiItem.text, 1);
    }

    @Override
    public void emojiDeleteText() {
        // Sends DEL to the editor directly, not touching mComposing.
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void emojiClosed() {
        mEmojiKeyboard = null;
    }


    //======================== BUDDY BAR HANDLE =========================================
    private void updateBuddyBarMenuContent() {
        int iconBuddyBarItemSize = (int) getResources().getDimension(R.dimen.bar_height);
        int buddyBarItemMargin = 10;
        int buddyBarItemBeginMargin = 15;
        mLayoutBuddyBarMenuContent.removeAllViews();

        AppPreferences appPreferences = AppPreferences.defaultPreferences(this);
        List<Map> buddyBarArrangeMenuMaps = (List<Map>) appPreferences.getObject("SettingArrangeMenubar", new TypeToken<List<Map>>(){}.getType());

        int count = 0;
        boolean showResizeButton = false;
        for (Map menu_item: buddyBarArrangeMenuMaps) {
            boolean status = (boolean) menu_item.get("status");
            if (status) {
                String name = menu_item.get("name").toString();
                BuddyBarItem buddyBarItem = new BuddyBarItem(this);
                buddyBarItem.setWillNotDraw(false);
                buddyBarItem.setListener(this);
                buddyBarItem.setMenuIconColorAndBackgroundColor(this, mCurrentActiveTheme);
                // buddy bar item ids, handled in buddyBarItemClicked
                switch (name) {
                    case "quicktext":
                        buddyBarItem.setId(BuddyBarItem.MENU_QUICK_TEXT_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_QUICK_TEXT_ID);
                        break;
                    case "cutefont":
                        buddyBarItem.setId(BuddyBarItem.MENU_CUTE_FONT_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_CUTE_FONT_ID);
                        break;
                    case "photo":
                        buddyBarItem.setId(BuddyBarItem.MENU_PHOTO_GALLERY_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_PHOTO_GALLERY_ID);
                        break;
                    case "textart":
                        buddyBarItem.setId(BuddyBarItem.MENU_TEXT_ART_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_TEXT_ART_ID);
                        break;
                    case "sticker":
                        buddyBarItem.setId(BuddyBarItem.MENU_STICKER_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_STICKER_ID);
                        break;
                    case "calculator":
                        buddyBarItem.setId(BuddyBarItem.MENU_CALCULATOR_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_CALCULATOR_ID);
                        break;
                    case "datetime":
                        buddyBarItem.setId(BuddyBarItem.MENU_DATETIME_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_DATETIME_ID);
                        break;
                    case "settings":
                        buddyBarItem.setId(BuddyBarItem.MENU_SETTINGS_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_SETTINGS_ID);
                        break;
                    case "contact":
                        buddyBarItem.setId(BuddyBarItem.MENU_CONTACT_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_CONTACT_ID);
                        break;
                    case "numberpad":
                        buddyBarItem.setId(BuddyBarItem.MENU_PHONE_PAD_ID);
                        buddyBarItem.setTag(BuddyBarItem.MENU_PHONE_PAD_ID);
                        break;
                    case "symbol":
                        buddyBarItem.setId(BuddyBarItem.MENU_SYMBOL);
                        buddyBarItem.setTag(BuddyBarItem.MENU_SYMBOL);

                        boolean showBadge = appPreferences.getBoolean("KeyBuddyBarSymbolBadgeShow", false);
                        buddyBarItem.setShowBadge(showBadge);
                        break;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconBuddyBarItemSize, iconBuddyBarItemSize);

                // The first item gets a 15 px start margin, the others 10 px on each side.
                if (count == 0) {
                    params.setMargins(buddyBarItemBeginMargin, 0, buddyBarItemMargin, 0);
                } else {
                    params.setMargins(buddyBarItemMargin, 0, buddyBarItemMargin, 0);
                }
                buddyBarItem.setLayoutParams(params);
                mLayoutBuddyBarMenuContent.addView(buddyBarItem);
                count++;
            } else {
                if (!showResizeButton) {
                    showResizeButton = true;
                }
            }
        }


        if (showResizeButton) {
            BuddyBarItem buddyBarItem = new BuddyBarItem(this);
            buddyBarItem.setWillNotDraw(false);
            buddyBarItem.setListener(this);
            buddyBarItem.setMenuIconColorAndBackgroundColor(this, mCurrentActiveTheme);
            buddyBarItem.setId(BuddyBarItem.MENU_MORE_ID);
            buddyBarItem.setTag(BuddyBarItem.MENU_MORE_ID);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconBuddyBarItemSize, iconBuddyBarItemSize);
            params.setMargins(buddyBarItemMargin, 0, buddyBarItemMargin, 0);
            buddyBarItem.setLayoutParams(params);
            mLayoutBuddyBarMenuContent.addView(buddyBarItem);
        }

        int addedKeyboardAppCount = 0;
        if (mKeyboardAppList.size() > 0) {

            for (Map keyboardApp: mKeyboardAppList) {
                BuddyBarItem buddyBarItem = new BuddyBarItem(this);
                buddyBarItem.setWillNotDraw(false);
                buddyBarItem.setListener(this);
                buddyBarItem.setMenuIconColorAndBackgroundColor(this, mCurrentActiveTheme);
                int keyboardAppId = (int) keyboardApp.get("id");
                int keyboardAppIndex = (int) keyboardApp.get("index");
                int keyboardAppIconImageId = (int) keyboardApp.get("iconImageId");

                buddyBarItem.setId(keyboardAppId);
                buddyBarItem.setTag(keyboardAppId);
                buddyBarItem.setIconImageId(keyboardAppIconImageId);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconBuddyBarItemSize, iconBuddyBarItemSize);

                if (addedKeyboardAppCount == 0) {
                    params.setMargins(buddyBarItemBeginMargin, 0, buddyBarItemMargin, 0);
                } else {
                    params.setMargins(buddyBarItemMargin, 0, buddyBarItemMargin, 0);
                }
                buddyBarItem.setLayoutParams(params);

                // An app index past the end is clamped, so with 5 children an index of 9 appends
                // at 5.
                if (keyboardAppIndex > (mLayoutBuddyBarMenuContent.getChildCount()-1)) {
                    keyboardAppIndex = mLayoutBuddyBarMenuContent.getChildCount();
                }
                mLayoutBuddyBarMenuContent.addView(buddyBarItem, keyboardAppIndex);
                addedKeyboardAppCount++;
            }
        }

        // Margins are recomputed after layout so the visible items spread evenly.
        updateBuddyBarItemMargin();

    }

    @Override
    public void buddyBarItemClicked(String  buddyBarTagId, boolean fromResize) {
        int buddyBarId = Integer.valueOf(buddyBarTagId);
        InputConnection inputConnection = getCurrentInputConnection();
        commitTyped(inputConnection);
        inputConnection.finishComposingText();

        // 40xx are buddy bar item ids, 70xx are mini app ids; 4012 is the resize item
        switch (buddyBarId) {
            case BuddyBarItem.MENU_CLOSE_SUGGEST_BAR_ID:
                closeSuggestBar(true);
                break;
            case BuddyBarItem.MENU_KEYBOARD_ID:
                switchToLetterKeyboardFromMenu();
                updateBuddyBarSelectedStatus(buddyBarId);
                break;

            case BuddyBarItem.MENU_QUICK_TEXT_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_QUICK_TEXT, null);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }

                updateBuddyBarBadgeStatus(buddyBarId);
                break;

            case BuddyBarItem.MENU_CUTE_FONT_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_CUTE_FONT, currentSelectedKeyboardLanguage);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }

                break;

            case BuddyBarItem.MENU_PHONE_PAD_ID:
                switchToPhoneNumberKeyboard();
                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;
            case BuddyBarItem.MENU_SYMBOL:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_SYMBOL, currentSelectedKeyboardLanguage);

                AppPreferences appPreferences = AppPreferences.defaultPreferences(getApplicationContext());
                appPreferences.setBoolean("KeyBuddyBarSymbolBadgeShow", false);
                updateBuddyBarBadgeStatus(buddyBarId);
                updateBuddyBarSelectedStatus(buddyBarId);
                break;
            case BuddyBarItem.MENU_CALCULATOR_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_CALCULATOR, null);

                appPreferences = AppPreferences.defaultPreferences(getApplicationContext());
                appPreferences.setBoolean("KeyBuddyBarCalculatorBadgeShow", false);
                updateBuddyBarBadgeStatus(buddyBarId);

                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }

                break;

            case BuddyBarItem.MENU_CONTACT_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_CONTACT, null);

                appPreferences = AppPreferences.defaultPreferences(getApplicationContext());
                appPreferences.setBoolean("KeyBuddyBarContactBadgeShow", false);
                updateBuddyBarBadgeStatus(buddyBarId);
                updateBuddyBarSelectedStatus(buddyBarId);
                break;

            case BuddyBarItem.MENU_SETTINGS_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_SETTING_APP, null);
                updateBuddyBarBadgeStatus(buddyBarId);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case BuddyBarItem.MENU_DATETIME_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_DATE_TIME, null);
                updateBuddyBarBadgeStatus(buddyBarId);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case BuddyBarItem.MENU_PHOTO_GALLERY_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_PHOTO_GALLERY, null);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case BuddyBarItem.MENU_MICROPHONE_ID:
                Helper.setMicroPhoneCautionBadgeDisplayStatus(getApplicationContext(), false);
                hideBuddyBarMicrophoneBadge();

                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_NEW_FEED, null);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }

                break;

            case BuddyBarItem.MENU_TEXT_ART_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_TEXT_ART, null);

                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case BuddyBarItem.MENU_STICKER_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_STICKER, null);
                if (fromResize) {
                    updateBuddyBarSelectedStatus(BuddyBarItem.MENU_MORE_ID);
                } else {
                    updateBuddyBarSelectedStatus(buddyBarId);
                }
                break;

            case BuddyBarItem.MENU_MORE_ID:
                mMiniAppManager.activateKeyboardApp(KeyboardApp.MINI_APP_ID_MORE_APP, null);
                updateBuddyBarBadgeStatus(buddyBarId);
                updateBuddyBarSelectedStatus(buddyBarId);
                break;

            case BuddyBarItem.MENU_SPECIAL_EFFECT_ID:
                handleIconKeyboardEffectClick();
                break;
            case BuddyBarItem.MENU_HIDDEN_ID:
                Log.d("buddybar click", "hidden button");
                handleClose();
                break;
            default:
                // Keyboard apps from loadFeature use their random id; any running app is closed
                // before that id is activated.
                mMiniAppManager.deactivateApp();
                mMiniAppManager.activateKeyboardApp(buddyBarId, null);
                updateBuddyBarSelectedStatus(buddyBarId);
                break;
        }

        // Every buddy bar click logs subscription usage.
        updateSubscriptionLogData();
    }

    /**
     * Spreads leftover bar width as extra margins once widths are known, on phones only. Example:
     * bar 1000 px with 100 px items fits 8 (the 9th would need 1080), leaving left_width 1000 -
     * 960 + 50 + 10 = 100 and a margin of 100 / 8 / 2 = 6 per side.
     */
    private void updateBuddyBarItemMargin() {
        if (Utils.isTablet(this.getApplicationContext())) return;
        mViewBarMenu.post(new Runnable() {
            @Override
            public void run() {
            int padding_of_start_item = 20;
            int item_width = 0;
            int total_width = 0;
            int last_item_position = 1;
            int margin = 0;


            for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
                BuddyBarItem bbi = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
                item_width = bbi.getWidth();
                int plus_width = total_width + bbi.getWidth() + 20;
                if (plus_width < mViewBarMenu.getWidth()) {
                    total_width += bbi.getWidth() + 20;
                    last_item_position = i;
                    } else {
                        break;
                    }
                }

            // Margins change only when some items do not fit, i.e. the last fitting index is below
            // the last child.
            if (last_item_position < (mLayoutBuddyBarMenuContent.getChildCount() - 1)) {

                int left_width = (mViewBarMenu.getWidth() - total_width) + (item_width/2) + 10;
                int item_count = last_item_position+1;
                margin = left_width / item_count / 2;

                for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
                    BuddyBarItem bbi = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bbi.getWidth(), bbi.getHeight());

                    if (i == 0) {
                        params.setMargins(margin+padding_of_start_item, 0, margin+10, 0);
                    } else {
                        params.setMargins(margin+10, 0, margin+10, 0);
                    }
                    bbi.setLayoutParams(params);

                    }
                }

            }
        });

    }


    /**
     * Clears the badge on each buddy bar item that shows one; the id argument does not narrow
     * this.
     */
    private void updateBuddyBarBadgeStatus(int buddyBarId) {
        for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
            BuddyBarItem bbi = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
            if (bbi.getClass().equals(BuddyBarItem.class)) {

                if(bbi.isShowBadge()) {
                    bbi.setShowBadge(false);
                    bbi.removeBadge();
                }
            }
        }
    }




	/**
	 * Marks the item with the given id as selected and all others as not; the keyboard and
	 * microphone buttons are checked separately because they live outside the menu container.
	 */
	private void updateBuddyBarSelectedStatus(int selectedAppId) {
		if (selectedAppId == BuddyBarItem.MENU_KEYBOARD_ID) {
			mButtonKeyboard.setSelected(true);
		}
		else {
			mButtonKeyboard.setSelected(false);
		}

		if (selectedAppId == BuddyBarItem.MENU_MICROPHONE_ID) {
			mButtonMicrophone.setSelected(true);
		}
		else {
			mButtonMicrophone.setSelected(false);
		}

		for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
			BuddyBarItem item = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
			if (item.getClass().equals(BuddyBarItem.class)) {
				if (selectedAppId == item.getId()) {
					item.setSelected(true);
				}
				else {
					item.setSelected(false);
				}
			}
		}
	}

	@Override
	public void miniAppPushText(String text) {
		Log.d("MainKeyboard", "miniAppPushText --> " + text);

		// Any composing span is ended before the mini app's text is inserted.
		getCurrentInputConnection().finishComposingText();
		getCurrentInputConnection().commitText(text, 1);
		commitTyped(getCurrentInputConnection());
		updateSubscriptionLogData();
	}

	@Override
	public void miniAppSentKeyCode(int keyCode) {
		// Treated exactly like a tapped key, so composing and shortcuts apply.
		onKey(keyCode, (new int[]{keyCode}));
	}


	@Override
	public void miniAppGoToApp(String appId) {

		// Three app ids open activities; any other id is ignored.
		if (appId != null && appId.equals("pastelapp-11")) {
			Intent intent = new Intent(this, QuickTextListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("keyboard_keyword", appId);
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
		}
		else if (appId != null && appId.equals("pastelapp-20")) {
			mMiniAppManager.deactivateApp();

			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
		else if (appId != null && appId.equals("pastelapp-12")) {
			Intent intent = new Intent(getApplicationContext(), ArrangeBuddyBarAppsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
	}

	@Override
	public void miniAppSelectedCuteFont(int cuteFontId, String languageCode) {

		AppPreferences preferences = AppPreferences.defaultPreferences(getApplicationContext());
		// The font id is read back from preferences, where the mini app stored it, and its
		// character map prepared before any mapped text is sent.
		mSelectedCuteFontId = preferences.getInt("SettingSelectedCuteFontId", 0);
		UnicodeFontManger.getInstance(getApplicationContext()).prepareFont(mSelectedCuteFontId);

		mMiniAppManager.deactivateApp();
		updateBuddyBarSelectedStatus(Integer.valueOf(mButtonKeyboard.getTag().toString()));
		// The language changes only when it differs from the current one. Otherwise the letter
		// keyboard is simply shown again. languageCode must not be null.
		if (!languageCode.equals(currentSelectedKeyboardLanguage)) {
			switchToLanguage(languageCode);
		}
		else {
			switchToLetterKeyboardFromMenu();
		}
		updateSubscriptionLogData();
	}


	@Override
	public void miniAppSentContent(String label, String mimeType, File image) {
		updateSubscriptionLogData();
		doCommitContent(label, mimeType, image);
	}


	@Override
	public void miniAppEditText(boolean replaceComposing, String editText) {
		// Without replace, the current composing span is ended so the new text gets its own span.
		if (!replaceComposing) {
			getCurrentInputConnection().finishComposingText();
		}
		getCurrentInputConnection().setComposingText(editText, 1);
		updateSubscriptionLogData();
	}

	@Override
	public void miniAppUpdatePreference() {
		updatePreferenceValue();
	}


	/**
	 * Sends an image file to the editor through commitContent, backed by a FileProvider URI. API
	 * 25 and later pass the read grant as a flag; older versions grant read permission to the
	 * editor's package explicitly.
	 */
	private void doCommitContent(
			@NonNull String label,
			@NonNull String mimeType,
			File gifFile
	) {

		final EditorInfo editorInfo = getCurrentInputEditorInfo();

		// Validate packageName again just in case.
		if (!validatePackageName(editorInfo)) {
			return;
		}

		final Uri contentUri = FileProvider.getUriForFile(this, "com.veldaro.pastelkeyboard.inputcontent", gifFile);

		int flags = 0;
		if (Build.VERSION.SDK_INT >= 25) {
			flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
		} else {
			try {
				grantUriPermission(
						editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (Exception e) {
				Log.e("MainKeyboard", "grantUriPermission failed packageName="
						+ editorInfo.packageName + " contentUri=" + contentUri, e);
			}
		}


		final InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(contentUri, new ClipDescription(label, new String[]{mimeType}),null);
		final boolean supported = InputConnectionCompat.commitContent(getCurrentInputConnection(), getCurrentInputEditorInfo(), inputContentInfoCompat, flags, null);

		// When the editor does not accept the content, the file is offered through a share chooser
		// instead.
		if (!supported) {
			// Fall back to sharing the file when the editor does not accept the content
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setType(mimeType);
			share.putExtra(Intent.EXTRA_STREAM, contentUri);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (share.resolveActivity(getPackageManager()) != null) {
				startActivity(Intent.createChooser(share, "share image").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}


	@Override
	public void miniAppSendNewsFeedEmptyStatus(boolean isEmpty) {
		if (isEmpty) {
			hideBuddyBarMicrophone();
			if (mButtonKeyboard != null) {
				clearUnWantedViewByFocusIn("");
				switchToLetterKeyboardFromMenu();
				updateBuddyBarSelectedStatus(Integer.valueOf(mButtonKeyboard.getTag().toString()));
			}
		}

	}

	@Override
	public void miniAppOpenMiniApp(int index) {
		buddyBarItemClicked(String.valueOf(index), true);
	}

	/**
	 * Returns true if we can determine that the editor supports committing the given
	 * {@code mimeType}, false otherwise.
	 *
	 * <p>Applications need to check the return value and decide fallback implementations when
	 * {@code false} is returned.</p>
	 *
	 * @param inputEditorInfo the {@code EditorInfo} to be checked.
	 * @param mimeType the MIME type in question.
	 * @return {@code true} if we can guarantee that the editor supports committing content with
	 * {@code mimeType}.
	 */
	private boolean isCommitContentSupported(
			@Nullable EditorInfo inputEditorInfo, @NonNull String mimeType) {
		if (inputEditorInfo == null) {
			return false;
		}

		// InputConnection#commitContent() should not be called if InputConnection is already closed.
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return false;
		}

		// Make sure that the editor is still connected.
		if (!validatePackageName(inputEditorInfo)) {
			return false;
		}


		for (final String supportedMimeType : EditorInfoCompat.getContentMimeTypes(
				inputEditorInfo)) {
			if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Validates packageName of the editor.
	 *
	 * @param editorInfo the {@link EditorInfo} object for which packageName to be validated.
	 * @return {@code false} if {@code editorInfo#packageName} is {@code null} or an unexpected
	 * one. {@code true} if not.
	 */
	private boolean validatePackageName(@Nullable EditorInfo editorInfo) {
		if (editorInfo == null) {
			return false;
		}
		final String packageName = editorInfo.packageName;
		if (packageName == null) {
			return false;
		}

		// In Android L MR-1 and prior devices, EditorInfo#packageName is not a reliable identifier of
		// the target application because:
		//   1. a malicious application can craft EditorInfo#packageName
		//   2. the system does not have a way to check if EditorInfo#packageName is true
		// Thus an additional verification is introduced.
		//   Caveat: Even on M and later devices, there is no guarantee that the reported package name
		//   is not spoofed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// No need to perform further validation since we can safely assume that EditorInfo is not
			// spoofed on M and later devices.
			return true;
		}

		final InputBinding inputBinding = getCurrentInputBinding();
		if (inputBinding == null) {
			// Due to b.android.com/225029, it is possible that getCurrentInputBinding() returns
			// null even after onStartInputView() is called.
			Log.e("MainKeyboard", "inputBinding should not be null here. "
					+ "You are likely to be hitting b.android.com/225029");
			return false;
		}

		// The editor's process uid from the binding is checked against the reported package name.
		final int packageUid = inputBinding.getUid();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
			try {
				// checkPackage throws when the uid does not own the package, which counts as
				// invalid.
				appOpsManager.checkPackage(packageUid, packageName);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		// Before KitKat, the package must be one of the packages sharing that uid.
		final PackageManager packageManager = getPackageManager();
		final String possiblePackageNames[] = packageManager.getPackagesForUid(packageUid);
		for (final String possiblePackageName : possiblePackageNames) {
			if (packageName.equals(possiblePackageName)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Visibility changes alter the space left in the bar, so margins are recomputed.
	 */
	private void displayBuddyBarMicrophone() {
		mButtonMicrophone.setVisibility(View.VISIBLE);
		updateBuddyBarItemMargin();
	}


	private void hideBuddyBarMicrophone() {
		mButtonMicrophone.setVisibility(View.GONE);
		updateBuddyBarItemMargin();
	}


	private void displayBuddyBarMicrophoneBadge() {
		mButtonMicrophone.setShowCautionBadge(true);
		mButtonMicrophone.invalidate();
	}

	private void hideBuddyBarMicrophoneBadge() {
		mButtonMicrophone.setShowCautionBadge(false);
		mButtonMicrophone.removeBadge();
	}

	
	/**
	 * Also stores "ShowLogoAnimation" as true, so the next updatePreferenceValue sets
	 * drawSettingEffectKeyboard.
	 */
	private void displayBuddyBarSpecialEffect() {
		mButtonSpecialEffect.setVisibility(View.VISIBLE);
		updateBuddyBarItemMargin();

		mButtonSpecialEffect.invalidate();

		AppPreferences preferences = AppPreferences.defaultPreferences(this);
		preferences.setBoolean("ShowLogoAnimation", true);
		
	}

	
	private void hideBuddyBarSpecialEffect() {
		mButtonSpecialEffect.setVisibility(View.GONE);
		updateBuddyBarItemMargin();
		mButtonSpecialEffect.invalidate();
	}


	/**
	 * Registers a keyboard app for the buddy bar; its id is random from 11111 to 99999
	 * (nextInt(88889) gives 0 to 88888) and serves as both view id and mini app id.
	 */
	public void loadFeature(String className, Integer index, int iconImageId) {

		int appId = new Random().nextInt(88889) + 11111;

		Map item = new HashMap();

		item.put("className", className);
		item.put("index", index);
		item.put("id", appId);
		item.put("iconImageId", iconImageId);

		mKeyboardAppList.add(item);
	}

	/**
	 * Commits composing characters [start, end) and keeps the rest composing in one batch edit;
	 * end is clamped to the length. Example: 12 composing characters with end 2 commit the first 2
	 * and keep 10.
	 */
	private void commitSomeTextInComposingText(int start, int end) {
		if (end > mComposing.length()) {
			end = mComposing.length();
		}

		if (getCurrentInputConnection() != null) {
			getCurrentInputConnection().beginBatchEdit();
			String textCommit = mComposing.toString().substring(start, end);
			String output = getOutputText(textCommit);
			getCurrentInputConnection().commitText(output, 1);
			mComposing.delete(start, end);
			String composingText = mComposing.toString();
			String outputComposingText = getOutputText(composingText);
			getCurrentInputConnection().setComposingText(outputComposingText, 1);
			getCurrentInputConnection().endBatchEdit();
		}
	}

	/**
	 * Only th_th counts as Thai; every other code uses the English paths.
	 */
	private boolean isThaiKeyboard() {

		if(currentSelectedKeyboardLanguage.equals("th_th")) {
			return true;
		}
		else {
			return false;
		}
	}


	// Pastel App Backend


	public void getNewsFeed() {
		Boolean latestGetNewsFeedMoreThanOneDay = Helper.isLatestGetNewsFeedMoreThanOneDay(getApplicationContext());
		if (latestGetNewsFeedMoreThanOneDay) {
			// Call get news feed api
			handleCallingApiGetNewsFeed();
		}
		else {
			// Check if any news feed item
			boolean hasNewsFeed = haveNewsFeedItem();
			if (hasNewsFeed) {
				displayBuddyBarMicrophone();
			}
		}
	}

	/**
	 * Stores new news items and flags the microphone badge for each; items already stored or
	 * deleted are skipped, and entries missing any of the five keys are dropped.
	 */
	public void handleCallingApiGetNewsFeed() {
		StoreManager.getInstance(getApplicationContext()).getNewsFeed(getApplicationContext(), new StoreManager.APIManagerListener() {
			@Override
			public void onResult(Object result) {
				JSONArray jsonArray = (JSONArray)result;
				List<ItemHelper> newsFeedList = new ArrayList<>();

				List<Integer> existingIdList = getExistingNewsFeedItemsId();


				for(int i = 0; i < jsonArray.length(); i++){

					try {
						JSONObject itemObject = jsonArray.getJSONObject(i);

						if (itemObject.has("message_id") && itemObject.has("title") && itemObject.has("message")
								&& itemObject.has("link_url") && itemObject.has("display_date")) {

							Integer messageId = itemObject.getInt("message_id");
							String title = itemObject.getString("title");
							String message = itemObject.getString("message");
							String linkUrl = itemObject.getString("link_url");

							String displayDate = itemObject.getString("display_date");
							// Only the text before the first space of display_date is kept as the
							// item date.
							String dateArr[] = displayDate.split(" ");
							String date = dateArr[0];

							if (!existingIdList.contains(messageId) ) {

								ItemHelper item = new ItemHelper();
								item.setItemId(messageId);
								item.setItemTitle(title);
								item.setItemContent(message);
								item.setItemLinkUrl(linkUrl);
								item.setItemDate(date);

								newsFeedList.add(item);

								// Store the new message
								Helper.addNewsFeedItem(getApplicationContext(), item);

								// Update microphone display badge status
								Helper.setMicroPhoneCautionBadgeDisplayStatus(getApplicationContext(), true);

								displayBuddyBarMicrophoneBadge();
							}
						}
					}
					catch (JSONException e) {
						Log.e("JSONException", "MainPastelKeyboard GetNewsFeed : " +e.getMessage());
					}
				}

				// Update Last Get News Feed Time Stamp
				Helper.setLatestGetNewsFeedTimeStamp(getApplicationContext());

				Log.d("MainKeyboard", "Get NewsFeed onResult: " + jsonArray.toString());

				boolean hasNewsFeed = haveNewsFeedItem();
				if (hasNewsFeed) {
					displayBuddyBarMicrophone();
				}
			}

			@Override
			public void onError(APIError error) {

				Log.d("MainKeyboard", "Get NewsFeed Fail: " + error.toString());

			}
		});
	}


	/**
	 * Ids of stored and deleted items together, so a deleted message is never added again.
	 */
	private List<Integer> getExistingNewsFeedItemsId() {
		List<ItemHelper> newsFeedList = Helper.getNewsFeedItems(getApplicationContext());
		List<ItemHelper> deletedFeedList = Helper.getDeletedNewsFeedItems(getApplicationContext());
		List<Integer> idList = new ArrayList<>();

		if (newsFeedList != null && newsFeedList.size() > 0) {
			for (ItemHelper item : newsFeedList) {
				idList.add(item.getItemId());
			}
		}

		if (deletedFeedList != null && deletedFeedList.size() > 0) {
			for (ItemHelper item : deletedFeedList) {
				idList.add(item.getItemId());
			}
		}

		return idList;
	}

	private boolean haveNewsFeedItem() {
		List<ItemHelper> newsFeedList = Helper.getNewsFeedItems(getApplicationContext());
		if (newsFeedList != null && newsFeedList.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}


	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		// Not required
	}


	@Override
	public void onEmojiPressed(String emoji) {
		commitPickSuggestion(emojiReplaceWord, emoji);
		lockAutoSuggestion = false;
		mViewKeyboardParent.removeView(previewEmoji);
	}

	@Override
	public void onCloseEmojiPreview() {
		mViewKeyboardParent.removeView(previewEmoji);
	}

	@Override
	public void swipeUp() {
		// Not required
	}

	/**
	 * Quick Add Text
	 * Override method to receive an event when the clip data changes.
	 */
	@Override
	public void onPrimaryClipChanged() {
		ClipData clip = clipboardManager.getPrimaryClip();
		if (clip != null) {
			Log.d("MainKeyboard", "********** clip changed, clipData: " + clip.getItemAt(0));

			ClipData.Item clipItem = clip.getItemAt(0);
			AppPreferences preferences = AppPreferences.defaultPreferences(getApplicationContext());
			if (clipItem != null && clipItem.getText() != null) {
				String clipText = clipItem.getText().toString().trim();

				boolean isQuickAddEnabled = preferences.getBoolean("SettingQuickAddEnabled", true);
				boolean isAutoAddEnabled = preferences.getBoolean("SettingAutoAddEnabled", false);

				if (!clipText.equals("")) {
					if (isAutoAddEnabled) {
						// Do Auto add
						if (isQuickTextAppActivated()) {
							ObservingService.defaultService().postNotification("OBSERVING_AUTO_ADD_QUICK_TEXT", clipText);
						}
						else {
							QuickTextItem item = QuickTextApp.prepareQuickAddItem(clipText);
							new QuickTextApp.InsertQuickTextAsync(getApplicationContext()).execute(item);
						}
						addQuickTextBadge();
					}
					else {
						// Only do Quick Add
						if (isQuickAddEnabled) {
							preferences.setString("SettingQuickAddText", clipText);
							ObservingService.defaultService().postNotification("OBSERVING_UPDATE_QUICK_ADD_TEXT", clipText);
							addQuickTextBadge();
						}
					}
				}
			}
		}
	}

	/**
	 * The badge is skipped while the quick text app is open, since its content is already showing.
	 */
	private void addQuickTextBadge() {
		if (!isQuickTextAppActivated()) {
			// Add Quick Text badge in Buddy Bar
			if (mLayoutBuddyBarMenuContent != null) {
				for (int i = 0; i < mLayoutBuddyBarMenuContent.getChildCount(); i++) {
					BuddyBarItem item = (BuddyBarItem) mLayoutBuddyBarMenuContent.getChildAt(i);
					if (item.getClass().equals(BuddyBarItem.class)) {
						if (item.getId() == BuddyBarItem.MENU_QUICK_TEXT_ID) {
							item.setShowBadge(true);
							item.invalidate();
						}
					}
				}
			}
		}
	}

	private boolean isQuickTextAppActivated() {
		if (mMiniAppManager != null && (mMiniAppManager.getCurrentActiveKeyboardApp() == KeyboardApp.MINI_APP_ID_QUICK_TEXT)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Default sound id 0 is always available, songs never, other ids only when listed in
	 * availableSoundIds.
	 */
	private boolean checkAvailableSound(double soundId, String soundType, int[] availableSoundIds) {
		// The default sound is always available
		if (soundId == 0.0) {
			return true;
		}

		if (soundType.equals("song")) {
			return false;
		}

		boolean isAvailable = false;
		for (int i = 0; i < availableSoundIds.length; i++) {
			if (availableSoundIds[i] == soundId) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	/**
	 * Toggles event animations, storing the new value and applying it at once.
	 */
	private void handleIconKeyboardEffectClick() {
		AppPreferences preferences = AppPreferences.defaultPreferences(getApplicationContext());
		boolean isShowEventAnimation = preferences.getBoolean("ShowEventAnimationKeyBoard", true);

		// Toggle the keyboard event animation
		preferences.setBoolean("ShowEventAnimationKeyBoard", !isShowEventAnimation);
		showEventAnimation = !isShowEventAnimation;
		mButtonSpecialEffect.invalidate();
	}

	private boolean shouldLockCuteFontItem(int cuteFontId) {
		return false;
	}



	/**
	 * Loads the selected click sounds into the pool captured at construction, in the background.
	 * The result is a list of {name, id} maps and is applied only if that pool is still the
	 * service's current one.
	 */
	private static class LoadSoundPoolAsync extends AsyncTask<HashMap, Void, ArrayList<HashMap>> {
		WeakReference<MainKeyboard> context;
		SoundPool pool;

		public LoadSoundPoolAsync(MainKeyboard context){

			this.context = new WeakReference<>(context);
			this.pool = context.mSoundPool;

		}

		@Override
		protected ArrayList<HashMap> doInBackground(HashMap... params) {
			ArrayList<HashMap> soundList = new ArrayList<>();
			if (params != null) {
				String soundType = (String)params[0].get("soundType");

				if (context != null && pool != null) {
					switch (soundType) {
						case "soundPack":
							// Id 0 is the built-in tock sound from raw resources; other sound
							// packs load from assets under click_sound.
							if ((Double)params[0].get("id") == 0) {
								try {
									HashMap item = new HashMap();
									item.put("name", "Default");
									item.put("id", pool.load(context.get(), R.raw.default_tock_sound, 1));
									soundList.add(item);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else {
								// Load click sound from asset file
								String soundFileName = (String)params[0].get("soundFileName");

								try{
									AssetFileDescriptor afd = context.get().getAssets().openFd("click_sound/" + soundFileName);
									HashMap item = new HashMap();
									item.put("name", soundFileName);
									item.put("id", pool.load(afd, 1));
									soundList.add(item);
									afd.close();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						case "song":
							// Load song from asset file
							List<String> songFileNameList = (List<String>)params[0].get("songFileName");

							// Repeated note names are loaded once; playClickSound finds each
							// note's id by name.
							List<String> uniqueSongFileName = new ArrayList<>();
							for (int i = 0; i < songFileNameList.size(); i++) {
								if (!uniqueSongFileName.contains(songFileNameList.get(i))) {
									uniqueSongFileName.add(songFileNameList.get(i));
								}
							}

							for (int i = 0; i < uniqueSongFileName.size(); i++) {
								try {
									AssetFileDescriptor afd = context.get().getAssets().openFd("note_sound/" + uniqueSongFileName.get(i) + ".m4a");
									HashMap item = new HashMap();
									item.put("name", uniqueSongFileName.get(i));
									item.put("id", pool.load(afd, 1));
									soundList.add(item);
									afd.close();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
					}
				}
				else if (pool != null) {
					HashMap item = new HashMap();
					item.put("name", "Default");
					item.put("id", pool.load(context.get(), R.raw.default_tock_sound, 1));
					soundList.add(item);
				}
			}
			return soundList;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap> soundList) {
			MainKeyboard keyboard = context.get();
			// A pool replaced or released meanwhile means these ids are stale, so they are
			// dropped.
			if (keyboard != null && keyboard.mSoundPool == pool) {
				keyboard.loadSoundClick(soundList);
			}
		}
	}

}
