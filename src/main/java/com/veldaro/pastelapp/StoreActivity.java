/*
 * Runs the keyboard store screen: a four-tab bottom navigation switches a non-swipeable pager of
 * root fragments, with a loading overlay and a retry overlay shown while pack data is fetched.
 * Data reaches the screen three ways: the StoreManager status read in onCreate, the
 * "get_pack_list" notification, or getStoreData, which chains three requests. A successful load
 * builds the pager, picks a tab and may open a deep-linked pack. Back presses first pop the
 * current tab's fragment stack in StoreFragmentBackStackNavigation, then walk a history of visited
 * tabs. Seasonal animations run between onResume and onPause, and onDestroy undoes the observers
 * and billing client registered in onCreate.
 */
package com.veldaro.pastelapp;

import android.animation.AnimatorSet;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.github.jinatonic.confetti.ConfettiManager;
import com.google.android.material.tabs.TabLayout;
import com.veldaro.adapter.DefaultPagerAdapter;
import com.veldaro.component.NoSwipeViewPager;
import com.veldaro.eventanimation.EventAnimation;
import com.veldaro.eventanimation.HalloweenAnimation;
import com.veldaro.eventanimation.PreHalloweenAnimation;
import com.veldaro.eventanimation.SakuraAnimation;
import com.veldaro.fragment.PackDetailFragment;
import com.veldaro.fragment.RestorePurchasedFragment;
import com.veldaro.fragment.RootFragment;
import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.BillingManager;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.EventInfo;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.ShelfItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;
import com.veldaro.services.ObservingService;
import com.veldaro.services.StoreFragmentBackStackNavigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * getBillingManager returns the manager whose client is created in onCreate under the
 * "billingClientStore" key. Restore results are forwarded as a notification on success or a toast
 * on error.
 */
public class StoreActivity extends FragmentSupportActivity implements BillingProvider, BillingManager.RestorePurchaseListener{
    private ImageButton mButtonRetry;
    /**
     * Intent extra keys. When ARG_IS_DEEP_LINK is present, ARG_PACK_ID is checked before
     * ARG_EVENT_ID, so a pack id wins if both are sent.
     */
    public static final String ARG_PACK_ID= "packId", ARG_EVENT_ID = "eventId", KEY_NEED_UPDATE_PACK="NeedUpdatePack", ARG_FROM_REDEEM_PAGE="fromRedeemPage", ARG_IS_DEEP_LINK="fromDeepLink";
    private Toolbar mToolbar;
    /**
     * Set by onBackPressed just before it selects a tab itself, so the tab listener skips
     * rewriting the history once and then clears the flag.
     */
    private  boolean mAfterBackPressed;
    private NoSwipeViewPager mViewPager;
    private DefaultPagerAdapter mPagerAdapter;
    private TabLayout mTapLayout;
    private String mCurrentToolbarTitle;

    private ConstraintLayout mLayoutLoadingIndicator,mLayoutRetry, mainLayout;
    private ProgressBar mLoadingIndicator;
    private Boolean isFromRedeemPage = false;
    private Menu optionMenu;
    private AHBottomNavigation mMainBottomNavigation;
    private Observer mObserverSetupViewPager;
    private Observer getPackListObserver;
    private Observer afterLoginObserver;
    private Observer updateTabbarBadge;
    /**
     * History of visited tab positions, with the current tab expected last. It is created as a
     * Stack seeded with 0 but used through List calls only, so remove(int) and remove(Integer)
     * behave differently below.
     */
    private List<Integer> mStackBackPressedHandle;

    private BillingManager mBillingManager;
    private RestorePurchasedFragment restorePurchasedFragment;
    private ArrayList <ShelfItem> mShelfItems;

    //Only used for deep links
    private int mDeepLinkPackId, mDeepLinkEventId;
    /**
     * Cleared once the deep-linked pack detail has been pushed, so later successful reloads do not
     * open it again.
     */
    private boolean mIsDeepLinkFlow;

