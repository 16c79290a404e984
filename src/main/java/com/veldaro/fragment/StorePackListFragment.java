/*
 * Shows a scrolling grid of keyboard packs picked from the store catalogue, and turns each card's
 * buttons into download, purchase, login or detail-page actions. onCreateView picks the packs from
 * whichever argument is present (comma-separated pack ids, in-app ids, or a serialized pack list),
 * builds the adapter, and registers observers on ObservingService that onDestroy removes. Button
 * callbacks from the adapter turn adapter positions into list indices, skipping the feature-banner
 * header when there is one. They then choose a purchase type and call StoreManager, whose listener
 * starts a PackDownloadTask. Guests are sent to the login screen first, and onActivityResult
 * resumes the download or purchase when login returns OK.
 */
package com.veldaro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldaro.adapter.StorePackListDataAdapter;
import com.veldaro.component.PopupLoading;
import com.veldaro.component.PurchaseItemViewHolder;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.listener.StoreItemClickListener;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.PackDownloadTask;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.InAppPreviewDialog;
import com.veldaro.pastelapp.MainLoginActivity;
import com.veldaro.pastelapp.StoreActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;
import com.veldaro.services.StoreFragmentBackStackNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The adapter is given this fragment as both its purchase-button and item-click listener, so every
 * card button and item tap comes back into the handlers below.
 */
public class StorePackListFragment extends Fragment implements PurchaseButtonListener, StoreItemClickListener{

    public static final String TAG = "StorePackListFragment";

    /**
     * Argument keys. onCreateView reads only the first of ARG_PACK_ID_LIST, ARG_PACK_INAPP_ID_LIST
     * and ARG_PACK_LIST that is present, checked in that order, and the presence of
     * ARG_FEATURE_BANNER_URL adds a header row.
     */
    public static final String ARG_PACK_LIST = "packList";
    public static final String ARG_PACK_ID_LIST = "packIdList";
    public static final String ARG_PACK_INAPP_ID_LIST = "packInappIdList";
    public static final String ARG_FEATURE_BANNER_URL = "featureBannerUrl";
    public static final String ARG_NAME = "name";
    public static final String ARG_RESTORE_PURCHASE_TAB_INDEX = "restorePurchaseTabIndex";

    /**
     * Values compared against the ARG_PARENT argument; PARENT_RESTORE_PURCHASE changes the
     * empty-list text, swipe refresh, observer handling and download decisions.
     */
    public static final String PARENT_FEATURE = "ParentFeature";
    public static final String PARENT_SEARCH = "ParentSearch";
    public static final String PARENT_RESTORE_PURCHASE = "ParentRestorePurchase";
    public static final String PARENT_PACK_DETAIL = "ParentPackDetail";

    public static final String ARG_PARENT = "parent";
    /**
     * Tab index that startPackDetailFragment maps to a back-stack tag and container; only 0 to 3
     * are mapped.
     */
    public static final String ARG_PARENT_TAB_POSITION = "ParentTabPosition";

    public static final String TAG_STORE_PACK_LIST_FRAGMENT = "TAG_STORE_PACK_LIST_FRAGMENT ";
    private Context mContext;
    private TextView mTextViewNoContent;
    RecyclerView mRecyclerViewPackList;
    private BillingProvider mBillingProvider;
    private PopupLoading mLoadingIndicator;
    private int mParentTabPosition;
    /**
     * Read only when its argument is present, otherwise stays 0. Under the restore-purchase
     * parent, tab 1 gets swipe refresh and restore-result updates, and tab 0 shows the no-content
     * text when empty.
     */
    private int mRestorePurchaseTabIndex;



