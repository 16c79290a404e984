/*
 * Shows two pack lists in a pager that cannot be swiped, driven by an outside tab layout: packs
 * needing an update at index 0 and purchased packs at index 1. The purchased list comes from a
 * chain of calls: the store manager fetches the pack list, then the billing manager restores
 * purchases and calls back restorePurchaseCompleted, which keeps only packs whose in-app id is in
 * the restored SKU list. The chain starts on the first purchased-tab selection by a non-guest,
 * after a successful login, or on an observing-service notification. A second notification
 * rebuilds the update list after a download.
 */
package com.veldaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.veldaro.adapter.DefaultPagerAdapter;
import com.veldaro.component.NoSwipeViewPager;
import com.veldaro.component.PopupLoading;
import com.veldaro.manager.BillingManager;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.pastelapp.MainLoginActivity;
import com.veldaro.pastelapp.StoreActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RestorePurchasedFragment extends Fragment implements BillingManager.RestorePurchaseListener {
    private static final String TAG = "RestorePurchased";
    public static final String TAG_FRAGMENT_RESTORE_PURCHASE = "TAG_FRAGMENT_RESTORE_PURCHASE";
    private static final String FILTER_FREE = "free";
    /**
     * Set to true once the purchased list has been requested from the tab or after login, so later
     * selections of the purchased tab do not fetch again; it stays false while a guest is sent to
     * login.
     */
    private boolean restorePurchaseFirstTime;
    private TabLayout mTabLayout;
    private NoSwipeViewPager mViewPager;
    private DefaultPagerAdapter mPagerAdapter;

    private PopupLoading loadingIndicator;

    StorePackListFragment mRestorePackListFragment;

    private KeyboardPacks mAllThemeList;
    private KeyboardPacks mPurchasedPacks;
    private KeyboardPacks mNeedUpdatePacks;

    private BillingProvider mBillingProvider;
    /**
     * Kept as fields so that onDestroy can remove the same observer instances it registered.
     */
    private Observer observerSetupViewPager,observerDownloadedUpdatepack;


    /**
     * Must be called before onCreateView, which uses this tab layout without a null check.
     */
    public void setTabLayout(TabLayout tabLayout){
        mTabLayout=tabLayout;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mAllThemeList = new KeyboardPacks();
        mPurchasedPacks = new KeyboardPacks();
        mNeedUpdatePacks = new KeyboardPacks();
        // Fills the update list before any view exists, so createPackListFragment(0) receives it
        // as the page's first data.
        updateNeedUpdatePack();

        observerSetupViewPager =new Observer() {
            @Override
            public void update(Observable o, Object arg) {
              startGetPurchasedPackList();
            }
        };

        observerDownloadedUpdatepack=new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                updateNeedUpdatePackAfterDownloaded();
            }
        };

        // These observers stay registered from onCreate to onDestroy, including times when the
        // fragment has no view.
        ObservingService.defaultService().addObserver("observing_restore_purchase",observerSetupViewPager);
        ObservingService.defaultService().addObserver("observing_downloaded_update_pack",observerDownloadedUpdatepack);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_view_pager, container, false);

        mViewPager = (NoSwipeViewPager) v.findViewById(R.id.view_pager);

        // The host activity must implement BillingProvider, or this cast throws.
        mBillingProvider= (BillingProvider) getActivity();
        loadingIndicator=new PopupLoading(getContext());
        // Bound before setupViewPager so the tabs follow the adapter set there, which then labels
        // them.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), false);
                // Position 1 is the purchased tab. A guest is sent to login and the flag stays
                // false, so the check runs again on the next selection; a successful login result
                // then starts the fetch.
                if(tab.getPosition()==1&&restorePurchaseFirstTime==false){//purchased tab
                    if(Setting.getGuestLogin()){
                        startLoginActivity();
                    }else {
                        restorePurchaseFirstTime = true;
                        startGetPurchasedPackList();//refresh purchased pack list
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setupViewPager();

        return v;
    }



    @Override
    public void onDestroy() {
        ObservingService.defaultService().removeObserver("observing_restore_purchase",observerSetupViewPager);
        ObservingService.defaultService().removeObserver("observing_downloaded_update_pack",observerDownloadedUpdatepack);
        super.onDestroy();
    }

    @Override
    public void restorePurchaseCompleted(List<String> skuList) {
        // Built fresh on each call, so packs from an earlier restore do not remain. Example: all
        // packs A, B and C with a SKU list holding only B's in-app id gives a purchased list of
        // just B.
        mPurchasedPacks=new KeyboardPacks();
        for(KeyboardPack keyboardPack:mAllThemeList.getPacks()){
            if(skuList.contains(keyboardPack.getPackInappId())){
                mPurchasedPacks.addPack(keyboardPack);
            }
        }

        // Other observers receive the restored SKU list before this fragment refreshes its own
        // purchased page.
        ObservingService.defaultService().postNotification("restore_purchased_completed",skuList);
        // Index 1 is the purchased page, matching the order of pages in setupViewPager.
        StorePackListFragment packListFragment = (StorePackListFragment)mPagerAdapter.getItem(1);
        packListFragment.updateListData(mPurchasedPacks);
        loadingIndicator.dismiss();
    }

    @Override
    public void restorePurchaseError(String message) {
        // On failure the purchased page shows the last successful result, which is empty before
        // any success, and the billing message appears as a toast.
        loadingIndicator.dismiss();
        StorePackListFragment packListFragment = (StorePackListFragment)mPagerAdapter.getItem(1);
        packListFragment.updateListData(mPurchasedPacks);
        Toast.makeText(getContext(),message, Toast.LENGTH_LONG).show();
    }

    /**
     * Cleared first because updateNeedUpdatePack adds matches to whatever list it finds.
     */
    private void updateNeedUpdatePackAfterDownloaded(){
        mNeedUpdatePacks = new KeyboardPacks();
        updateNeedUpdatePack();
        ((StorePackListFragment)mPagerAdapter.getItem(0)).updateListData(mNeedUpdatePacks);
    }
    /**
     * Matches the store's full pack list against the ids the store manager reports as needing
     * updates. If either is null the list becomes empty; otherwise matches are appended to the
     * current list.
     */
    private void updateNeedUpdatePack() {
        KeyboardPacks allStorePack = StoreManager.getInstance(getContext()).getAllStorePacks();
        List<String> ids = StoreManager.getInstance(getContext()).getNeedUpdatePackList();
        
        if(ids!=null &&allStorePack!=null){
            for(KeyboardPack keyboardPack:allStorePack.getPacks()){
                if(ids.contains(keyboardPack.getPackInappId())){
                    mNeedUpdatePacks.addPack(keyboardPack);
                }
            }
        }else {
           mNeedUpdatePacks=new KeyboardPacks();
        }

    }
    /**
     * Shows the loading popup, then asks the store manager for the pack list. On success the list
     * is stored and the billing manager restores purchases; its callback, restorePurchaseCompleted
     * or restorePurchaseError, dismisses the popup. On an API error only the popup is dismissed
     * and the lists stay as they were.
     */
    private void startGetPurchasedPackList(){
        loadingIndicator.showPopup();
        StoreManager.getInstance(getContext()).getPurchasedPackList(new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object data) {
                KeyboardPacks packs = (KeyboardPacks)data;
                mAllThemeList = packs;
                mBillingProvider.getBillingManager().restorePurchased(getContext(),RestorePurchasedFragment.this,"billingClientStore");
            }

            @Override
            public void onError(APIError error) {
               loadingIndicator.dismiss();
            }
        });

    }
    private void setupViewPager() {
        // With swiping off, pages change only through tab selection.
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(1);

        mPagerAdapter = new DefaultPagerAdapter(getChildFragmentManager());
        // Order matters: index 0 is the update list and index 1 the purchased list, matching the
        // tab labels below and the getItem indexes used in the callbacks.
        mPagerAdapter.addFragments(createPackListFragment(0));
        mPagerAdapter.addFragments(createPackListFragment(1));
        ((StoreActivity)getActivity()).handleTabLayout();

        mViewPager.setAdapter(mPagerAdapter);

        // Labels the two tabs that the layout created from the adapter's two pages.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (i == 0) {
                tab.setText(getString(R.string.tab_update));

            } else {
                tab.setText(getString(R.string.tab_purchased));
            }
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(getActivity(), MainLoginActivity.class);
        // Request code 18 is the one onActivityResult checks for.
        startActivityForResult(intent, 18);
    }

    private StorePackListFragment createPackListFragment(int position){
        Bundle args = new Bundle();
        args.putString("parent", "ParentRestorePurchase");
        // When the view is first built, mAllThemeList is still the empty list from onCreate, so
        // the purchased page starts empty until a fetch completes.
        if(position==0){
           args.putSerializable("packList", mNeedUpdatePacks);
        }else {
           args.putSerializable("packList", mAllThemeList);
        }
        args.putInt("ParentTabPosition",3);
        args.putInt("restorePurchaseTabIndex",position);

        StorePackListFragment packListFragment = new StorePackListFragment();
        packListFragment.setArguments(args);
        return packListFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login under request code 18 starts the fetch; setting the flag stops
        // the tab listener from fetching a second time.
        if (requestCode ==18) {
            if(resultCode == Activity.RESULT_OK){
                restorePurchaseFirstTime = true;
                startGetPurchasedPackList();//refresh purchased pack list
                updateNeedUpdatePack();
            }
        }
    }
}
