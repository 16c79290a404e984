/*
 * Runs the app's main screen: a bottom tab bar paired with a ViewPager that cannot be swiped,
 * where tabs and pages are rebuilt together whenever subscription status changes, because
 * subscribers get one tab fewer. onCreate sets up billing, analytics, ad-loop prompts, store
 * downloads and seasonal event animations, and registers observers on the shared ObservingService,
 * which onDestroy removes under the same keys. Tab choices go onto a back-press stack, so Back
 * walks through earlier tabs once the current page's own fragment stack is empty. onResume drives
 * a permission chain started by intent extras, and onRequestPermissionsResult either continues the
 * chain, shows a dialog pointing to app settings, or closes the task with finishAffinity. onPause
 * and onResume stop and restart the event animation, and onStop schedules a reminder notification.
 */
package com.veldaro.pastelapp;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.github.jinatonic.confetti.ConfettiManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.veldaro.adapter.DefaultPagerAdapter;
import com.veldaro.adlooplibrary.AdLoopManager;
import com.veldaro.component.NoSwipeViewPager;
import com.veldaro.component.PopupDialog;
import com.veldaro.eventanimation.EventAnimation;
import com.veldaro.eventanimation.HalloweenAnimation;
import com.veldaro.eventanimation.PreHalloweenAnimation;
import com.veldaro.eventanimation.SakuraAnimation;
import com.veldaro.fragment.EmptyFragment;
import com.veldaro.fragment.FavoriteFragment;
import com.veldaro.fragment.KeyboardPreviewFragment;
import com.veldaro.fragment.MyThemesFragment;
import com.veldaro.fragment.RootFragment;
import com.veldaro.fragment.SettingFragment;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.BillingManager;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.EmojiSuggestionManager;
import com.veldaro.manager.KeyboardSubscriptionLog;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.EventInfo;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.LocalNotificationServices;
import com.veldaro.services.MainFragmentBackStackNavigation;
import com.veldaro.services.ObservingService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the BillingProvider by handing out the BillingManager created in onCreate. It also
 * takes the SettingFragment sign-out callback, the ad-loop callbacks and the tab-selection
 * callback of the bottom bar.
 */