    private EventAnimation eventAnimation;
    private ConfettiManager confettiManager;
    private Timer eventTimer, eventTimer2;
    /**
     * Periods in milliseconds for the two java.util.Timer schedules in setTimerAnimation.
     */
    private long eventAnimationInterval = 1500;
    private long eventAnimationInterval2 = 1000;
    /**
     * Read from preferences with a default of true. When false, no event animation is chosen in
     * onCreate and none is started in onResume.
     */
    private boolean showEventAnimation;

    private AnimatorSet eventAnimatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // Setting's static config is still null here, so a Setting is constructed to fill it
        // before Setting.getEventInfo and Setting.isNetworkConnected are used.
        if (Setting.appConfig == null) {
            new Setting(this);
        }
        // A missing id extra leaves its field at 0, and the lookup in getPackListSuccess uses that
        // value.
        if (getIntent().hasExtra(ARG_IS_DEEP_LINK)) {
            mIsDeepLinkFlow= true;
            if (getIntent().hasExtra(ARG_PACK_ID)) {
                mDeepLinkPackId= getIntent().getIntExtra(ARG_PACK_ID, 0);
            } else if (getIntent().hasExtra(ARG_EVENT_ID)) {
                mDeepLinkEventId= getIntent().getIntExtra(ARG_EVENT_ID, 0);
            }
        }
        mStackBackPressedHandle = new Stack<>();
        // Seeding with tab 0 makes a back press from any other tab return to the feature tab
        // before the activity finishes.
        mStackBackPressedHandle.add(0);
        // The same key is passed to getKeyboardPack and to destroy in onDestroy, so all three must
        // stay in step.
        BillingManager.getInstance().createBillingClient(this, "billingClientStore");
        mBillingManager = BillingManager.getInstance();
        mainLayout = findViewById(R.id.main_layout);
        mMainBottomNavigation= findViewById(R.id.navigation);
        mTapLayout= findViewById(R.id.layout_tab);
        mLayoutLoadingIndicator = findViewById(R.id.layout_loading_indicator);
        mLoadingIndicator= findViewById(R.id.loading_indicator);
        mLayoutRetry= findViewById(R.id.layout_retry);
        mButtonRetry= findViewById(R.id.image_button_retry);

        mToolbar= findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (mCurrentToolbarTitle == null) {
            mCurrentToolbarTitle= getString(R.string.toolbar_store_title);
        }

        mLoadingIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(StoreActivity.this, R.color.store_default_color), PorterDuff.Mode.SRC_IN);

        // Overwrites the stored keyboard language with "en_us" every time the store is created.
        Helper.setSharePreferenceValue(this, "CurrentSelectedKeyboardLanguage", "en_us");
        // The items must be added before updateTabbarBadge sets a badge at index 3. They must also
        // exist before updateGetPackListStatus, which can call getPackListSuccess and read the
        // current bottom item.
        setupBottomNavBehaviors();
        setupBottomNavStyle();
        addBottomNavigationItems();
        updateTabbarBadge();
        updateGetPackListStatus();
        AppPreferences appPreferences = AppPreferences.defaultPreferences(this);
        showEventAnimation = appPreferences.getBoolean("ShowEventAnimationInApp", true);
        confettiManager = null;
        // An animation is chosen only when the event status is "active". Halloween turns the logo
        // animation preference on, sakura turns it off and starts at once, and pre-halloween
        // leaves it unchanged. Other names leave eventAnimation null, so onPause and onResume skip
        // it.
        if (showEventAnimation) {
            EventInfo eventInfo = Setting.getEventInfo();
            if (eventInfo != null && eventInfo.getStatus().equals("active")) {
                switch (eventInfo.getEventName()) {
                    case "pre-halloween":
                        eventAnimation = new PreHalloweenAnimation(this, mainLayout);
                        break;
                    case "halloween":
                        eventAnimation = new HalloweenAnimation(this, mainLayout);
                        appPreferences.setBoolean("ShowLogoAnimation", true);
                        break;
                    case "sakura":
                        eventAnimation = new SakuraAnimation(this, mainLayout);
                        appPreferences.setBoolean("ShowLogoAnimation", false);
                        startEffectAnimation();
                        break;
                    default:
                        eventAnimation = null;
                }
            }
        }

        // Keeps the tab history with each non-zero tab listed at most once, in most-recent-last
        // order. Trace: [0], select 2 gives [0,2], select 1 gives [0,2,1], and selecting 2 again
        // removes it and appends it, giving [0,1,2].
        mMainBottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // A history emptied by back presses is re-seeded so tab 0 stays the base entry.
                if (mStackBackPressedHandle.isEmpty()) {
                    mStackBackPressedHandle.add(0);
                }

                // Reselecting the tab already shown does nothing, including the toolbar and pager
                // updates.
                if (!wasSelected) {
                    // A selection made by onBackPressed has already trimmed the history, so only a
                    // user tap appends to it.
                    if (!mAfterBackPressed) {
                        Integer lastItem = position;
                        if (lastItem == 0) {
                            if (mStackBackPressedHandle.lastIndexOf(lastItem) != 0) {
                                int lastIndex = mStackBackPressedHandle.lastIndexOf(lastItem);
                                // An int argument removes by index. This drops a later duplicate 0
                                // and keeps the base entry at index 0.
                                mStackBackPressedHandle.remove(lastIndex);
                                mStackBackPressedHandle.add(position);
                            }
                        } else {
                            // lastItem is an Integer, so this removes the first element equal to
                            // the tab, not the element at that index.
                            mStackBackPressedHandle.remove(lastItem);
                            mStackBackPressedHandle.add(position);
                        }

                    } else {
                        mAfterBackPressed = false;
                    }
                    setupToolbar(position);

                    handleBottomBarClick(position);
                    // Position 3 is the updates tab, so its badge is recalculated when the user
                    // opens it.
                    if (position == 3) {
                        updateTabbarBadge();
                    }
                }
                return  true;
            }
        });

        // Swaps the retry layout for the spinner and fetches again with shouldReloadRootScreen
        // false, so a success rebuilds the pager here.
        mButtonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayoutLoadingIndicator.setVisibility(View.VISIBLE);
                mLayoutRetry.setVisibility(View.GONE);
                getStoreData(false);
            }
        });

        // Expects a Boolean payload on "get_pack_list". false is treated like an offline failure,
        // with no error toast.
        getPackListObserver= new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                boolean isSuccess= (boolean) o;
                if (isSuccess) {
                    getPackListSuccess();
                } else {
                    getPackListFailed(null);
                }
            }
        };

        // A login refetches with shouldReloadRootScreen true, so a success posts
        // "observing_reload_data_after_login" instead of rebuilding the pager.
        afterLoginObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                getStoreData(true);
            }
        };

        updateTabbarBadge = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                updateTabbarBadge();
            }
        };

        ObservingService.defaultService().addObserver("get_pack_list", getPackListObserver);
        ObservingService.defaultService().addObserver("OBSERVING_LOGIN_SUCCESS", afterLoginObserver);
        ObservingService.defaultService().addObserver("update_tab_bar_badge", updateTabbarBadge);

        // The update-pack extra forces a fresh fetch. getPackListSuccess then opens tab 3 and
        // removes the extra.
        if (getIntent()!= null && getIntent().hasExtra(KEY_NEED_UPDATE_PACK)) {
            mLayoutLoadingIndicator.setVisibility(View.VISIBLE);
            getStoreData(false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume restarts the animation, so each pause and resume cycle stops and restarts it.
        if (eventAnimation != null) {
            stopEffectAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (eventAnimation != null && showEventAnimation) {
            startEffectAnimation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_restore_purchase:
                return true;
            case R.id.menu_crown:
                // Opens the in-app preview dialog under the fragment tag "InappPreview".
                InAppPreviewDialog previewDialog = new InAppPreviewDialog();
                previewDialog.show(getSupportFragmentManager(), "InappPreview");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_store, menu);
        this.optionMenu = menu;
        // Menu item 0 ends up visible only when the pager exists, tab 0 is showing and that tab
        // has no child fragment pushed. Every other case hides it. invalidateOptionsMenu on page
        // changes re-runs this check.
        if (optionMenu != null && optionMenu.size() >0) {
            if (mViewPager != null) {
                StoreFragmentBackStackNavigation store= StoreFragmentBackStackNavigation.getInstance();
                if (mViewPager.getCurrentItem() == 3) {
                    // With this condition, we not using menu Restore purchase
                    if (store.haveChild(3)) {
                        optionMenu.getItem(0).setVisible(false);
                    } else {
                        optionMenu.getItem(0).setVisible(false);
                    }
                } else if(mViewPager.getCurrentItem()== 0) {
                    if (store.haveChild(0)) {
                        optionMenu.getItem(0).setVisible(false);
                    } else {
                        optionMenu.getItem(0).setVisible(true);
                    }
                } else {
                    optionMenu.getItem(0).setVisible(false);
                }
            } else {
                optionMenu.getItem(0).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(optionMenu);
    }

    @Override
    public void restorePurchaseCompleted(List<String> list) {
        // Passes the restored purchase list to observers of "restore_purchased_completed".
        ObservingService.defaultService().postNotification("restore_purchased_completed", list);

    }

    @Override
    public void restorePurchaseError(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The detail is always pushed onto tab 0's stack with parentTabPosition 0, whatever tab is
     * showing. It goes into R.id.layout_root, with keyboardName and heading passed along to the
     * navigation helper.
     */
    public void startPackDetailFragment(int packID, String keyboardName, String heading) {
        PackDetailFragment packDetailFragment = null;
        Bundle args = new Bundle();
        args.putString("parent", "ParentFeature");
        args.putString("name",keyboardName);
        args.putInt("packId",packID);
        args.putInt("parentTabPosition", 0);
        packDetailFragment = new PackDetailFragment();
        packDetailFragment.setArguments(args);
        StoreFragmentBackStackNavigation.getInstance().pushFragmentTagStack(StoreActivity.this,
                0,
                heading,
                packDetailFragment,
                R.id.layout_root,
                keyboardName);

    }

    private void updateTabbarBadge() {
        // Shows a "new" badge on the updates tab (index 3) when Helper reports pending pack
        // updates. A null notification clears the badge.
        if (Helper.shouldShowUpdatePackNotification(getApplicationContext())) {
            AHNotification notification = new AHNotification.Builder()
                    .setText(getString(R.string.text_new))
                    .setBackgroundColor(getApplicationContext().getResources().getColor(R.color.badge_alert_background_color))
                    .setTextColor(getApplicationContext().getResources().getColor(R.color.badge_alert_text_color))
                    .build();
            mMainBottomNavigation.setNotification(notification, 3);
        } else {
            mMainBottomNavigation.setNotification((AHNotification) null, 3);
        }
    }

    private void handleBottomBarClick(int position) {
        // Before the first successful load there is no pager, so a tab tap only updates the
        // toolbar and history.
        if (mViewPager != null) {
            // false switches pages without the scroll animation.
            mViewPager.setCurrentItem(position, false);
            if (position == 3) {
                handleTabLayout(StoreFragmentBackStackNavigation.getInstance());
            } else {
                mTapLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The insertion order fixes positions 0–3 as feature, top chart, search and updates. This must
     * match the fragment order in setupViewPager and the hard-coded 3 used for the updates tab.
     */
    private void addBottomNavigationItems() {
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.title_feature, R.drawable.ic_storetab1, R.color.store_default_color);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.title_topchart, R.drawable.ic_storetab2, R.color.store_default_color);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.title_search, R.drawable.ic_storetab3, R.color.store_default_color);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.title_updates, R.drawable.ic_storetab4, R.color.store_default_color);

        mMainBottomNavigation.addItem(item1);
        mMainBottomNavigation.addItem(item2);
        mMainBottomNavigation.addItem(item3);
        mMainBottomNavigation.addItem(item4);

    }

    public void setupBottomNavBehaviors() {
        mMainBottomNavigation.setTranslucentNavigationEnabled(false);

    }
    private void setupBottomNavStyle() {
        mMainBottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        mMainBottomNavigation.setAccentColor(getResources().getColor(R.color.store_default_color));
        mMainBottomNavigation.setInactiveColor(getResources().getColor(R.color.colorAccent));
        mMainBottomNavigation.setColoredModeColors(getResources().getColor(R.color.store_default_color),getResources().getColor(R.color.colorAccent));
        mMainBottomNavigation.setColored(false);
        mMainBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
    }

    /**
     * Runs on every successful load and builds a new adapter each time. An offscreen limit of 3
     * keeps all four pages alive, and disabled paging leaves the bottom navigation as the only way
     * to switch.
     */
    private void setupViewPager() {
        mViewPager = findViewById(R.id.view_pager_main);
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new DefaultPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragments(createRootFragment("root_store_feature"));
        mPagerAdapter.addFragments(createRootFragment("root_store_topchart"));
        mPagerAdapter.addFragments(createRootFragment("root_store_search"));
        mPagerAdapter.addFragments(createRootFragment("root_restore_purchase"));
        mViewPager.setAdapter(mPagerAdapter);

        // Each page change rebuilds the options menu so onCreateOptionsMenu recomputes the
        // visibility of item 0.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                invalidateOptionsMenu();
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Needs optionMenu to be set already, because every case touches item 0. The title comes from
     * the tab's back-stack helper, with the tab's default title as fallback.
     */
    public void setupToolbar(int position) {
        StoreFragmentBackStackNavigation store= StoreFragmentBackStackNavigation.getInstance();
        switch (position) {
            case 0: {
                optionMenu.getItem(0).setVisible(false);
                String title= store.getToolbarTitleText(position, getString(R.string.toolbar_store_title));
                getSupportActionBar().setTitle(title);
                break;
            }
            case 1: {
                optionMenu.getItem(0).setVisible(false);
                String title= store.getToolbarTitleText(position, getString(R.string.toolbar_top_chart_title));
                getSupportActionBar().setTitle(title);
                break;
            }
            case 2: {
                optionMenu.getItem(0).setVisible(false);
                String title= store.getToolbarTitleText(position, getString(R.string.toolbar_search_title));
                getSupportActionBar().setTitle(title);
                break;
            }
            case 3: {
                if (store.haveChild(3)) {
                    optionMenu.getItem(0).setVisible(false);
                } else {
                    optionMenu.getItem(0).setVisible(true);
                }
                String title= store.getToolbarTitleText(position, getString(R.string.toolbar_updates_title));
                getSupportActionBar().setTitle(title);
                break;
            }
        }

    }

    public void changeToolbarTitle(String newTitle) {
        mCurrentToolbarTitle= newTitle;
        TextView innerTxtVue =mToolbar.findViewById(R.id.textview_title);
        getSupportActionBar().setTitle(newTitle);
    }

    @Override
    public void changeToolbarTitle(int position, String titleString) {
        if (titleString != null) {
            getSupportActionBar().setTitle(titleString);
        }
        StoreFragmentBackStackNavigation store= StoreFragmentBackStackNavigation.getInstance();
        if (position == 3) {
            handleTabLayout(store);
            if (store.haveChild(3)) {
                optionMenu.getItem(0).setVisible(false);
            } else {
                optionMenu.getItem(0).setVisible(true);
            }
        }
    }

    /**
     * Only the restore-purchase root gets the activity's TabLayout, which handleTabLayout shows
     * and hides.
     */
    private RootFragment createRootFragment(String parentPage) {
        RootFragment rootFragment = new RootFragment();
        rootFragment.setParentPage(parentPage);

        if (parentPage.equals("root_restore_purchase")) {
            rootFragment.setRestorePurchasedTabLayout(mTapLayout);
        }

        return rootFragment;
    }

    /**
     * The tab layout is visible only on tab 3 with no child fragment pushed. Any other tab, or a
     * pushed child, hides it.
     */
    private void handleTabLayout(StoreFragmentBackStackNavigation store) {
        if (mViewPager.getCurrentItem() == 3) {
            if (store.haveChild(3)) {
                mTapLayout.setVisibility(View.GONE);
            } else {
                mTapLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mTapLayout.setVisibility(View.GONE);
        }
    }
    public void handleTabLayout() {
        handleTabLayout(StoreFragmentBackStackNavigation.getInstance());
    }

    /**
     * Offline fails at once with no toast. Online, it fetches the pack list, then the theme chart,
     * then every pack's details, each step only after the previous one succeeds. Any error stops
     * the chain and shows the retry layout with the error text.
     */
    public void getStoreData(boolean shouldReloadRootScreen) {
        if (Setting.isNetworkConnected(StoreActivity.this)) {
            final StoreManager storeManager= StoreManager.getInstance(this);
            storeManager.getKeyboardPack(this, new StoreManager.APIManagerListener() {
                @Override
                public void onResult(Object object) {
                    storeManager.getThemeChart(new StoreManager.APIManagerListener() {
                        @Override
                        public void onResult(Object object) {
                            // The top chart and pack detail read every pack's details, which
                            // only MainActivity fetched: a store opened from the keyboard has none.
                            storeManager.getAllPackDetails(StoreActivity.this, new StoreManager.APIManagerListener() {
                                @Override
                                public void onResult(Object details) {
                                    // false rebuilds the pager here, while true leaves the reload
                                    // to screens observing the login reload notification.
                                    if (!shouldReloadRootScreen) {
                                        getPackListSuccess();
                                    } else {
                                        ObservingService.defaultService().postNotification("observing_reload_data_after_login", null);
                                    }
                                }

                                @Override
                                public void onError(APIError error) {
                                    getPackListFailed(error);
                                }
                            });
                        }

                        @Override
                        public void onError(APIError error) {
                            getPackListFailed(error);
                            return;
                        }
                    });
                }

                @Override
                public void onError(APIError error) {
                    getPackListFailed(error);
                    return;
                }
            }, "billingClientStore");
        } else {
            getPackListFailed(null);
        }
    }

    /**
     * Hides the spinner and builds a fresh pager, then selects either the updates tab or the
     * current bottom item.
     */
    private void getPackListSuccess() {
        mLayoutLoadingIndicator.setVisibility(View.GONE);
        setupViewPager();
        if(getIntent()!= null && getIntent().hasExtra(KEY_NEED_UPDATE_PACK)) {
            mMainBottomNavigation.setCurrentItem(3);
            handleBottomBarClick(3);
            // Removing the extra makes later reloads keep the user's current tab instead of
            // jumping back to updates.
            getIntent().removeExtra(KEY_NEED_UPDATE_PACK);
        } else {
            handleBottomBarClick(mMainBottomNavigation.getCurrentItem());
        }

        // A deep link's pack opens once, over the feature shelf, after the pager has laid it out.
        final KeyboardPack deepLinkPack = StoreManager.getInstance(this).getKeyboardPackDetailWithPackId(mDeepLinkPackId);
        if (mIsDeepLinkFlow && getIntent().hasExtra(ARG_PACK_ID) && deepLinkPack != null) {
            mIsDeepLinkFlow = false;
            mViewPager.post(() -> {
                // Pending fragment transactions from the new adapter are committed first, so the
                // pack detail is pushed after the tab roots are added.
                getSupportFragmentManager().executePendingTransactions();
                startPackDetailFragment(deepLinkPack.getPackId(), deepLinkPack.getPackName(), "tag_pack_detail_features");
            });
        }
    }
    /**
     * Replaces the spinner with the retry layout. A toast appears only when an APIError is given.
     */
    private void getPackListFailed(APIError error) {
        mLayoutLoadingIndicator.setVisibility(View.GONE);
        mLayoutRetry.setVisibility(View.VISIBLE);
        if (error != null) {
            Toast.makeText(getApplicationContext(), "error: " + error.getErrorDescription(), Toast.LENGTH_LONG).show();
        }
    }

    private void updateGetPackListStatus() {
        StoreManager storeManager = StoreManager.getInstance(getApplicationContext());
        // 1: loading, 2: success, 3: error
        switch (storeManager.getGetPackListStatus()) {
            case 2: {
                getPackListSuccess();
                break;
            }
            case 1: {
                mLayoutLoadingIndicator.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                getPackListFailed(null);
                break;
            }
        }
    }

    /**
     * Trace with history [0,2] on tab 2: if a detail is pushed, it is popped and the toolbar
     * refreshed, and a false pop result falls back to the default back. With nothing pushed, 2 is
     * removed and tab 0 is selected. The next press empties the history and finishes.
     */
    @Override
    public void onBackPressed() {

        if (mStackBackPressedHandle.isEmpty()) {
            super.onBackPressed();
        } else if (mViewPager != null){
            int currentTab= mViewPager.getCurrentItem();
            StoreFragmentBackStackNavigation store= StoreFragmentBackStackNavigation.getInstance();
            if(store.getLastFragmentTagStack(currentTab) != null) {
                Boolean isFragmentStackPopped= store.popFragmentTagStack(StoreActivity.this, currentTab);
                setupToolbar(currentTab);
                handleTabLayout();
                if (!isFragmentStackPopped) {
                    super.onBackPressed();
                }
            } else {
                int lastPosition= mStackBackPressedHandle.size() -1;
                mStackBackPressedHandle.remove(lastPosition);
                if (mStackBackPressedHandle.isEmpty()) {
                    super.onBackPressed();
                } else {
                    int previousLast= mStackBackPressedHandle.size()-1;
                    int previousPosition= mStackBackPressedHandle.get(previousLast);
                    // Set before selecting, so the listener does not append the restored tab to
                    // the history again.
                    mAfterBackPressed= true;
                    mMainBottomNavigation.setCurrentItem(previousPosition);

                }

            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StoreFragmentBackStackNavigation.getInstance().destroyInstance();
        mBillingManager.destroy("billingClientStore");
        GlideApp.get(getApplicationContext()).clearMemory();
        ObservingService.defaultService().removeObserver("get_pack_list", getPackListObserver);
        ObservingService.defaultService().removeObserver("OBSERVING_LOGIN_SUCCESS", afterLoginObserver);
        ObservingService.defaultService().removeObserver("update_tab_bar_badge", updateTabbarBadge);
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    public void startEffectAnimation() {
        // Particle events use the confetti manager, while the others are driven by the two
        // repeating timers.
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
            eventAnimation.removeAllAnimationView();
        }
    }

    private void startParticle() {
        // The manager is prepared once and reused. endParticle terminates it but keeps the
        // reference, so the next start animates the same manager.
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
        }
    }

    /**
     * Cancelling first keeps repeated starts, such as sakura starting in onCreate and again in
     * onResume, from stacking timers. Both timers fire immediately, then every 1500 ms and 1000
     * ms.
     */
    private void setTimerAnimation() {
        stopAnimationTimer();
        Handler timerHandler = new Handler();
        eventTimer= new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's background thread, so the animation is posted to
                // the Handler bound to the thread that called this method.
                timerHandler.post(new Runnable() {
                    public void run() {
                        if (eventAnimation != null) {
                            eventAnimation.runAppAnimation().start();

                        }
                    }
                });
            }
        };
        eventTimer.schedule(timerTask, 0, eventAnimationInterval);

        Handler timerHandler2 = new Handler();
        eventTimer2= new Timer();
        TimerTask timerTask2 = new TimerTask() {
            public void run() {
                timerHandler2.post(new Runnable() {
                    public void run() {
                        if (eventAnimation != null) {
                            eventAnimation.runAppAnimation().start();
                        }
                    }
                });
            }
        };
        eventTimer2.schedule(timerTask2, 0, eventAnimationInterval2);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the fields are nulled and setTimerAnimation
     * creates new ones.
     */
    private void stopAnimationTimer() {
        if (eventTimer != null) {
            eventTimer.cancel();
            eventTimer = null;
        }
        if (eventTimer2 != null) {
            eventTimer2.cancel();
            eventTimer2 = null;
        }
    }


}
