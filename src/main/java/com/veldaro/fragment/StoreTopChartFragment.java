/*
 * Shows the store's theme chart as a vertical list of segments, each holding its own horizontal
 * row of packs, and runs the download or purchase for a pack when one of its buttons is clicked.
 * The chart is read from StoreManager and split by segment into mTopChartItemBySegment. Each click
 * handler records the clicked position, holder and in-app id, then branches on guest login and
 * pack kind to pick a StoreManager download type or the billing flow. Observers registered on
 * ObservingService use getPackPosition to find visible rows and update them; onDestroy removes
 * them. Guests log in through startActivityForResult, and onActivityResult resumes with request
 * codes 18 and 21.
 */
package com.veldaro.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.TopChartDataAdapter;
import com.veldaro.adapter.TopChartPackDataAdapter;
import com.veldaro.component.PopupLoading;
import com.veldaro.component.PurchaseItemViewHolder;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.PackDownloadTask;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.ThemeChartItem;
import com.veldaro.object.ThemeChartItems;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelapp.InAppPreviewDialog;
import com.veldaro.pastelapp.MainLoginActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class StoreTopChartFragment extends Fragment implements PurchaseButtonListener {

    public static final String TAG = "StoreTopChartFragment";
    public static final String TAG_FRAGMENT_TOP_CHART = "TAG_FRAGMENT_TOP_CHART";
    private static final String FILTER_FREE = "free";
    /**
     * Set only by onButtonFreeClick; the download listener starts or stops this holder's button
     * animation, so it tracks the last row started from the free button.
     */
    private PurchaseItemViewHolder selectedViewHolder;
    // Billing
    private BillingProvider mBillingProvider;
    private PopupLoading mLoadingIndicator;
    private RecyclerView recyclerViewShelf;
    /**
     * One map per segment, in StoreManager's segment order, holding "name", "display_name" and
     * "items" (a List of ThemeChartItem); the list index is both the outer adapter position and
     * the sectionIndex that row holders carry. It stays null until setupRecyclerView runs.
     */
    private List<Map> mTopChartItemBySegment;
    private ThemeChartItems mThemeChartItems;
    private PurchaseItemViewHolder purchaseItemViewHolder;
    /**
     * -1 means no button has been clicked yet; validateSubscriptionObserver reads it to replay the
     * last download.
     */
    private int downloadPosition;
    /**
     * In-app id of the last clicked pack; restorePurchasedCompletedObserver scrolls to its
     * segment.
     */
    private String downloadPackInappId;
    /**
     * onCreateView can run more than once for the same instance, but registration must happen only
     * once; the saved fields keep the first observers so that onDestroy removes the same objects
     * that were added.
     */
    private boolean mObserversRegistered;
    private Observer mDownloadProgressObserver;
    private Observer mProductPriceFetchedObserver;
    private Observer mStartDownloadObserver;
    private Observer mRestorePurchasedCompletedObserver;
    private Observer mValidateSubscriptionObserver;
    private Observer mLoginSuccessObserver;

    public StoreTopChartFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingIndicator = new PopupLoading(getContext());
        setHasOptionsMenu(false);
        // Starts at -1 so the subscription observer does nothing until a pack button has been
        // clicked.
        downloadPosition = -1;
        // The cast requires the host activity to implement BillingProvider; purchasedPack uses it
        // to start the billing flow.
        mBillingProvider = (BillingProvider) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shelf, container, false);

        recyclerViewShelf = (RecyclerView) view.findViewById(R.id.recyclerViewShelf);
        recyclerViewShelf.setHasFixedSize(true);
        // A 14dp top padding combined with setClipToPadding(false) lets rows scroll through the
        // padding instead of being clipped at it.
        recyclerViewShelf.setPadding(0, Utils.dpToPixel(getContext(), 14), 0, 0);
        recyclerViewShelf.setClipToPadding(false);

        // On the first view the chart is read from StoreManager; when the view is recreated, the
        // cached chart is reused and only the segments and adapter are rebuilt. If StoreManager
        // has no chart yet, no adapter is set and the list stays empty.
        if (mThemeChartItems == null) {
            getThemeChart();
        } else {
            setupRecyclerView();
        }

        /* Setup observing
         - Product Price Fetched
         - Download progress
         - Download started
         - Restore purchased completed
         - Subscription validated (For login purpose)
         - Login success
        */

        Observer productPriceFetchedObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // A price update can change any row's button, so the whole shelf is rebound.
                if (recyclerViewShelf != null && recyclerViewShelf.getAdapter() != null) {
                    recyclerViewShelf.getAdapter().notifyDataSetChanged();
                }
            }
        };
        Observer downloadProgressObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // The payload must be a HashMap with "progress" and "packInappId"; progress is
                // parsed from the string form of its value.
                if (mThemeChartItems != null) {
                    HashMap packDownloadBundle = (HashMap) data;
                    int progress = Integer.valueOf(packDownloadBundle.get("progress").toString());
                    String packInAppId = packDownloadBundle.get("packInappId").toString();

                    Map positions = getPackPosition(packInAppId);
                    int segmentPosition = (int) positions.get("segmentPosition");
                    int itemPosition = (int) positions.get("itemPosition");

                    // getPackPosition returns -1 for itemPosition when no segment holds the pack,
                    // and events for such packs are ignored.
                    if (itemPosition != -1) {
                        // findViewHolderForAdapterPosition returns null for rows that are not laid
                        // out, so only on-screen segments and packs are updated; a progress event
                        // for an off-screen pack changes nothing here.
                        TopChartDataAdapter.ItemViewHolder segmentViewHolder = (TopChartDataAdapter.ItemViewHolder) recyclerViewShelf.findViewHolderForAdapterPosition(segmentPosition);
                        if (segmentViewHolder != null) {
                            TopChartPackDataAdapter.TopChartPackItemRowHolder packViewHolder = (TopChartPackDataAdapter.TopChartPackItemRowHolder) segmentViewHolder.recyclerViewShelfItem.findViewHolderForAdapterPosition(itemPosition);
                            if (packViewHolder != null) {
                                packViewHolder.updateDownloadProgress(progress);
                            }
                        }
                    }
                }
            }
        };
        Observer startDownloadObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (recyclerViewShelf != null && recyclerViewShelf.getAdapter() != null) {
                    // Check if itemPosition is change
                    int itemPosition;
                    int segmentPosition;

                    // The payload of this event is the pack's in-app id, read through toString.
                    String packInappId = o.toString();
                    Map positions = getPackPosition(packInappId);
                    segmentPosition = (int) positions.get("segmentPosition");
                    itemPosition = (int) positions.get("itemPosition");

                    // Update UI if this item attach to view
                    if (itemPosition != -1) {
                        TopChartDataAdapter.ItemViewHolder segmentViewHolder = (TopChartDataAdapter.ItemViewHolder) recyclerViewShelf.findViewHolderForAdapterPosition(segmentPosition);
                        if (segmentViewHolder != null) {
                            TopChartPackDataAdapter.TopChartPackItemRowHolder packViewHolder = (TopChartPackDataAdapter.TopChartPackItemRowHolder) segmentViewHolder.recyclerViewShelfItem.findViewHolderForAdapterPosition(itemPosition);
                            if (packViewHolder != null) {
                                packViewHolder.startButtonAnimation();
                            }
                        }
                    }
                }
            }
        };
        Observer restorePurchasedCompletedObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (recyclerViewShelf != null && recyclerViewShelf.getAdapter() != null) {
                    if (recyclerViewShelf != null && recyclerViewShelf.getAdapter() != null) {
                        recyclerViewShelf.getAdapter().notifyDataSetChanged();
                        // Scrolls to the segment of the last clicked pack; if no segment matches,
                        // getPackPosition falls back to segment 0.
                        int segmentPosition = (int) getPackPosition(downloadPackInappId).get("segmentPosition");
                        recyclerViewShelf.scrollToPosition(segmentPosition);
                    }
                }
            }
        };
        Observer validateSubscriptionObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // The payload must be a Boolean. On true, rows are rebuilt with the premium state,
                // and if a pack button was clicked earlier, the stored holder's
                // onButtonDownloadClick is called again with the stored position.
                boolean subscriptionResult = (boolean) o;
                if (subscriptionResult) {
                    updateSubscriptionPremiumUI();
                    if (downloadPosition != -1 && purchaseItemViewHolder != null) {
                        purchaseItemViewHolder.onButtonDownloadClick(downloadPosition);
                    }
                }
            }
        };
        Observer loginSuccessObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                updateSubscriptionPremiumUI();
            }
        };

        // The six observers above are created on every call, but they are stored and registered
        // only the first time.
        if (!mObserversRegistered) {
            mDownloadProgressObserver = downloadProgressObserver;
            mProductPriceFetchedObserver = productPriceFetchedObserver;
            mStartDownloadObserver = startDownloadObserver;
            mRestorePurchasedCompletedObserver = restorePurchasedCompletedObserver;
            mValidateSubscriptionObserver = validateSubscriptionObserver;
            mLoginSuccessObserver = loginSuccessObserver;
            ObservingService.defaultService().addObserver("pack_download_update_progress", downloadProgressObserver);
            ObservingService.defaultService().addObserver("OBSERVING_GET_PRODUCT_PRICE_COMPLETE", productPriceFetchedObserver);
            ObservingService.defaultService().addObserver("pack_start_download", startDownloadObserver);
            ObservingService.defaultService().addObserver("restore_purchased_completed", restorePurchasedCompletedObserver);
            ObservingService.defaultService().addObserver("validate_subscription", validateSubscriptionObserver);
            ObservingService.defaultService().addObserver("OBSERVING_LOGIN_SUCCESS", loginSuccessObserver);
            mObserversRegistered = true;
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the instances stored at registration time, under the same event names used in
        // onCreateView.
        ObservingService.defaultService().removeObserver("pack_download_update_progress", mDownloadProgressObserver);
        ObservingService.defaultService().removeObserver("OBSERVING_GET_PRODUCT_PRICE_COMPLETE", mProductPriceFetchedObserver);
        ObservingService.defaultService().removeObserver("pack_start_download", mStartDownloadObserver);
        ObservingService.defaultService().removeObserver("restore_purchased_completed", mRestorePurchasedCompletedObserver);
        ObservingService.defaultService().removeObserver("validate_subscription", mValidateSubscriptionObserver);
        ObservingService.defaultService().removeObserver("OBSERVING_LOGIN_SUCCESS", mLoginSuccessObserver);
    }

    /**
     * Scans the segments in order, and the first segment that contains the pack wins; the result
     * map holds "segmentPosition" and "itemPosition". If nothing is found, it returns segment 0
     * and item -1. For example, with segments [free:[A,B], theme:[C]], looking up C's id gives -1
     * for i=0, then index 0 for i=1, so the result is {1, 0}. It needs mTopChartItemBySegment to
     * be built first.
     */
    private Map getPackPosition(String packInAppId) {
        Map positions = new HashMap();
        int segmentPosition;
        int itemPosition;

        segmentPosition = 0;
        itemPosition = 0;

        for (int i = 0; i < mTopChartItemBySegment.size(); i++) {
            List<ThemeChartItem> items = (List<ThemeChartItem>) mTopChartItemBySegment.get(i).get("items");
            // Matches any item whose parent pack has the given in-app id
            itemPosition = items.indexOf(new Object() {
                @Override
                public boolean equals(Object o) {
                    // Every item must have a parent pack whose in-app id is not null, or this
                    // equals throws.
                    return ((ThemeChartItem) o).getParentPack().getPackInappId().equals(packInAppId);
                }
            });

            if (itemPosition != -1) { // found position in this segment then loop break.
                segmentPosition = i;
                break;
            }
        }

        positions.put("segmentPosition", segmentPosition);
        positions.put("itemPosition", itemPosition);
        return positions;
    }

    /**
     * Shows nothing when StoreManager has no cached chart yet.
     */
    public void getThemeChart() {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        mThemeChartItems = storeManager.allThemeChartItems;
        if (mThemeChartItems != null) {
            setupRecyclerView();
        }
    }

    /**
     * Setting a new adapter forces every segment and pack row to bind again, so buttons reflect
     * the current subscription or login state; nothing happens before the segments exist.
     */
    public void updateSubscriptionPremiumUI() {
        if (recyclerViewShelf != null && mTopChartItemBySegment != null) {
            TopChartDataAdapter recyclerViewShelfAdapter = new TopChartDataAdapter(getActivity(), mTopChartItemBySegment, "");
            recyclerViewShelfAdapter.setPurchaseButtonListener(this);
            recyclerViewShelf.setAdapter(recyclerViewShelfAdapter);
            recyclerViewShelf.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Each segment starts from a new ThemeChartItems built from the cached chart and removes
     * non-matching items with the iterator. The "free" segment keeps only free packs, and any
     * other segment keeps non-free packs whose pack type equals the segment name. For example,
     * with segments free and theme and packs A (free), B (paid theme) and C (paid sticker), the
     * result is free:[A], theme:[B], and C is shown nowhere.
     */
    private void setupRecyclerView() {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        List<Map> segments = storeManager.getTopChartSegment();

        // Combine to new TopChartItem
        mTopChartItemBySegment = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            List<ThemeChartItem> topChartItems = new ThemeChartItems(mThemeChartItems).getItems();
            Map segment = segments.get(i);
            String segmentName = segment.get("name").toString();
            Map topChartItemInSegment = new HashMap();
            topChartItemInSegment.put("name", segmentName);
            topChartItemInSegment.put("display_name", segment.get("display_name"));

            // Filter only items by segment
            List<ThemeChartItem> topChartItemsInSegment = new ArrayList<>();
            for (Iterator<ThemeChartItem> iterator = topChartItems.iterator(); iterator.hasNext(); ) {
                ThemeChartItem item = iterator.next();
                if (segmentName.equals(FILTER_FREE)) {
                    if (!item.getParentPack().isFreePack()) {
                        iterator.remove();
                    }
                } else {
                    // Free packs are excluded from every typed segment, so they appear only in the
                    // "free" segment.
                    if (item.getParentPack().isFreePack() || !item.getParentPack().getPackType().equals(segmentName)) {
                        iterator.remove();
                    }
                }
            }

            // The filtered list is stored under "items", which getPackPosition and the click
            // handlers read back.
            topChartItemInSegment.put("items", topChartItems);
            mTopChartItemBySegment.add(topChartItemInSegment);
        }

        TopChartDataAdapter recyclerViewShelfAdapter = new TopChartDataAdapter(getActivity(), mTopChartItemBySegment, "");
        recyclerViewShelfAdapter.setPurchaseButtonListener(this);

        recyclerViewShelf.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        recyclerViewShelf.setAdapter(recyclerViewShelfAdapter);
    }

    @Override
    public void onButtonBrowseClick(PurchaseItemViewHolder viewHolder, int position) {
        // Like every click handler here, it first records the position, the holder and, below, the
        // in-app id, so that observers and onActivityResult can act on the last clicked pack.
        this.downloadPosition = position;
        this.purchaseItemViewHolder = viewHolder;
        Log.d(TAG, "onButtonBrowseClick at position " + position);

        // The holder must be a TopChartPackItemRowHolder; its sectionIndex and itemIndex, not the
        // position argument, locate the pack in mTopChartItemBySegment.
        TopChartPackDataAdapter.TopChartPackItemRowHolder packItemViewHolder = (TopChartPackDataAdapter.TopChartPackItemRowHolder) viewHolder;

        Log.d(TAG, "onButtonBrowseClick at position " + position);
        Map segmentItem = mTopChartItemBySegment.get(packItemViewHolder.sectionIndex);
        List<ThemeChartItem> segmentItems = (List<ThemeChartItem>) segmentItem.get("items");
        ThemeChartItem pack = segmentItems.get(packItemViewHolder.itemIndex);

        KeyboardPack keyboardPack = pack.getParentPack();
        downloadPackInappId = keyboardPack.getPackInappId();

        // The host activity is finished first, and then the pack id is posted under
        // "observingBrowsePack" for whatever listens for that event.
        getActivity().finish();
        ObservingService.defaultService().postNotification("observingBrowsePack", keyboardPack.getPackId());
    }

    @Override
    public void onButtonDownloadClick(PurchaseItemViewHolder viewHolder, int position) {
        this.downloadPosition = position;
        this.purchaseItemViewHolder = viewHolder;
        Log.d(TAG, "onButtonDownloadClick at position " + position);

        TopChartPackDataAdapter.TopChartPackItemRowHolder packItemViewHolder = (TopChartPackDataAdapter.TopChartPackItemRowHolder) viewHolder;

        Log.d(TAG, "onButtonDownloadClick at position " + position);
        Map segmentItem = mTopChartItemBySegment.get(packItemViewHolder.sectionIndex);
        List<ThemeChartItem> segmentItems = (List<ThemeChartItem>) segmentItem.get("items");
        ThemeChartItem pack = segmentItems.get(packItemViewHolder.itemIndex);

        KeyboardPack keyboardPack = pack.getParentPack();
        downloadPackInappId = keyboardPack.getPackInappId();
        // A guest is sent to login for every pack; both branches make the same call.
        if (Setting.getGuestLogin()) {
            if (keyboardPack.isLimitTimePack()) {
                Helper.startLoginActivity(this, keyboardPack);
            } else {
                Helper.startLoginActivity(this, keyboardPack);
            }
        } else {
            // For pack id 0, assets are copied locally and progress is set to 100 at once, without
            // calling StoreManager or the download task.
            if (keyboardPack.getPackId() == 0) {
                // This is default pack, just install from assets folder
                viewHolder.startButtonAnimation();
                Helper.copyBundleAssetToStorage(getContext());
                viewHolder.updateDownloadProgress(100);
            } else {
                UserProfile userProfile = Setting.getUserProfile();
                // The precedence is: limit_time (a limited-time pack, or one with a limited-time
                // entry in the profile), then free packs or owned free packs, then an active
                // subscription, then "purchased". For example, a paid pack the user does not own
                // with an active subscription gives "subscription"; without one it gives
                // "purchased", with no button animation. A non-guest user must have a profile
                // here.
                if (keyboardPack.isLimitTimePack() || userProfile.getLimitedTimePack(keyboardPack.getPackInappId()) != null) {
                    viewHolder.startButtonAnimation();
                    startDownloadPack(keyboardPack.getPackInappId(), "limit_time", keyboardPack.getPackName(), keyboardPack.getPackVersion());
                } else {
                    // Free packs, or packs the user already owns for free, use the free download
                    if (keyboardPack.isFreePack() || StoreManager.getInstance(getContext()).isUserOwnFreePack(keyboardPack.getPackInappId())) {
                        viewHolder.startButtonAnimation();
                        if (userProfile.isUserSubscriptionActive()) {
                            startDownloadPack(keyboardPack.getPackInappId(), "subscription", keyboardPack.getPackName(), keyboardPack.getPackVersion());
                        } else {
                            startDownloadPack(keyboardPack.getPackInappId(), "free", keyboardPack.getPackName(), keyboardPack.getPackVersion());
                        }
                    } else if (userProfile.isUserSubscriptionActive()) {
                        viewHolder.startButtonAnimation();
                        startDownloadPack(keyboardPack.getPackInappId(), "subscription", keyboardPack.getPackName(), keyboardPack.getPackVersion());
                    } else {
                        startDownloadPack(keyboardPack.getPackInappId(), "purchased", keyboardPack.getPackName(), keyboardPack.getPackVersion());
                    }
                }
            }
        }
    }

    @Override
    public void onButtonFreeClick(PurchaseItemViewHolder viewHolder, int position) {
        this.downloadPosition = position;
        this.purchaseItemViewHolder = viewHolder;
        TopChartPackDataAdapter.TopChartPackItemRowHolder packItemViewHolder = (TopChartPackDataAdapter.TopChartPackItemRowHolder) viewHolder;
        Log.d(TAG, "onButtonFreeClick at position " + position);

        Map segmentItem = mTopChartItemBySegment.get(packItemViewHolder.sectionIndex);
        List<ThemeChartItem> segmentItems = (List<ThemeChartItem>) segmentItem.get("items");
        // Only this handler sets selectedViewHolder, so the download listener's animation calls
        // apply to rows started from the free button.
        selectedViewHolder = viewHolder;
        ThemeChartItem pack = segmentItems.get(packItemViewHolder.itemIndex);

        KeyboardPack keyboardPack = pack.getParentPack();
        downloadPackInappId = keyboardPack.getPackInappId();
        if (Setting.getGuestLogin()) {
            Helper.startLoginActivity(this, keyboardPack);
        } else {
            // Limited-time and limited-date packs go through StoreManager.downloadLimitTimePack;
            // every other pack is downloaded as "free".
            if (keyboardPack.isLimitTimePack() || keyboardPack.isLimitDatePack()) {
                startDownloadLimitTimePack(keyboardPack);
            } else {
                startDownloadPack(keyboardPack.getPackInappId(), "free", keyboardPack.getPackName(), keyboardPack.getPackVersion());
            }
        }
    }

    @Override
    public void onButtonPurchaseClick(PurchaseItemViewHolder viewHolder, int position) {
        this.downloadPosition = position;
        this.purchaseItemViewHolder = viewHolder;
        TopChartPackDataAdapter.TopChartPackItemRowHolder packItemViewHolder = (TopChartPackDataAdapter.TopChartPackItemRowHolder) viewHolder;
        Log.d(TAG, "onButtonFreeClick at position " + position);

        Map segmentItem = mTopChartItemBySegment.get(packItemViewHolder.sectionIndex);
        List<ThemeChartItem> segmentItems = (List<ThemeChartItem>) segmentItem.get("items");
        ThemeChartItem pack = segmentItems.get(packItemViewHolder.itemIndex);
        final KeyboardPack packItem = pack.getParentPack();

        downloadPackInappId = packItem.getPackInappId();
        // A guest gets a login dialog; its login button starts MainLoginActivity with request code
        // 21, so the purchase resumes in onActivityResult, and cancel does nothing.
        if (Setting.getGuestLogin()) {
            // Alert and force to login then purchased
            DialogInterface.OnClickListener callbackLoginListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // start login activity
                    startLoginActivityToPurchasePack(packItem);
                }
            };
            DialogInterface.OnClickListener callbackCancelListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            };

            Helper.createLoginDialog(getContext(), callbackLoginListener, callbackCancelListener).DialogShow();
        } else {
            purchasedPack(packItem);
        }
    }

    private void purchasedPack(KeyboardPack packItem) {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        // The price map is keyed by in-app id, and its "type" entry is passed to the billing flow;
        // prices must already be fetched for this pack, or itemPrice is null.
        Map itemPrice = (Map) storeManager.getAllItemPrice().get(packItem.getPackInappId());
        mBillingProvider.getBillingManager().startPurchaseFlow(getActivity(), packItem.getPackInappId(), itemPrice.get("type").toString(), null, "billingClientStore");
    }

    private void startLoginActivity(KeyboardPack packItem) {
        Intent intent = new Intent(getContext(), MainLoginActivity.class);
        // The pack travels as a serializable extra under "downloadPack", which onActivityResult
        // reads back.
        intent.putExtra("downloadPack", packItem);
        // Request code for login then download
        startActivityForResult(intent, 18);
    }

    private void startLoginActivityToPurchasePack(KeyboardPack packItem) {
        Intent intent = new Intent(getContext(), MainLoginActivity.class);
        // Request code 21 makes onActivityResult start the billing flow for this pack after login.
        intent.putExtra("downloadPack", packItem);
        // Request code for login then purchase
        startActivityForResult(intent, 21);
    }

    // Start download pack
    public void startDownloadPack(String packInAppId, final String downloadType, final String packName, final String packVersion) {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        // The listener gets the same id and type, along with the name and version that the
        // download task needs after the request succeeds.
        storeManager.downloadPack(packInAppId, downloadType, downloadListener(packInAppId, packName, packVersion, downloadType));
    }

    public void startDownloadLimitTimePack(final KeyboardPack keyboardPack) {
        StoreManager storeManager = StoreManager.getInstance(getContext());
        // Uses StoreManager's limited-time endpoint, but the listener is built with type
        // "limit_time".
        storeManager.downloadLimitTimePack(keyboardPack.getPackInappId(), downloadListener(
                keyboardPack.getPackInappId(),
                keyboardPack.getPackName(),
                keyboardPack.getPackVersion(),
                "limit_time"
        ));
    }

    /**
     * On success, the loading popup is dismissed, selectedViewHolder's animation is started, a
     * "subscription" download is recorded in the user profile, and then a PackDownloadTask is run.
     * On error, the animation stops, the popup is dismissed, and a toast is shown.
     */
    public StoreManager.APIManagerListener downloadListener(String packInAppId, String packName, String packVersion, String downloadType) {
        return new StoreManager.APIManagerListener() {

            @Override
            public void onResult(Object result) {
                // Enough result call complete download task

                mLoadingIndicator.dismiss();
                if (selectedViewHolder != null) {
                    selectedViewHolder.startButtonAnimation();
                }

                if (downloadType.equals("subscription")) {
                    UserProfile userProfile = Setting.getUserProfile();
                    if (userProfile != null) {
                        // The pack is recorded against the subscription before the download task
                        // starts, and only when a profile exists.
                        userProfile.addSubscriptionDownloadPack(packInAppId);
                    }
                }

                // The result can arrive after the fragment is detached; without a context, the
                // download task is not started.
                if (getContext() != null) {
                    PackDownloadTask packDownloadTask = new PackDownloadTask(getContext(), packInAppId, packName, packVersion);
                    packDownloadTask.execute("");
                }
            }

            @Override
            public void onError(APIError result) {
                if (selectedViewHolder != null) {
                    selectedViewHolder.stopButtonAnimation();
                }
                mLoadingIndicator.dismiss();
                Toast.makeText(getContext(), getString(R.string.error_cannot_download), Toast.LENGTH_LONG).show();

            }
        };
    }


    @Override
    public void downloadPackCompleted() {

    }

    public void showInAppPreview() {
        InAppPreviewDialog inappPreviewDialog = new InAppPreviewDialog();
        inappPreviewDialog.setDismissAfterSub(true);
        inappPreviewDialog.show(getFragmentManager(), "InappPreview");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 18 is login then download. Only limited-time or limited-date packs resume: without
        // a limited-time entry in the profile, the pack is requested through
        // downloadLimitTimePack; with one, it is downloaded as "limit_time". Other pack kinds do
        // nothing after login.
        if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                KeyboardPack downloadPack = (KeyboardPack) data.getSerializableExtra("downloadPack");
                if (downloadPack.isLimitTimePack() || downloadPack.isLimitDatePack()) {
                    if (Setting.getUserProfile().getLimitedTimePack(downloadPack.getPackInappId()) == null) {
                        startDownloadLimitTimePack(downloadPack);
                    } else {
                        startDownloadPack(downloadPack.getPackInappId(), "limit_time", downloadPack.getPackName(), downloadPack.getPackVersion());
                    }
                }
            }
        } else if (requestCode == 21) {
            // Code 21 is login then purchase: the billing flow starts for the pack returned in the
            // result.
            if (resultCode == Activity.RESULT_OK) {
                KeyboardPack downloadPack = (KeyboardPack) data.getSerializableExtra("downloadPack");
                purchasedPack(downloadPack);
            }
        }
    }

}