public class MainActivity extends FragmentSupportActivity implements BillingProvider, SettingFragment.OnSignOutSuccessListener
        , AdLoopManager.AdLoopListener, AHBottomNavigation.OnTabSelectedListener {

    private static final String TAG = "MainActivity";

    private ConstraintLayout mainLayout;
    private AHBottomNavigation mMainBottomNavigation;
    private NoSwipeViewPager mViewPager;
    private DefaultPagerAdapter mPagerAdapter;
    private Toolbar mToolbar;
    private LocalNotificationServices localNotificationServices;
    private String mCurrentToolbarTitle;
    /**
     * Stack of visited tab positions, newest last. onCreate seeds it with DEFAULT_TAB,
     * onTabSelected pushes, and onBackPressed pops it to choose the tab to return to.
     */
    private List<Integer> mStackBackPressedHandle;
    /**
     * Tab last shown in the pager, written on pager tab selection and after a tab rebuild.
     */
    private int mLastButtonBarPosition;
    /**
     * Set when a subscription change arrives while the activity is stopped and cannot rebuild its
     * tabs; onResume clears it and rebuilds.
     */
    private boolean shouldReloadPageForSubscription;
    /**
     * True between the setCurrentItem that onBackPressed makes on the tab bar and the
     * onTabSelected call that follows, so that call does not push the tab onto the stack a second
     * time.
     */
    private boolean mAfterBackPressed;
    private BillingManager mBillingManager;
    private Observer observerLoginSuccess;
    private Observer observerBrowsePack;
    private Observer observerValidateSubscription;
    private Observer observerSubscriptionChangeStatus;
    private Observer observerOpenStore;
    private Observer observerUpdateTabBarBadge;
    private Observer observerOpenNewStore;
    private EventAnimation eventAnimation;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static final String KEY_REQUIRE_READ_EXTERNAL_PERMISSION = "RequireReadExternalPermission";
    public static final String KEY_REQUIRE_READ_CONTACT_PERMISSION = "RequireReadContactPermission";

    public static final String KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION = "RequireReadCallContactPermission";
    public static final String KEY_REQUIRE_CALL_CONTACT_PERMISSION = "RequireCallContactPermission";

    /**
     * Request codes passed to requestPermissions in onResume and matched in
     * onRequestPermissionsResult.
     */
    private static final int MAIN_REQUEST_READ_CONTACT_PERMISSION = 0x7E;
    private static final int MAIN_REQUEST_CALL_PHONE_PERMISSION = 0x7f;
    private static final int ADD_KEYBOARD_TUTORIAL_REQUEST = 6001;
    /**
     * Rationale values read just before each request. False before and false again after a denial
     * is how onRequestPermissionsResult detects a permanent denial.
     */
    private boolean contactPermissionRation;
    private boolean callPermissionRation;

    /**
     * Index of the My Themes tab and page, shown at start and kept as the base of the back-press
     * stack.
     */
    private static final int DEFAULT_TAB = 1;

    /**
     * Launch count at which the first ad-loop prompt may appear, and the launch interval between
     * later prompts.
     */
    public int adLoopfirstTimePresent = 3;
    public int adLoopIntervalCount = 2;
    private ConfettiManager confettiManager;                //particle animation

    private boolean showEventAnimation;
    private Timer eventTimer;
    /**
     * Two timers drive the non-particle event animation at different periods; see
     * setTimerAnimation.
     */
    private Timer eventTimer2;


    private boolean activityIsStopped;  //for set flag need reload page after finish subscription

    private boolean isOpenNeverDialog = false;      //check open permission dialog or not
    private AnimatorSet eventAnimatorSet;


    private long eventAnimationInterval = 1500;      // for set rerun interval
    private long eventAnimationInterval2 = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Create and initialize BillingManager which talks to BillingLibrary
        BillingManager.getInstance().createBillingClient(this,"billingClientMain");
        mBillingManager = BillingManager.getInstance();

        // Logs an app-open analytics event with fixed item id and name values.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "NAME_OPEN_MAIN_ACTIVITY");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN,bundle);

        // Requests the Firebase instance id only to log whether the request worked; the token
        // itself is not read here.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        Log.d(TAG, "Firebase Token received");
                    }
                });
        // Read before Setting.addCountLaunch further down, so every count comparison in onCreate
        // uses the value from before this launch.
        int appOpenCountTime = Setting.getAppLaunchCount();


        // The stack starts with the default tab, so Back from any other tab returns there before
        // the activity closes.
        mStackBackPressedHandle = new ArrayList<>();
        mStackBackPressedHandle.add(DEFAULT_TAB);
        MainFragmentBackStackNavigation.getInstance();
        setContentView(R.layout.activity_main);

        mainLayout = (ConstraintLayout) findViewById(R.id.main_layout);


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Resets the stored keyboard language to en_us each time this activity is created.
        Helper.setSharePreferenceValue(this, "CurrentSelectedKeyboardLanguage", "en_us");

        mMainBottomNavigation = (AHBottomNavigation) findViewById(R.id.navigation);
        // Tabs are added before the pager is built. Both use the same subscription check, so each
        // tab index matches its page index.
        addBottomNavigationItems(false);
        setupBottomNavBehaviors();
        setupBottomNavStyle();
        mMainBottomNavigation.setOnTabSelectedListener(this);


        setupViewPager();
        // Tab bar, saved position and pager are all set to the default tab; the pager switches
        // without a scroll animation.
        mMainBottomNavigation.setCurrentItem(DEFAULT_TAB);
        mLastButtonBarPosition = DEFAULT_TAB;
        mViewPager.setCurrentItem(DEFAULT_TAB, false);


        // The observers below are registered further down and removed in onDestroy with matching
        // keys. A key changed in only one of those places leaves an observer attached after
        // destroy.
        observerLoginSuccess = new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                StoreManager.getInstance(getApplicationContext()).loadQuickText();//for download quick text if user login after open main activity
            }
        };

        observerBrowsePack = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Tab 1 is My Themes.
                mMainBottomNavigation.setCurrentItem(1);
            }
        };

        // The posted argument is cast to Boolean, so this notification must carry a non-null
        // Boolean. When it is true, the flag also makes onResume rebuild the tabs once more.
        observerValidateSubscription = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if ((Boolean) arg) {
                    shouldReloadPageForSubscription = true;
                    updateSubscriptionPremiumUI();
                }
            }
        };

        observerSubscriptionChangeStatus = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // While the activity is stopped, updateSubscriptionPremiumUI does nothing, so the
                // flag defers the rebuild to onResume.
                if (activityIsStopped) {
                    shouldReloadPageForSubscription = true;
                }
                updateSubscriptionPremiumUI();
            }
        };

        observerOpenStore = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Rebuilds the tabs for the current subscription state before the store screen
                // opens.
                updateSubscriptionPremiumUI();
                presentStoreActivity();
            }
        };

        //for change badge of vip package in store page and new theme in store
        observerUpdateTabBarBadge = new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                // Clears the badge at index 3 when neither the store badge preference nor a pack
                // update calls for one. Otherwise updateTabBarBadge resets all badges.
                if (!AppPreferences.defaultPreferences(getApplicationContext()).getBoolean("KeyTabberStoreBadgeShow", false)
                        && !Helper.shouldShowUpdatePackNotification(getApplicationContext())) {
                    mMainBottomNavigation.setNotification((AHNotification) null, 3);
                } else {
                    updateTabBarBadge();
                }
            }
        };

        observerOpenNewStore = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                presentStoreActivity();
            }
        };

        ObservingService observingService = ObservingService.defaultService();
        observingService.addObserver("OBSERVING_LOGIN_SUCCESS", observerLoginSuccess);
        observingService.addObserver("observingBrowsePack", observerBrowsePack);  //for call after from browse pack
        observingService.addObserver("validate_subscription", observerValidateSubscription);
        observingService.addObserver("subscription_status_change", observerSubscriptionChangeStatus);
        observingService.addObserver("should_show_store", observerOpenStore);
        observingService.addObserver("check_out_more_theme", observerOpenNewStore);
        observingService.addObserver("update_tab_bar_badge", observerUpdateTabBarBadge);


        // Ad-loop prompts run only until the user opts out; adLoopDoNotAcceptAdClicked turns this
        // preference off.
        AppPreferences shardPref = AppPreferences.defaultPreferences(this);
        if (shardPref.getBoolean("SettingAcceptNews", true)) {

            boolean adLoopFirstTime = Setting.isAdLoopFirstTimePresent();

            // Worked case with the defaults 3 and 2. While isAdLoopFirstTimePresent reports true,
            // a prompt appears only at count 3, and setAdLoopFirstTimePresent is called. Once it
            // reports false, count 5 gives (5-3)%2 = 0 and shows a prompt, while count 6 gives 1
            // and does not.
            if (appOpenCountTime == adLoopfirstTimePresent && adLoopFirstTime) {
                //at first time app launch present ad from adloop
                AdLoopManager adLoopManager = new AdLoopManager(this, this, getSupportFragmentManager());
                Setting.setAdLoopFirstTimePresent();
                adLoopManager.prepareAdForPresent();
            } else if (!adLoopFirstTime) {
                if ((appOpenCountTime - adLoopfirstTimePresent) % adLoopIntervalCount == 0) {
                    new AdLoopManager(this, this, getSupportFragmentManager()).prepareAdForPresent();
                }
            }

        }

        // Starts the store download chain; the outcome is posted as get_pack_list.
        getStoreData();

        KeyboardSubscriptionLog.getSharedInstance(this).uploadLogToServer();

        // Non-subscribers see the in-app purchase preview on even launch counts. The deep-link
        // check below needs an odd count, so at most one of these two opens it on a given launch.
        if ((Setting.getUserProfile() == null || !Setting.getUserProfile().isUserSubscriptionActive()) && appOpenCountTime % 2 == 0) {
            openInappPreview();
        }


        // A launch URI whose authority is inapppreview opens the preview on odd counts.
        if (getIntent().getData() != null && getIntent().getData().getAuthority().equals("inapppreview") && appOpenCountTime % 2 != 0) {
            openInappPreview();
        }

        // Incremented only after all the launch-count checks above.
        Setting.addCountLaunch();

        confettiManager = null;                     //first time app running clonfettiManager must be null


        // On success the event is read back through Setting.getEventInfo rather than from the
        // callback argument; errors are ignored.
        StoreManager.getInstance(this.getApplicationContext()).getEventSchedule(this.getApplicationContext(), new StoreManager.APIManagerListener() {

            @Override
            public void onResult(Object result) {

                EventInfo eventInfo = Setting.getEventInfo();
                if (eventInfo != null && eventInfo.getStatus().equals("active")) {


                    // Only halloween turns ShowLogoAnimation on. An unknown event name leaves
                    // eventAnimation null, so no animation starts here or in onResume.
                    switch (eventInfo.getEventName()) {
                        case "halloween":
                            eventAnimation = new HalloweenAnimation(MainActivity.this, mainLayout);
                            shardPref.setBoolean("ShowLogoAnimation", true);
                            break;
                        case "sakura":
                            eventAnimation = new SakuraAnimation(MainActivity.this, mainLayout);
                            shardPref.setBoolean("ShowLogoAnimation", false);
                            break;
                        case "pre-halloween":
                            eventAnimation = new PreHalloweenAnimation(MainActivity.this, mainLayout);
                            shardPref.setBoolean("ShowLogoAnimation", false);
                            break;
                        default:
                            eventAnimation = null;
                    }

                    // The user preference, default true, gates the animation here and again in
                    // onResume.
                    showEventAnimation = shardPref.getBoolean("ShowEventAnimationInApp", true);
                    if (eventAnimation != null && showEventAnimation) {
                        startEffectAnimation();
                    }
                }
            }

            @Override
            public void onError(APIError error) {

            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();

        // Makes subscription observers defer their UI rebuild until onResume.
        activityIsStopped = true;

        //for show fire notification
        setNotificationAlarm();

        setAlarmAfterReboot();

        //save quick text
        StoreManager.getInstance(getApplicationContext()).saveQuickText();
    }


    @Override
    public void adLoopButtonCloseClicked() {

    }

    /**
     * Each request made in onResume asks for one permission, so only grantResults[0] and
     * permissions[0] are read. Outcomes that settle a request close the whole task with
     * finishAffinity rather than only this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String title;
        if (requestCode == MAIN_REQUEST_READ_CONTACT_PERMISSION) {
            AppPreferences appPreferences = AppPreferences.defaultPreferences();
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Plain contact request granted: contact suggestions are turned on, the extra is
                // dropped so onResume won't ask again, and the task closes.
                if (getIntent().hasExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION)) {

                    appPreferences.setBoolean("SettingSuggestContacts", true);
                    getIntent().removeExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION);
                    finishAffinity();

                } else if (getIntent().hasExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION)) {

                    // Call-contact request granted: if canCallPhone is set, the call extra
                    // replaces this one, so the next onResume asks for CALL_PHONE instead of
                    // closing.
                    getIntent().removeExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION);
                    if (getIntent().getBooleanExtra("canCallPhone", false)) {

                        getIntent().putExtra(KEY_REQUIRE_CALL_CONTACT_PERMISSION, true);
                    } else {
                        finishAffinity();
                    }
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                // contactPermissionRation holds the rationale value from before the request. If it
                // was false and is true now, the user declined without choosing never ask again,
                // so the request is dropped and the task closes.
                if (!contactPermissionRation) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {


                        if (getIntent().hasExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION)) {

                            appPreferences.setBoolean("SettingSuggestContacts", false);
                            getIntent().removeExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION);

                        } else if (getIntent().hasExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION)) {
                            getIntent().removeExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION);
                        }

                        finishAffinity();
                        // activity finished

                    } else {

                        // permission was denied permanently, ask the user to allow it in app settings
                        isOpenNeverDialog = true;

                        // The dialog title joins the allow title, the app name and the contact
                        // reason, with spaces between them.
                        String previewMessage = getResources().getString(R.string.app_request_permission_allow_title).concat(" ");
                        String appName = getResources().getString(R.string.app_name).concat(" ");
                        title = previewMessage + appName + getResources().getString(R.string.app_request_read_contact_permission_to_read_contact);
                        String message = getResources().getString(R.string.app_request_read_contact_permission_dialog_positive_btn);
                        String exit = getResources().getString(R.string.app_request_read_contact_permission_dialog_negative_btn);

                        // While the dialog is up, isOpenNeverDialog keeps onResume from asking
                        // again. This matters because returning from the settings page resumes
                        // this activity.
                        PopupDialog popupDialog = new PopupDialog(MainActivity.this, title);
                        popupDialog.alertDialogBuilder.setPositiveButton(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // Only the plain contact request then turns suggestions on and
                                // closes. The call-contact extra is kept and the flag is cleared,
                                // so the next onResume requests the permission again.
                                openAppSettingPage();

                                if (getIntent().hasExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION)) {
                                    AppPreferences.defaultPreferences().setBoolean("SettingSuggestContacts", true);
                                    getIntent().removeExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION);
                                    finishAffinity();
                                }

                                isOpenNeverDialog = false;
                            }
                        });
                        popupDialog.alertDialogBuilder.setNegativeButton(exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Cancel the contact permission request
                                if (getIntent().hasExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION)) {
                                    AppPreferences.defaultPreferences().setBoolean("SettingSuggestContacts", false);
                                    getIntent().removeExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION);
                                } else if (getIntent().hasExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION)) {
                                    getIntent().removeExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION);
                                }

                                isOpenNeverDialog = false;
                                finishAffinity();
                            }
                        });
                        popupDialog.DialogShow();
                    }
                } else {
                    // The rationale was already showing before this request, so this denial turns
                    // suggestions off and closes the task.
                    appPreferences.setBoolean("SettingSuggestContacts", false);
                    getIntent().removeExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION);
                    finishAffinity();
                }
            }
        } else if (requestCode == MAIN_REQUEST_CALL_PHONE_PERMISSION) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // An empty or missing number skips dialing, but the task still closes.
                String callNumber = getIntent().getExtras().getString("phoneNumber");
                if (callNumber != null && !callNumber.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + callNumber));
                    // NEW_TASK starts the dialer outside this task, which finishAffinity closes
                    // right after.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    startActivity(intent);
                }

                finishAffinity();

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                // Check call phone permission rationale
                if (!callPermissionRation) {
                    // Same rationale comparison as for contacts: a denial without never ask again
                    // drops the call request and closes the task.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

                        getIntent().removeExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION);
                        finishAffinity();

                    } else {

                        // permission was denied permanently, ask the user to allow it in app settings
                        isOpenNeverDialog = true;

                        String previewMessage = getResources().getString(R.string.app_request_permission_allow_title).concat(" ");
                        String appName = getResources().getString(R.string.app_name).concat(" ");
                        title = previewMessage + appName + getResources().getString(R.string.app_request_read_contact_permission_to_phone_call);
                        String message = getResources().getString(R.string.app_request_read_contact_permission_dialog_positive_btn);
                        String exit = getResources().getString(R.string.app_request_read_contact_permission_dialog_negative_btn);

                        PopupDialog popupDialog = new PopupDialog(MainActivity.this, title);
                        popupDialog.alertDialogBuilder.setPositiveButton(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The call extra stays in place, so once isOpenNeverDialog is
                                // cleared the next onResume requests CALL_PHONE again.
                                openAppSettingPage();

                                isOpenNeverDialog = false;
                            }
                        });
                        popupDialog.alertDialogBuilder.setNegativeButton(exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Cancel the call phone permission request
                                getIntent().removeExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION);

                                isOpenNeverDialog = false;
                                finishAffinity();
                            }
                        });
                        popupDialog.DialogShow();
                    }
                } else {

                    getIntent().removeExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION);
                    finishAffinity();

                }

            }

        }
    }

    @Override
    protected void onPause() {
        // Stops timers and particles while the screen is not in front; onResume restarts them.
        super.onPause();

        //pause event animation
        if (eventAnimation != null) {
            stopEffectAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every return to the screen. It restarts the event animation, opens login on the
        // first run, moves the permission chain forward from intent extras, applies a deferred
        // subscription rebuild and refreshes badges.
        activityIsStopped = false;
        AppPreferences appPreferences = AppPreferences.defaultPreferences(this);

        showEventAnimation = appPreferences.getBoolean("ShowEventAnimationInApp", true);
        if (eventAnimation != null && showEventAnimation) {
            startEffectAnimation();
        }

        // The key is written before login starts, so login opens automatically only once until the
        // preferences are cleared.
        if (!appPreferences.isContain("LoginFirstTimeKey")) {
            appPreferences.setBoolean("LoginFirstTimeKey", true);
            startLoginActivity();
        }

        // The extras are checked in order, and only the first one present is acted on in each
        // resume. The contact and call requests wait while the settings dialog is open.
        if (getIntent() != null) {
            if (getIntent().hasExtra(KEY_REQUIRE_READ_EXTERNAL_PERMISSION)) {
                // Storage permission is asked only on API 23 and up and only when not yet granted;
                // the extra is removed right after asking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                        getIntent().removeExtra(KEY_REQUIRE_READ_EXTERNAL_PERMISSION);
                    }
                }
            } else if (getIntent().hasExtra(KEY_REQUIRE_READ_CONTACT_PERMISSION) && !isOpenNeverDialog) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The rationale is read before asking, so onRequestPermissionsResult can
                    // compare it with the value after a denial.
                    contactPermissionRation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MAIN_REQUEST_READ_CONTACT_PERMISSION);
                }
            } else if (getIntent().hasExtra(KEY_REQUIRE_READ_CALL_CONTACT_PERMISSION) && !isOpenNeverDialog) {

                contactPermissionRation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MAIN_REQUEST_READ_CONTACT_PERMISSION);
            } else if (getIntent().hasExtra(KEY_REQUIRE_CALL_CONTACT_PERMISSION) && !isOpenNeverDialog) {

                callPermissionRation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MAIN_REQUEST_CALL_PHONE_PERMISSION);
            }
        }

        // Applies a rebuild that was skipped while the activity was stopped.
        if (shouldReloadPageForSubscription) {
            shouldReloadPageForSubscription = false;
            updateSubscriptionPremiumUI();
        }

        updateTabBarBadge();
    }


    /*******************************************************************************************************************
     **                                                   Custom Function
     *******************************************************************************************************************/
    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        // Returning false for the store and VIP tabs keeps the bar from selecting them, because
        // they open other screens; the other tabs switch the pager. Selecting the current tab
        // again only hides the keyboard.
        Utils.hideKeyboardFrom(this);

        // The stack may have been emptied by onBackPressed; it is reseeded with the default tab.
        if (mStackBackPressedHandle.isEmpty()) {
            mStackBackPressedHandle.add(DEFAULT_TAB);
        }

        if (!wasSelected) {

            // Positions for the five-tab layout. Subscribers have four tabs, with settings at 3,
            // and position 2 matches both store and VIP; the store check runs first, so position 2
            // opens the store.
            int settingPosition = 4;
            int vipStorePosition = 2;
            int storePosition = 3;

            if (!Setting.getGuestLogin() && (Setting.getUserProfile() != null && Setting.getUserProfile().isUserSubscriptionActive())) {
                settingPosition = 3;
                vipStorePosition = 2;
                storePosition = 2;
            }
            // Only pager tabs (0, 1 and settings) are recorded on the back stack and retitle the
            // toolbar.
            if (position == 1 || position == 0 || position == settingPosition) {

                if (!mAfterBackPressed) {

                    Integer val = position;

                    /*
                     * 主页第二个按钮的位置放在堆栈的第一位
                     */
                    if (position == DEFAULT_TAB) {
                        // Index 0 holds the default tab as the base of the stack and is never
                        // removed here; only a later copy of it is moved to the top.
                        if (mStackBackPressedHandle.lastIndexOf(val) != 0) {
                            int lastIndex = mStackBackPressedHandle.lastIndexOf(val);
                            mStackBackPressedHandle.remove(lastIndex);
                            mStackBackPressedHandle.add(position);
                        }
                    } else {
                        // remove(Integer) drops the matching value, not an index, so each
                        // non-default tab appears at most once. Example: stack [1,0,4], then
                        // selecting 0 gives [1,4,0].
                        mStackBackPressedHandle.remove(val);
                        mStackBackPressedHandle.add(position);
                    }
                } else {
                    // The selection came from onBackPressed, which has already popped the stack.
                    mAfterBackPressed = false;
                }
                setupToolbar(position);
            }

            if (position == settingPosition) {
                Object fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING_MAIN");
                if (fragment != null) {
                    // Signed-in users get the full settings menu (show true); guests get false.
                    Boolean show = false;
                    if (!Setting.getGuestLogin()) {
                        show = true;
                    }
                    ((SettingFragment) fragment).updateMenuList(show);
                }
            }
            if (position == storePosition) {

                AppPreferences shardPref = AppPreferences.defaultPreferences(getApplicationContext());
                // The store badge is cleared on entry only when both the badge preference and a
                // pack update are set.
                if (shardPref.getBoolean("KeyTabberStoreBadgeShow") && Helper.shouldShowUpdatePackNotification(getApplicationContext())) {
                    shardPref.setBoolean("KeyTabberStoreBadgeShow", false);
                    mMainBottomNavigation.setNotification((AHNotification) null, storePosition);
                }

                presentStoreActivity();
                return false;

            } else if (position == vipStorePosition) {

                openInappPreview();
                return false;
            } else {
                // Pager tabs switch pages without a scroll animation.
                mViewPager.setCurrentItem(position, false);
                mLastButtonBarPosition = position;
            }


        }


        return true;
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, MainLoginActivity.class);
        startActivity(intent);
    }

    private void startTutorialActivity() {
        Intent tutorialIntent = new Intent(this, TutorialActivity.class);
        // Request code 6009 is matched in onActivityResult, which opens the in-app preview when
        // the tutorial closes.
        startActivityForResult(tutorialIntent, 6009);
    }


    private void openInappPreview() {

        // Shows the in-app purchase preview as a dialog fragment tagged InappPreview.
        new InAppPreviewDialog().show(getSupportFragmentManager(), "InappPreview");
    }

    private void addBottomNavigationItems(boolean onRestart) {

        // Tab order is favorite, themes, VIP, store (only for non-subscribers), then settings.
        // Settings is always last, and the store tab sits at 3 when present. onCreate passes
        // false; rebuilds pass true to clear the old items first.
        if (onRestart) {
            mMainBottomNavigation.removeAllItems();
        }

        AHBottomNavigationItem itemFavorite = new AHBottomNavigationItem(R.string.title_favorite,
                R.drawable.ic_maintab1,
                R.color.primary_dark);

        AHBottomNavigationItem itemMyThemes = new AHBottomNavigationItem(R.string.title_themes,
                R.drawable.ic_maintab2,
                R.color.primary_dark);

        AHBottomNavigationItem itemSettings = new AHBottomNavigationItem(R.string.title_settings,
                R.drawable.ic_maintab5,
                R.color.primary_dark);


        mMainBottomNavigation.addItem(itemFavorite);
        mMainBottomNavigation.addItem(itemMyThemes);

        if (isUserSubscriptionStatusActive()) {

            AHBottomNavigationItem itemVipMember = new AHBottomNavigationItem(R.string.title_vip,
                    R.drawable.ic_maintab3,
                    R.color.primary_dark);
            mMainBottomNavigation.addItem(itemVipMember);
        } else {

            AHBottomNavigationItem itemVipMember = new AHBottomNavigationItem(R.string.title_vip,
                    R.drawable.ic_maintab3,
                    R.color.primary_dark);
            mMainBottomNavigation.addItem(itemVipMember);

            AHBottomNavigationItem itemStore = new AHBottomNavigationItem(R.string.title_store,
                    R.drawable.ic_maintab4,
                    R.color.primary_dark);
            mMainBottomNavigation.addItem(itemStore);
        }
        mMainBottomNavigation.addItem(itemSettings);
        // Badges are tied to tab indices, so they are reapplied after every rebuild.
        updateTabBarBadge();
    }

    public void setupBottomNavBehaviors() {
        mMainBottomNavigation.setTranslucentNavigationEnabled(false);
    }

    public void updateSubscriptionPremiumUI() {

        // Does nothing while stopped; callers set shouldReloadPageForSubscription for that case.
        // It rebuilds tabs and pager and keeps the same index, except that a selected last tab
        // stays last. Example: settings selected at index 4 of five tabs; after subscribing there
        // are four tabs, so index 3 is selected.
        if (!activityIsStopped) {
            int selectedTabIndex = mMainBottomNavigation.getCurrentItem();
            boolean isLastTabSelected = (selectedTabIndex == mMainBottomNavigation.getItemsCount() - 1) ? true : false;

            addBottomNavigationItems(true);
            setupViewPager();
            if (isLastTabSelected) {
                selectedTabIndex = mMainBottomNavigation.getItemsCount() - 1;
            }
            mMainBottomNavigation.setCurrentItem(selectedTabIndex);
            mLastButtonBarPosition = selectedTabIndex;
            mViewPager.setCurrentItem(selectedTabIndex, false);
        }
    }

    private void setupBottomNavStyle() {
        mMainBottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        mMainBottomNavigation.setAccentColor(getResources().getColor(R.color.primary_dark));
        mMainBottomNavigation.setInactiveColor(getResources().getColor(R.color.colorAccent));
        mMainBottomNavigation.setColoredModeColors(getResources().getColor(R.color.primary_dark),
                getResources().getColor(R.color.colorAccent));
        mMainBottomNavigation.setColored(false);
        mMainBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
    }

    private void setupViewPager() {
        // Swiping is off, so only the tab bar changes pages. An off-screen limit of 4 keeps every
        // page, at most five, alive.
        mViewPager = (NoSwipeViewPager) findViewById(R.id.view_pager_main);
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                invalidateFragmentMenus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Page order mirrors addBottomNavigationItems: two content pages, one or two empty
        // placeholders for VIP and store, then the settings root.
        mPagerAdapter = new DefaultPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragments(createFavoriteFragment());
        mPagerAdapter.addFragments(createMyThemesFragment());

        // placeholder pages for tabs that open other screens
        if (!isUserSubscriptionStatusActive()) {
            mPagerAdapter.addFragments(createEmptyFragment());
        }

        mPagerAdapter.addFragments(createEmptyFragment());
        mPagerAdapter.addFragments(createRootFragment("root_setting"));
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void invalidateFragmentMenus(int position) {
        // Only the top fragment of the selected page keeps an options menu; invalidateOptionsMenu
        // then rebuilds the toolbar menu from it.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            Fragment fragment = MainFragmentBackStackNavigation.getInstance().getLastFragment(this, i);
            if (fragment != null) {
                fragment.setHasOptionsMenu(i == position);
            }
        }

        invalidateOptionsMenu();
    }

    private Fragment createMyThemesFragment() {
        Fragment fragment = new MyThemesFragment();
        return fragment;
    }

    private Fragment createFavoriteFragment() {
        Fragment fragment = new FavoriteFragment();
        return fragment;
    }

    private Fragment createEmptyFragment() {
        Fragment fragment = new EmptyFragment();
        return fragment;
    }

    private Fragment createKeyboardFragment() {
        Fragment fragment = new KeyboardPreviewFragment();
        return fragment;
    }

    private void updateTabBarBadge() {
        // clear badges of the last two tabs
        mMainBottomNavigation.setNotification((AHNotification) null, mMainBottomNavigation.getItemsCount() - 1);
        mMainBottomNavigation.setNotification((AHNotification) null, mMainBottomNavigation.getItemsCount() - 2);

        // alert badge on settings tab when keyboard is not enabled or not default
        if (!isAddKeyboard()) {
            // The settings tab, always last, gets a ! badge unless the keyboard is both enabled
            // and set as default.
            AHNotification alertNotification = new AHNotification.Builder()
                    .setText("!")
                    .setBackgroundColor(getApplicationContext().getResources().getColor(R.color.badge_alert_background_color))
                    .setTextColor(getApplicationContext().getResources().getColor(R.color.badge_alert_text_color))
                    .build();
            mMainBottomNavigation.setNotification(alertNotification, mMainBottomNavigation.getItemsCount() - 1);
        }

        if (AppPreferences.defaultPreferences(this).getBoolean("KeyTabberStoreBadgeShow", false)
                || Helper.shouldShowUpdatePackNotification(getApplicationContext())) {
            AHNotification newNotification = new AHNotification.Builder()
                    .setText(getString(R.string.text_new))
                    .setBackgroundColor(getApplicationContext().getResources().getColor(R.color.badge_alert_background_color))
                    .setTextColor(getApplicationContext().getResources().getColor(R.color.badge_alert_text_color))
                    .build();
            // Store tab index: 2 when the stored profile reports an active subscription, otherwise
            // 3.
            int storePosition = (Setting.getUserProfile() != null && Setting.getUserProfile().isUserSubscriptionActive()) ? 2 : 3;
            mMainBottomNavigation.setNotification(newNotification, storePosition);
        }
    }

    public void getStoreData() {
        // Loads the keyboard pack list and then the theme chart, and posts get_pack_list as true
        // only when both succeed; a failure at either step posts false. Pack details are requested
        // with a null listener, so their outcome is not reported here.
        final StoreManager storeManager = StoreManager.getInstance(this);
        storeManager.getKeyboardPack(this, new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object result) {
                final ObservingService observingService = ObservingService.defaultService();
                storeManager.getThemeChart(new StoreManager.APIManagerListener() {
                    @Override
                    public void onResult(Object chartResult) {
                        observingService.postNotification("get_pack_list", true);
                    }

                    @Override
                    public void onError(APIError error) {
                        observingService.postNotification("get_pack_list", false);
                    }
                });
                storeManager.getAllPackDetails(MainActivity.this, null);
            }

            @Override
            public void onError(APIError error) {
                ObservingService.defaultService().postNotification("get_pack_list", false);
            }
        }, "billingClientMain");
    }

    private RootFragment createRootFragment(String nextPage) {
        RootFragment fragment = new RootFragment();
        fragment.setParentPage(nextPage);
        // The setting_parent argument is attached only for the root_setting page.
        if (nextPage.equals("root_setting")) {
            Bundle args = new Bundle();
            args.putString("setting_parent", "setting_parent_home");
            fragment.setArguments(args);
        }

        return fragment;
    }

    public void setupToolbar(int position) {
        // Shows the text title and hides the logo, then picks the title by position. Positions 3
        // and 4 take the title from the settings page's fragment stack, falling back to the
        // settings title. Position 3 is settings only for subscribers, so for other users the
        // title is left unchanged there.
        MainFragmentBackStackNavigation mainFragmentBackStackNavigation = MainFragmentBackStackNavigation.getInstance();
        TextView textView = (TextView) mToolbar.findViewById(R.id.textview_title);
        ImageView imageView = (ImageView) mToolbar.findViewById(R.id.image_logo);
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);

        switch (position) {
            case 0:
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                textView.setText(R.string.toolbar_favorite_title);
                break;
            case 1:
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                textView.setText(R.string.toolbar_my_themes_title);
                break;
            case 2:
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                textView.setText(R.string.toolbar_keyboard_title);
                break;
            case 3:
                if (isUserSubscriptionStatusActive()) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    textView.setText(mainFragmentBackStackNavigation.getToolbarTitleText(3, getString(R.string.toolbar_setting_title)));
                }
                break;
            case 4:
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                textView.setText(mainFragmentBackStackNavigation.getToolbarTitleText(4, getString(R.string.toolbar_setting_title)));
                break;
            default:
                break;
        }
    }

    private void presentAddKeyboardTutorial() {
        // ADD_KEYBOARD_TUTORIAL_REQUEST results are ignored by onActivityResult.
        Intent createKeyboardIntent = new Intent(MainActivity.this, AddKeyboardTutorialActivity.class);

        //open tutorial to add keyboard
        startActivityForResult(createKeyboardIntent, ADD_KEYBOARD_TUTORIAL_REQUEST);
    }

    private void presentStoreActivity() {
        Intent createStoreIntent = new Intent(MainActivity.this, StoreActivity.class);
        // Request code 1122 is not matched in onActivityResult, so its result is forwarded to the
        // settings profile fragment when that fragment is attached.
        startActivityForResult(createStoreIntent, 1122);
    }

    public void changeToolbarTitle(String title) {
        // Stores and shows the title; the two-argument override below shows a title without
        // storing it.
        mCurrentToolbarTitle = title;
        TextView textView = (TextView) mToolbar.findViewById(R.id.textview_title);
        textView.setText(mCurrentToolbarTitle);
    }

    private boolean isAddKeyboard() {

        // Both must hold: the keyboard is enabled in system settings and chosen as the default.
        boolean addKeyboard = Helper.checkEnableKeyboard(getApplicationContext());
        boolean deFaultKeyboard = Helper.checkDefaultKeyboard(getApplicationContext());

        return addKeyboard && deFaultKeyboard;
    }

    private boolean isUserSubscriptionStatusActive() {

        UserProfile currentUser = Setting.getUserProfile();
        // Guests count as non-subscribers even when a profile is stored.
        if (!Setting.getGuestLogin() && currentUser != null) {
            return currentUser.isUserSubscriptionActive();
        }
        return false;
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public void changeToolbarTitle(int pageChanel, String title) {
        TextView textView = (TextView) mToolbar.findViewById(R.id.textview_title);
        ImageView imageView = (ImageView) mToolbar.findViewById(R.id.image_logo);
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);

        // A null title keeps the current text, but the toolbar still switches from logo to text.
        if (title != null) {
            textView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops the current page's own fragment stack. Only when that page has no
        // entries does it step back through visited tabs, and only when the tab stack runs empty
        // does the default Back run. Example: on tab 4 with no pushed fragments, stack [1,0,4]
        // becomes [1,0] and tab 0 is selected.
        if (mStackBackPressedHandle.isEmpty()) {
            super.onBackPressed();
        } else {
            int currentPage = mViewPager.getCurrentItem();
            MainFragmentBackStackNavigation mainFragmentBackStackNavigation = MainFragmentBackStackNavigation.getInstance();
            if (mainFragmentBackStackNavigation.getLastFragmentTagStack(currentPage) != null) {
                // Because keyboard preview screen, specific keyboard type, etc. Push to backStackFragmentTag for popBackStack.
                Boolean shouldCallSuperBackPressed = mainFragmentBackStackNavigation.popFragmentTagStack(this, currentPage);
                setupToolbar(currentPage);
                // When popFragmentTagStack returns false, the default handling also gets the
                // press.
                if (!shouldCallSuperBackPressed) {
                    super.onBackPressed();
                }
            } else {
                int index = mStackBackPressedHandle.size() - 1;
                mStackBackPressedHandle.remove(index);
                if (mStackBackPressedHandle.isEmpty()) {
                    super.onBackPressed();
                } else {
                    index = mStackBackPressedHandle.size() - 1;
                    int val = mStackBackPressedHandle.get(index);
                    // Keeps the onTabSelected call triggered by the next line from pushing the tab
                    // again.
                    mAfterBackPressed = true;
                    mMainBottomNavigation.setCurrentItem(val);
                    return;
                }
            }
        }
    }


    @Override
    public void onSignOutSuccess() {
        // Back leaves the settings sub-page first; then the menu switches to its signed-out form.
        onBackPressed();
        Object fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING_MAIN");
        if (fragment != null) {
            ((SettingFragment) fragment).updateMenuList(false);
        }

        changeToolbarTitle(getString(R.string.toolbar_setting_title));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 6009 comes from startTutorialActivity, and ADD_KEYBOARD_TUTORIAL_REQUEST results are
        // dropped.
        if (requestCode == 6009) {
            // After tutorial dismiss, Show In app purchase.
            openInappPreview();
        } else if (requestCode != ADD_KEYBOARD_TUTORIAL_REQUEST) {
            // Any other request, including store results under 1122, is forwarded to the profile
            // fragment when it is attached.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING_PROFILE");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setupEmojiSuggestDatabase() {
        // Copies the two bundled emoji suggestion databases, named by file.
        EmojiSuggestionManager emojiSuggestionManager = new EmojiSuggestionManager(this);
        emojiSuggestionManager.copyAttachedDatabase("sg_emo.db");
        emojiSuggestionManager.copyAttachedDatabase("sg_emo_th.db");
    }


    @Override
    public void adLoopAdClicked(String s) {
        // Opens the store as a deep link. For page:5,42 the prefix is stripped and 42 becomes
        // packId; a remainder that is not an integer makes Integer.valueOf throw. Other links open
        // the store with no pack id.
        Log.d(TAG, "adLoopAdClicked :" + s);

        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("fromDeepLink", true);
        if (s.startsWith("page:5")) {
            intent.putExtra("packId", Integer.valueOf(s.replace("page:5,", "")));
        } else if (s.startsWith("page:9")) {
            intent.putExtra("packId", Integer.valueOf(s.replace("page:9,", "")));
        }
        startActivityForResult(intent, 1122);
    }

    @Override
    public void adLoopError(String s) {
        Log.d(TAG, "adloop error :" + s);
    }

    @Override
    public void adLoopDoNotAcceptAdClicked() {

        // Opting out stops onCreate from preparing ad-loop prompts on later launches.
        AppPreferences shardPref = AppPreferences.defaultPreferences(this);
        shardPref.setBoolean("SettingAcceptNews", false);
    }

    //for open setting app settings
    public void openAppSettingPage() {
        // Opens this app's system details page. NO_HISTORY and EXCLUDE_FROM_RECENTS keep it out of
        // back history and the recents list.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /************************** For set reminder notification **************************/
    public Uri getStorePage() {
        // Market details URI for this package.
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        return marketUri;
    }

    private void setNotificationAlarm() {

        // Called from each onStop, so the reminder is requested for seven days after the latest
        // stop.
        localNotificationServices = LocalNotificationServices.getInstance(getApplicationContext());

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 7);
        long triggerTime = cal.getTimeInMillis();
        localNotificationServices.setNotificationAlarm(triggerTime);
    }

    private void setAlarmAfterReboot() {
    }


    //Event Animation (separte use animation and particle)
    public void startEffectAnimation() {
        // Callers check eventAnimation for null first. appUseParticle chooses between a confetti
        // emitter and timer-driven view animations.
        if (eventAnimation.appUseParticle) {
            startParticle();
        } else {
            setTimerAnimation();
        }
    }

    public void stopEffectAnimation() {
        if (eventAnimation.appUseParticle) {
            endParticle();
        } else {
            stopAnimationTimer();
            // The non-particle mode also removes the views the animation added to the layout.
            eventAnimation.removeAllAnimationView();
        }
    }

    private void startParticle() {
        // Reuses an existing manager or prepares one from the event animation. endParticle clears
        // it, so a later start prepares a fresh one.
        if (confettiManager != null) {
            confettiManager.animate();

        } else if (eventAnimation != null) {
            confettiManager = eventAnimation.prepareParticle();
            confettiManager.animate();

        }
    }

    private void endParticle() {
        if (confettiManager != null) {
            confettiManager.terminate();
            confettiManager = null;
        }
    }

    private void setTimerAnimation() {
        // Old timers are cancelled first, so repeated onResume calls do not stack them. Each timer
        // fires at once, then every 1500 ms and 1000 ms respectively. Ticks run on timer threads
        // and post to Handlers created on the calling thread, so the animations start on that
        // thread's looper.
        stopAnimationTimer();
        final Handler handler = new Handler();
        eventTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (eventAnimation != null) {
                            eventAnimation.runAppAnimation().start();
                        }
                    }
                });
            }
        };
        eventTimer.schedule(doAsynchronousTask, 0, eventAnimationInterval);


        final Handler handler2 = new Handler();
        eventTimer2 = new Timer();
        TimerTask doAsynchronousTask2 = new TimerTask() {
            @Override
            public void run() {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {

                        if (eventAnimation != null) {
                            eventAnimation.runAppAnimation().start();
                        }
                    }
                });
            }
        };
        eventTimer2.schedule(doAsynchronousTask2, 0, eventAnimationInterval2);       //milli second
    }

    private void stopAnimationTimer() {
        // A cancelled Timer cannot schedule again, so both are dropped here and recreated by the
        // next setTimerAnimation.
        if (eventTimer != null) {
            eventTimer.cancel();
            eventTimer = null;
        }

        if (eventTimer2 != null) {
            eventTimer2.cancel();
            eventTimer2 = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing client under the tag used in onCreate and removes each observer
        // under the key it was registered with.
        super.onDestroy();
        mBillingManager.destroy("billingClientMain");
        ObservingService observingService = ObservingService.defaultService();
        observingService.removeObserver("OBSERVING_LOGIN_SUCCESS", observerLoginSuccess);
        observingService.removeObserver("observingBrowsePack", observerBrowsePack);
        observingService.removeObserver("validate_subscription", observerValidateSubscription);
        observingService.removeObserver("subscription_status_change", observerSubscriptionChangeStatus);
        observingService.removeObserver("should_show_store", observerOpenStore);
        observingService.removeObserver("check_out_more_theme", observerOpenNewStore);
        observingService.removeObserver("update_tab_bar_badge", observerUpdateTabBarBadge);
    }
}