    /**
     * Backs the adapter: list index i is adapter position i, or i+1 when mAdapterWithHeader is
     * true.
     */
    KeyboardPacks mSelectedPacks;
    String mParent;
    Observer observerPackDownloadProgress;
    Observer observerPackStartDownload;
    Observer observerRestorePurchaseCompleted;
    Observer mObserverLoginSuccess;
    Observer observerValidateSubscriptionSuccess;
    /**
     * Layout-manager scroll state saved in onDestroy; onCreateView restores it, and updateListData
     * restores it once and then clears it.
     */
    Parcelable mRecyclerViewState;
    StorePackListDataAdapter mPackListAdapter;
    /**
     * True exactly when ARG_FEATURE_BANNER_URL was supplied, meaning adapter position 0 is the
     * banner rather than a pack.
     */
    boolean mAdapterWithHeader;
    String mFeatureBannerUrl;
    /**
     * Raw adapter position (header included) of the last button tapped, or -1. The
     * validate_subscription observer uses it with tempViewHolder to start a waiting download, then
     * resets it.
     */
    private int packPosition;
    private PurchaseItemViewHolder tempViewHolder;
    /**
     * Set only when a guest taps Free, so the download listener can animate or stop that card once
     * login finishes; signed-in Free taps clear it.
     */
    PurchaseItemViewHolder selectedViewHolder;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for StoreManager lookups, the adapter, the loading popup and toasts.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedPacks = new KeyboardPacks();
        // -1 marks that no download is waiting for a subscription check.
        packPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The full catalogue is fetched first, because every selection branch below filters it.
        KeyboardPacks allPacks = StoreManager.getInstance(mContext).getAllStorePacks();

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerViewPackList = (RecyclerView) view.findViewById(R.id.recycler_view);
        mTextViewNoContent = (TextView) view.findViewById(R.id.textview_no_content);
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        // Tablets get a two-column grid; phones get a single column.
        int numOfColumns = (Utils.isTablet(getActivity())) ? 2 : 1;

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), numOfColumns, GridLayoutManager.VERTICAL, false);
        mRecyclerViewPackList.setLayoutManager(layoutManager);
        mParent = getArguments().getString(ARG_PARENT);
        // The host activity must implement BillingProvider, otherwise this cast throws
        // ClassCastException.
        mBillingProvider = (BillingProvider) getActivity();
        mLoadingIndicator = new PopupLoading(mContext);
        mParentTabPosition = getArguments().getInt(ARG_PARENT_TAB_POSITION);

        boolean isFeatureLayout = false;
        if(getArguments().containsKey(ARG_RESTORE_PURCHASE_TAB_INDEX)){
            mRestorePurchaseTabIndex = getArguments().getInt(ARG_RESTORE_PURCHASE_TAB_INDEX);
        }

        mFeatureBannerUrl = null;
        if(getArguments().containsKey(ARG_FEATURE_BANNER_URL)){
            isFeatureLayout = true;
            mFeatureBannerUrl = getArguments().getString(ARG_FEATURE_BANNER_URL);
        }

        // Pack ids arrive as one comma-separated string. Each part must parse as an integer: a
        // part such as " 7" or an empty string makes Integer.valueOf throw NumberFormatException.
        if(getArguments().containsKey(ARG_PACK_ID_LIST)){

            // For "3,7,12" the split gives three strings, which become the Integer list [3, 7,
            // 12].
            String idList[] = getArguments().getString(ARG_PACK_ID_LIST).split(",");

            List<Integer> packIdList = new ArrayList<>();

            for (int i = 0; i < idList.length; i++) {
                packIdList.add(Integer.valueOf(idList[i]));
            }

            // Selected packs keep the catalogue's order, not the order of the ids. The loop stops
            // once as many packs as ids are found, but with a repeated id such as "3,3" the count
            // never reaches 2, so the whole catalogue is scanned.
            for(KeyboardPack pack: allPacks.getPacks()){

                if(packIdList.contains(pack.getPackId())){
                    String url = pack.getTopChartThemeThumbnailUrl();
                    // A pack without a top-chart thumbnail gets StoreManager's theme thumbnail url
                    // for its id. This changes the shared catalogue object itself.
                    if(url == null || url.equals("")) {
                        pack.setTopChartThemeThumbnailUrl(
                                StoreManager.getInstance(mContext).getThemeThumbnailUrl(pack.getPackId()));
                    }
                    mSelectedPacks.addPack(pack);


                    if(mSelectedPacks.getPacks().size() == packIdList.size()) break;
                }

            }
        }
        else if(getArguments().containsKey(ARG_PACK_INAPP_ID_LIST)){

            // Same filtering as the id branch, but matched on in-app id strings from a string
            // array list, with the same early stop and thumbnail fill.
            ArrayList<String> packInAppIdArray = getArguments().getStringArrayList(ARG_PACK_INAPP_ID_LIST);

            for(KeyboardPack pack: allPacks.getPacks()){

                if(packInAppIdArray.contains(pack.getPackInappId())){
                    String url = pack.getTopChartThemeThumbnailUrl();
                    if(url == null || url.equals("")) {
                        pack.setTopChartThemeThumbnailUrl(
                                StoreManager.getInstance(mContext).getThemeThumbnailUrl(pack.getPackId()));
                    }
                    mSelectedPacks.addPack(pack);


                    if(mSelectedPacks.getPacks().size() == packInAppIdArray.size()) break;
                }
            }
        }
        else if(getArguments().containsKey(ARG_PACK_LIST)){
            // Only fills the list while it is still empty, so the serialized list replaces the
            // fresh instance made in onCreate.
            if(mSelectedPacks != null && mSelectedPacks.getPacks().size() == 0) {
                mSelectedPacks = (KeyboardPacks) getArguments().getSerializable(ARG_PACK_LIST);
                for (KeyboardPack pack : allPacks.getPacks()) {
                    for (KeyboardPack packItem : mSelectedPacks.getPacks()){
                        // Matching is by in-app id. When the catalogue pack has no thumbnail, the
                        // url is set on the argument's copy (packItem), not on the catalogue pack.
                        if(packItem.getPackInappId().equals(pack.getPackInappId())){
                            String url = pack.getTopChartThemeThumbnailUrl();
                            if(url == null || url.equals("")) {
                                packItem.setTopChartThemeThumbnailUrl(
                                        StoreManager.getInstance(mContext).getThemeThumbnailUrl(pack.getPackId()));
                            }
                        }
                    }
                }
            }
        }

        // The header flag is fixed here and reused by updateListData and by every position
        // conversion.
        mAdapterWithHeader = isFeatureLayout;

        mPackListAdapter = new StorePackListDataAdapter(mContext, mSelectedPacks, mAdapterWithHeader, mFeatureBannerUrl);
        mPackListAdapter.setPurchaseButtonListener(this);
        mPackListAdapter.setStoreItemClickListener(this);
        mRecyclerViewPackList.setAdapter(mPackListAdapter);

        //create listview empty text on no updated pack
        if(mParent.equals(PARENT_RESTORE_PURCHASE) && mRestorePurchaseTabIndex == 0 && mSelectedPacks.getPacks().size() == 0){
            // Reached only for restore-purchase tab 0 with no packs: shows the no-content message
            // and disables pull-to-refresh.
            mTextViewNoContent.setText(getString(R.string.text_no_content_update));
            mTextViewNoContent.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
        }
        else if (mParent.equals(PARENT_RESTORE_PURCHASE) && mRestorePurchaseTabIndex == 1){
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ObservingService.defaultService().postNotification("observing_restore_purchase", null);
                    // The spinner is cleared at once instead of waiting for the restore result.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
        else{
            swipeRefreshLayout.setEnabled(false);
            mTextViewNoContent.setVisibility(View.GONE);
        }

        // The payload is a map holding "progress" and "packInappId". Example: a pack at list index
        // 2 with a banner header is adapter position 3. A card that is off screen has no view
        // holder and is skipped.
        observerPackDownloadProgress = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if(mSelectedPacks != null) {
                    HashMap<String, Object> object = (HashMap<String, Object>) o;
                    int progress = Integer.valueOf(object.get("progress").toString());
                    String packName = object.get("packInappId").toString();

                    int position = getPackPosition(packName);
                    if(position != -1) {
                        if(mAdapterWithHeader){
                            position = position+1;
                        }

                        StorePackListDataAdapter.ItemViewHolder view = (StorePackListDataAdapter.ItemViewHolder) mRecyclerViewPackList.findViewHolderForAdapterPosition(position);
                        if(view != null) {
                            view.updateDownloadProgress(progress);
                        }
                    }
                }

            }
        };

        // The payload is the pack's in-app id as a string; it starts the button animation on the
        // matching card if that card is visible.
        observerPackStartDownload = new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                if(mRecyclerViewPackList != null && mRecyclerViewPackList.getAdapter() != null) {
                    if (arg != null) {
                        String packName = arg.toString();
                        int position = getPackPosition(packName);

                        if(position != -1) {
                            if(mAdapterWithHeader){
                                position = position+1;
                            }
                            StorePackListDataAdapter.ItemViewHolder view = (StorePackListDataAdapter.ItemViewHolder) mRecyclerViewPackList.findViewHolderForAdapterPosition(position);
                            if(view != null) {
                                view.startButtonAnimation();
                            }
                        }
                    }
                }
            }
        };

        // Under the restore-purchase parent, only tab 1 acts: it treats the payload as a list of
        // in-app ids and rebuilds the list. Other restore tabs ignore it, and every other parent
        // just redraws.
        observerRestorePurchaseCompleted = new Observer() {
            @Override
            public void update(Observable observable, Object object) {

                if(mRecyclerViewPackList != null && mRecyclerViewPackList.getAdapter() != null) {

                    if (getArguments().getString(ARG_PARENT).equals(PARENT_RESTORE_PURCHASE)) {
                        if (getArguments().containsKey(ARG_RESTORE_PURCHASE_TAB_INDEX) && getArguments().getInt(ARG_RESTORE_PURCHASE_TAB_INDEX) == 1) {
                            List<String> packIdList = (List<String>) object;
                            updateRestorePurchaseData(packIdList);
                        }
                    }
                    else {
                        mRecyclerViewPackList.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        };

        // The payload is a Boolean. On true the adapter refreshes its premium UI, and a download
        // tapped earlier (packPosition not -1 and tempViewHolder set) is started, then
        // packPosition is reset to -1 so it runs only once.
        observerValidateSubscriptionSuccess = new Observer() {
            @Override
            public void update(Observable observable, Object object) {
               boolean isValidSubscription = (boolean) object;
               if(isValidSubscription){
                   mPackListAdapter.updateSubscriptionPremiumUI();
                   if(packPosition != -1) {
                       if (tempViewHolder != null) {
                           mPackListAdapter.startDownLoad(tempViewHolder, packPosition);
                           packPosition = -1;
                       }
                   }
               }
            }
        };

        // After a login, cards are redrawn so ownership and button states can change, except in
        // restore-purchase lists, which are rebuilt by the restore observer instead.
        mObserverLoginSuccess = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if(mRecyclerViewPackList != null && mRecyclerViewPackList.getAdapter() != null) {
                    if (!getArguments().getString(ARG_PARENT).equals(PARENT_RESTORE_PURCHASE)) {
                        mRecyclerViewPackList.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        };

        // Each registration has a matching removeObserver with the same name in onDestroy.
        ObservingService.defaultService().addObserver("pack_download_update_progress", observerPackDownloadProgress);
        ObservingService.defaultService().addObserver("pack_start_download", observerPackStartDownload);
        ObservingService.defaultService().addObserver("restore_purchased_completed", observerRestorePurchaseCompleted);
        ObservingService.defaultService().addObserver("validate_subscription", observerValidateSubscriptionSuccess);
        ObservingService.defaultService().addObserver("OBSERVING_LOGIN_SUCCESS", mObserverLoginSuccess);

        if (mRecyclerViewState != null) {
            mRecyclerViewPackList.getLayoutManager().onRestoreInstanceState(mRecyclerViewState);
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instances with the names used in onCreateView.
        ObservingService.defaultService().removeObserver("pack_download_update_progress", observerPackDownloadProgress);
        ObservingService.defaultService().removeObserver("pack_start_download", observerPackStartDownload);
        ObservingService.defaultService().removeObserver("restore_purchased_completed", observerRestorePurchaseCompleted);
        ObservingService.defaultService().removeObserver("validate_subscription", observerValidateSubscriptionSuccess);
        ObservingService.defaultService().removeObserver("OBSERVING_LOGIN_SUCCESS", mObserverLoginSuccess);

        if(mRecyclerViewPackList != null) {
            // Scroll state is kept in a field rather than in the saved-state bundle.
            mRecyclerViewState = mRecyclerViewPackList.getLayoutManager().onSaveInstanceState();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written to outState; scroll state lives only in mRecyclerViewState.
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens PackDetailFragment on this tab's own back stack, passing the pack id and name, the
     * parent label and the tab index.
     */
    public void startPackDetailFragment(int packId, String name){

        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putInt("packId", packId);

        int containerId = 0;
        String fragmentTag = "";

        // Tabs 0 to 3 each have their own parent label, tag and container. Any other value leaves
        // the tag empty, containerId 0, and no ARG_PARENT set.
        switch (mParentTabPosition) {

            case 0:
                args.putString(ARG_PARENT, "ParentPackList");
                fragmentTag = "tag_pack_detail_features";
                containerId = R.id.layout_root;
                break;

            case 1:
                args.putString(ARG_PARENT, "ParentTopChart");
                fragmentTag = "tag_pack_detail_top_chart";
                containerId = R.id.layout_root_top_chart;
                break;

            case 2:
                args.putString(ARG_PARENT, PARENT_SEARCH);
                fragmentTag = "tag_pack_detail_search";
                containerId = R.id.layout_root_search;
                break;

            case 3:
                args.putString(ARG_PARENT, PARENT_RESTORE_PURCHASE);
                fragmentTag = "tag_pack_detail_restore_purchase";
                containerId = R.id.layout_root_restore_purchase;
                break;
        }

        args.putInt("parentTabPosition", mParentTabPosition);
        PackDetailFragment fragment = new PackDetailFragment();
        fragment.setArguments(args);
        // The host must be a StoreActivity for the handleTabLayout cast on the next line.
        StoreFragmentBackStackNavigation.getInstance().pushFragmentTagStack(getActivity(), mParentTabPosition, fragmentTag, fragment, containerId, name);
        ((StoreActivity)getActivity()).handleTabLayout();
    }

    /**
     * Replaces the adapter rather than updating the old one, and reattaches both listeners.
     */
    public void updateListData(KeyboardPacks selectedPacks){

        mSelectedPacks = selectedPacks;

        mPackListAdapter = new StorePackListDataAdapter(mContext, mSelectedPacks, mAdapterWithHeader, mFeatureBannerUrl);
        mPackListAdapter.setPurchaseButtonListener(this);
        mPackListAdapter.setStoreItemClickListener(this);
        mRecyclerViewPackList.setAdapter(mPackListAdapter);

        // Saved scroll position is applied once to the new adapter and then dropped, so a later
        // rebuild starts at the top.
        if (mRecyclerViewState != null) {
            mRecyclerViewPackList.getLayoutManager().onRestoreInstanceState(mRecyclerViewState);
            mRecyclerViewState = null;
        }
    }

    /**
     * Rebuilds the selection from in-app ids in catalogue order, stopping once the count equals
     * the id count. Unlike onCreateView, it does not fill missing thumbnails.
     */
    public void updateRestorePurchaseData(List<String> packInAppIdArray){

        KeyboardPacks allKeyboardPacks = StoreManager.getInstance(mContext).getAllStorePacks();
        mSelectedPacks = new KeyboardPacks();

        for(KeyboardPack pack : allKeyboardPacks.getPacks()){

            if(packInAppIdArray.contains(pack.getPackInappId())){
                mSelectedPacks.addPack(pack);

                if(mSelectedPacks.getPacks().size() == packInAppIdArray.size()) break;
            }

        }

        updateListData(mSelectedPacks);
    }

    /**
     * Request code 18 is the one onActivityResult answers by starting the download of the returned
     * pack.
     */
    private void startLoginActivity(KeyboardPack pack){
        Intent intent = new Intent(mContext, MainLoginActivity.class);
        intent.putExtra("downloadPack", pack);
        startActivityForResult(intent, 18);
    }

    /** Get index of the pack in mSelectedPacks by its in-app id, or -1 **/
    private int getPackPosition(String packName){

        // List.indexOf compares by calling the argument's equals on each element, so this
        // anonymous object matches the first pack whose in-app id equals packName, returning -1
        // when none does.
        int position = mSelectedPacks.getPacks().indexOf(new Object(){

            @Override
            public boolean equals(Object object) {
                // Assumes every element of the list is a KeyboardPack.
                KeyboardPack pack = (KeyboardPack) object;
                return pack.getPackInappId().equals(packName);
            }
        });

        return position;
    }


    /**
     * The same in-app id, name, version and purchase type go to the listener, which uses them once
     * StoreManager answers.
     */
    public void startDownloadPack(String packName, String purchaseType, String name, String version){
        StoreManager.getInstance(mContext).downloadPack(
                packName,
                purchaseType,
                downloadListener(packName, name, version, purchaseType));
    }

    /**
     * Uses StoreManager's limit-time endpoint, while the listener records the type as
     * "limit_time".
     */
    public void startDownloadLimitTimePack(KeyboardPack pack){
        StoreManager.getInstance(mContext).downloadLimitTimePack(
                pack.getPackInappId(),
                downloadListener(pack.getPackInappId(), pack.getPackName(), pack.getPackVersion(), "limit_time"));
    }

    /**
     * On success the listener dismisses the loading popup, animates the guest-selected card,
     * records subscription downloads on the user profile, and then runs PackDownloadTask.
     */
    public StoreManager.APIManagerListener downloadListener(String packInAppId, String name, String version, String PurchaseType){
        return new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object object) {
                mLoadingIndicator.dismiss();

                if(selectedViewHolder != null) {
                    selectedViewHolder.startButtonAnimation();
                }

                // Only the "subscription" type adds the pack to the profile's subscription
                // download list, and only when a profile exists.
                if(PurchaseType.equals("subscription")){

                    UserProfile userProfile = Setting.getUserProfile();
                    if(userProfile != null){
                        userProfile.addSubscriptionDownloadPack(packInAppId);
                    }
                }

                // PackDownloadTask receives the values captured by this listener, not the current
                // selection.
                if(mContext != null) {
                    PackDownloadTask task = new PackDownloadTask(mContext, packInAppId, name, version);
                    task.execute("");
                }
            }

            // A failure stops the guest-selected card's animation and shows a long error toast.
            @Override
            public void onError(APIError error) {

                if(selectedViewHolder != null) {
                    selectedViewHolder.stopButtonAnimation();
                }
                mLoadingIndicator.dismiss();
                Toast.makeText(mContext, getString(R.string.error_cannot_download), Toast.LENGTH_LONG).show();
            }
        };
    }



    /**
     * Required by PurchaseButtonListener; nothing is done here.
     */
    @Override
    public void downloadPackCompleted() {

    }

    /**
     * Browse ends the store activity and then posts observingBrowsePack with the pack id, for
     * whichever observer shows that pack.
     */
    @Override
    public void onButtonBrowseClick(PurchaseItemViewHolder viewHolder, int position) {
        Log.d(TAG, "onButtonBrowseClick at position " + position);

        packPosition = position;

        if(mAdapterWithHeader){
            position = position-1;
        }

        KeyboardPack pack = mSelectedPacks.getPacks().get(position);

        getActivity().finish();
        ObservingService.defaultService().postNotification("observingBrowsePack", pack.getPackId());
    }

    /**
     * Decision order: guests log in first. Pack id 0 is copied from assets. Limit-time packs, or
     * packs with a limited-time record, use "limit_time". Paid packs the user does not own for
     * free depend on the parent and subscription. Everything else downloads as "subscription" or
     * "free".
     */
    @Override
    public void onButtonDownloadClick(PurchaseItemViewHolder viewHolder, int position) {
        Log.d(TAG, "onButtonDownloadClick at position " + position);

        packPosition = position;

        if(mAdapterWithHeader){
            position = position-1;
        }

        // Kept so a later successful subscription check can start this card's download via the
        // validate_subscription observer.
        tempViewHolder = viewHolder;

         KeyboardPack pack = mSelectedPacks.getPacks().get(position);

        // Both branches open login the same way, whether or not the pack is limit-time.
        if(Setting.getGuestLogin()){
            if(pack.isLimitTimePack()){
                Helper.startLoginActivity(this, pack);
            }
            else{
                Helper.startLoginActivity(this, pack);
            }
        }
        else{
            /** Default pack (id 0) is bundled, copy it from assets instead of downloading **/
            if(pack.getPackId() == 0) {
                viewHolder.startButtonAnimation();

                Helper.copyBundleAssetToStorage(getContext());
                // Progress jumps straight to 100 because the copy above has already returned.
                viewHolder.updateDownloadProgress(100);
            }
            else {
                // Needs a signed-in profile; every branch below reads it without a null check.
                UserProfile userProfile = Setting.getUserProfile();

                /** Check pack is limit time pack or not **/
                if (pack.isLimitTimePack() || userProfile.getLimitedTimePack(pack.getPackInappId()) != null) {
                    // A pack counts as limit-time if it is flagged so or if the profile already
                    // holds a limited-time entry for its in-app id.
                    viewHolder.startButtonAnimation();
                    startDownloadPack(pack.getPackInappId(), "limit_time", pack.getPackName(), pack.getPackVersion());
                } else if (!pack.isFreePack() && !StoreManager.getInstance(getContext()).isUserOwnFreePack(pack.getPackInappId())) {

                    // Restore-purchase lists decide differently by tab: tab 1 needs the pack to be
                    // redeemed or purchased, and other tabs need an active subscription. Otherwise
                    // the in-app preview opens.
                    if (mParent.equals(PARENT_RESTORE_PURCHASE)) {

                        if(mRestorePurchaseTabIndex == 1) {
                            if (userProfile.getRedeemPackInAppIdList().contains(pack.getPackInappId()) || userProfile.getPurchasedPackList().contains(pack.getPackInappId())) {
                                viewHolder.startButtonAnimation();
                                startDownloadPack(pack.getPackInappId(), "purchased", pack.getPackName(), pack.getPackVersion());
                            }
                            else {
                                showInAppPreview();
                            }
                        }
                        else{
                            if(userProfile.isUserSubscriptionActive()){
                                viewHolder.startButtonAnimation();
                                startDownloadPack(pack.getPackInappId(), "subscription", pack.getPackName(), pack.getPackVersion());
                            }
                            else{
                                showInAppPreview();
                            }
                        }

                    }
                    else {
                        // Outside restore lists, a non-subscriber's paid download goes out as
                        // "purchased", and the button animation is not started first.
                        if (userProfile.isUserSubscriptionActive()) {
                            viewHolder.startButtonAnimation();
                            startDownloadPack(pack.getPackInappId(), "subscription", pack.getPackName(), pack.getPackVersion());
                        } else {
                            startDownloadPack(pack.getPackInappId(), "purchased", pack.getPackName(), pack.getPackVersion());
                        }
                    }
                } else {
                    // Free packs, and paid packs the user owns for free, animate first;
                    // subscribers still download them with type "subscription".
                    viewHolder.startButtonAnimation();
                    if (userProfile.isUserSubscriptionActive()) {
                        startDownloadPack(pack.getPackInappId(), "subscription", pack.getPackName(), pack.getPackVersion());
                    } else {
                        startDownloadPack(pack.getPackInappId(), "free", pack.getPackName(), pack.getPackVersion());
                    }
                }
            }
        }
    }



    /**
     * Free taps: guests go to login, and signed-in users download at once, with limit-time and
     * limit-date packs using the limit-time endpoint.
     */
    @Override
    public void onButtonFreeClick(PurchaseItemViewHolder viewHolder, int position) {
        Log.d(TAG, "onButtonFreeClick at position " + position);

        packPosition = position;
        if(mAdapterWithHeader){
            position = position-1;
        }

        KeyboardPack pack = mSelectedPacks.getPacks().get(position);


        if(Setting.getGuestLogin()){
            // Remembered so the download listener can animate this card after the guest signs in.
            selectedViewHolder = viewHolder;
            Helper.startLoginActivity(this, pack);
        }
        else{
            selectedViewHolder = null;
            if(pack.isLimitTimePack() || pack.isLimitDatePack()){
                startDownloadLimitTimePack(pack);
            }
            else{
                startDownloadPack(pack.getPackInappId(), "free", pack.getPackName(), pack.getPackVersion());
            }
        }
    }

    /**
     * Guests see a login dialog whose confirm button opens login with request code 21. Signed-in
     * users go straight to the billing flow.
     */
    @Override
    public void onButtonPurchaseClick(final PurchaseItemViewHolder viewHolder, int position) {

        packPosition = position;

        if(mAdapterWithHeader){
            position = position-1;
        }

        Log.d(TAG, "onButtonPurchaseClick at position " + position);



        final KeyboardPack packItem = mSelectedPacks.getPacks().get(position);

        if(Setting.getGuestLogin()){

            DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startLoginActivityToPurchasePack(packItem);
                }
            };

            // Close only dismisses; no action is taken.
            DialogInterface.OnClickListener closeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };

            Helper.createLoginDialog(getContext(), confirmClickListener, closeClickListener).DialogShow();
        }
        else {
            purchasedPack(packItem);
        }
    }

    /**
     * Looks up this pack in StoreManager's price map and passes its "type" value to the billing
     * manager. It requires an entry with a type for the pack's in-app id.
     */
    private void purchasedPack(KeyboardPack packItem){
        Map<String, Object> singlePackMap =
                (Map<String, Object>) StoreManager.getInstance(mContext).getAllItemPrice().get(packItem.getPackInappId());


        mBillingProvider.getBillingManager().startPurchaseFlow(getActivity(), packItem.getPackInappId(), singlePackMap.get("type").toString(),null, "billingClientStore");
    }

    /**
     * Request code 21 makes onActivityResult continue to purchasedPack once login succeeds.
     */
    private void startLoginActivityToPurchasePack(KeyboardPack packItem){
        Intent intent = new Intent(getContext(), MainLoginActivity.class);
        intent.putExtra("downloadPack", packItem);
        startActivityForResult(intent, 21);
    }


    /**
     * Item taps subtract one for the banner header, hide the soft keyboard, and open the detail
     * page for that pack.
     */
    @Override
    public void onItemClick(int position) {

        if(mSelectedPacks != null) {

            if(mAdapterWithHeader){
                position = position-1;
            }

            Utils.hideKeyboardFrom(getActivity());

            KeyboardPack pack = mSelectedPacks.getPacks().get(position);

            this.startPackDetailFragment(pack.getPackId(), pack.getPackName());
        }
    }

    /**
     * Required by StoreItemClickListener; this list has no nested items, so nothing happens.
     */
    @Override
    public void onItemClick(int position, int itemPosition) {

    }

    @Override
    public void onButtonCrownClick() {
        showInAppPreview();
    }

    /**
     * Shows InAppPreviewDialog with setDismissAfterSub(true), under the fragment-manager tag
     * "InappPreview".
     */
    public void showInAppPreview() {

        InAppPreviewDialog inAppPreviewDialog = new InAppPreviewDialog();
        inAppPreviewDialog.setDismissAfterSub(true);
        inAppPreviewDialog.show(getFragmentManager(), "InappPreview");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login for a download returns the pack under "downloadPack".
        if(requestCode == 18 && resultCode == Activity.RESULT_OK){
            KeyboardPack pack = (KeyboardPack) data.getSerializableExtra("downloadPack");
            // A limit pack with no limited-time record yet goes through the limit-time endpoint;
            // one that already has a record downloads directly as "limit_time".
            if(pack.isLimitTimePack() || pack.isLimitDatePack()){
                UserProfile up = Setting.getUserProfile();
                if(up.getLimitedTimePack(pack.getPackInappId()) == null){
                    startDownloadLimitTimePack(pack);
                }
                else{
                    startDownloadPack(pack.getPackInappId(), "limit_time", pack.getPackName(), pack.getPackVersion());
                }
            }
            else{
                // A guest signs in from a Free button as well as from Download.
                startDownloadPack(pack.getPackInappId(), pack.isFreePack() ? "free" : "purchased", pack.getPackName(), pack.getPackVersion());
            }

        }
        else if(requestCode == 21 && resultCode == Activity.RESULT_OK){
            // Login for a purchase resumes the billing flow with the returned pack.
            KeyboardPack pack = (KeyboardPack) data.getSerializableExtra("downloadPack");
            purchasedPack(pack);
        }
    }
}
