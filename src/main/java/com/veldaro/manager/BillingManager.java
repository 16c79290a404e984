/*
 * Keeps one process-wide object that owns a Google Play BillingClient per string key and a cached
 * list of pack ids the user may use. Restore, SKU query, purchase and async subscription calls go
 * through startServiceConnectionIfNeeded. That method runs the work at once when the keyed client
 * is ready, or connects first. Finished purchases arrive in onPurchasesUpdated: subscriptions are
 * announced through ObservingService, and packs are validated and downloaded via StoreManager.
 * Restores gather purchase-history JSON, send it to the server for signed-in users, then rebuild
 * mPurchasedList from the profile held in Setting. createBillingClient must run for a key before
 * any call that reaches that key's client.
 */
package com.veldaro.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.veldaro.component.PopupLoading;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.APIError;
import com.veldaro.object.FreeDownloadItem;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener, PurchaseHistoryResponseListener {

    /**
     * Keys for the separate clients in mBillingClientMap; onPurchasesUpdated and
     * areSubscriptionsSupported name BILLING_CLIENT_SUBSCRIPTION and BILLING_CLIENT_STORE directly
     * rather than taking a key.
     */
    public static final String BILLING_CLIENT_MAIN = "billingClientMain";
    public static final String BILLING_CLIENT_STORE = "billingClientStore";
    public static final String BILLING_CLIENT_APP = "billingClientApp";
    public static final String BILLING_CLIENT_SUBSCRIPTION = "billingClientSubscription";

    private static final String TAG = "BillingManager";
    /**
     * Set lazily by getInstance and shared by every caller, so the client map and all purchase
     * state below are process-wide.
     */
    private static volatile BillingManager mInstance;

    private Activity mPurchasingActivity;
    /**
     * Set when onPurchasesUpdated starts handling a purchase, so further purchases in that
     * callback are passed over while it is true. The pack branch clears it when validation or
     * download ends. The subscription branch sets it and leaves clearing to
     * setIsValidatingPurchase.
     */
    private boolean mIsValidatingPurchase;
    private boolean mIsServiceConnected;
    /**
     * Rebuilt as a new list by updatePurchasedList each time; getPurchasedList hands out this
     * reference, so callers holding an older list do not see later rebuilds.
     */
    private List<String> mPurchasedList = new ArrayList<>(0);

    public void setIsValidatingPurchase(boolean value) {
        mIsValidatingPurchase = value;
    }


    /**
     * Google Play's static test product ids.
     */
    public static final List<String> RESERVE_SKU_LIST
            = Collections.unmodifiableList(Arrays.asList(
            "android.test.purchased",
            "android.test.canceled",
            "android.test.refunded",
            "android.test.item_unavailable"));


    private BillingManager() {
    }

    /**
     * Returns the same object on every later call.
     */
    public static BillingManager getInstance() {
        if (mInstance == null) {
            mInstance = new BillingManager();
        }
        return mInstance;
    }

    /**
     * One client per key; every client is built with setListener(this), so all purchase results
     * reach onPurchasesUpdated on this one object.
     */
    private Map<String, BillingClient> mBillingClientMap = new HashMap<>(0);

    /**
     * Builds a client only for a new key, so a repeated call reuses the existing client and its
     * connection; the purchased list is refreshed either way. The client is not connected here;
     * startServiceConnectionIfNeeded connects it on first use.
     */
    public void createBillingClient(Context context, String billingClientKey) {
        if (!mBillingClientMap.containsKey(billingClientKey)) {
            BillingClient billingClient = BillingClient.newBuilder(context).setListener(this).build();
            mBillingClientMap.put(billingClientKey, billingClient);
        }

        updatePurchasedList(billingClientKey);
    }

    /**
     * Gives null for a key that was never created or was removed by destroy; callers dereference
     * the result without a check.
     */
    private BillingClient getBillingClientForKey(String key) {
        if (mBillingClientMap.containsKey(key)) {
            return mBillingClientMap.get(key);
        }
        return null;
    }

    /**
     * State of the one restore in progress, written by restorePurchased and read by
     * onPurchaseHistoryResponse and restorePurchasedWhitServerAPI; starting a second restore
     * before the first ends overwrites it.
     */
    private List<String> mRestoreOriginalJSONString;
    private Context mRestorePurchaseContext;
    private String mRestorePurchaseBillingClientKey;
    private RestorePurchaseListener mRestorePurchaseListener;
    /**
     * Counts history answers received; the restore goes to the server when it reaches
     * TOTAL_RESTORE_PURCHASE_TASK, one answer for in-app and one for subscriptions.
     */
    private int restorePurchasedTaskCount;
    private static final int TOTAL_RESTORE_PURCHASE_TASK = 2;


    /**
     * Sends two history queries that both answer into onPurchaseHistoryResponse on this object,
     * which collects their JSON and calls the server restore after the second. A failed connection
     * skips Play and restores with the empty JSON list set just above.
     */
    public void restorePurchased(Context context, RestorePurchaseListener listener, final String key) {

        mRestoreOriginalJSONString = new ArrayList<>(0);
        mRestorePurchaseListener = listener;
        mRestorePurchaseContext = context;
        mRestorePurchaseBillingClientKey = key;

        // Query only purchase success Google Store
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                // Reset right before both queries, so their two answers move the counter to 1 and
                // then 2.
                restorePurchasedTaskCount = 0;
                getBillingClientForKey(key).queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, BillingManager.this);
                getBillingClientForKey(key).queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, BillingManager.this);
            }
        }, new ServiceConnectionListener() {
            @Override
            public void serviceConnectionSuccess() {

            }

            @Override
            public void serviceConnectionFailed() {
                updatePurchasedList(key);
                restorePurchasedWhitServerAPI(mRestorePurchaseContext);
            }
        }, key);
    }

    /**
     * Migration restore from in-app history only. Signed-in users send the history to the server
     * through getProfileData; their callback then gets a list holding only the starter pack id.
     * Guests get the history SKUs plus the starter pack, also stored as mMigratePurchasedList.
     * When the connection fails, neither listener method is called.
     */
    public void restorePurchasedMigratePaidVersion(final Context context, final RestorePurchaseListener listener, final String key) {

        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                getBillingClientForKey(key).queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                        // Migrate Paid version, also should add them pack
                        if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {

                            // Builds a JSON array by hand from each purchase's original JSON,
                            // joined by commas: two purchases give [a,b], none give [].
                            StringBuilder stringBuilder = new StringBuilder(0);
                            stringBuilder.append("[");
                            List<String> purchasedIdList = new ArrayList<>();

                            // Add pack starter id
                            purchasedIdList.add(Helper.PACK_STARTER_PRODUCT_ID);

                            for (int i = 0; i < purchasesList.size(); i++) {
                                Purchase purchase = purchasesList.get(i);
                                purchasedIdList.add(purchase.getSku());
                                stringBuilder.append(purchase.getOriginalJson());
                                if (i != purchasesList.size() - 1) {
                                    stringBuilder.append(",");
                                }

                            }
                            stringBuilder.append("]");

                            if (!Setting.getGuestLogin()) {
                                final List<String> purchasedList = new ArrayList<>();
                                purchasedList.add(Helper.PACK_STARTER_PRODUCT_ID);
                                // The server result object is not read; success and error both
                                // rebuild the list and report completion with the one-item list.
                                StoreManager.getInstance(context).getProfileData(context, stringBuilder.toString(),key, new StoreManager.APIManagerListener() {
                                    @Override
                                    public void onResult(Object object) {
                                        updatePurchasedList(key);
                                        Helper.removeNotOwnPack(context, purchasedList, false);
                                        listener.restorePurchaseCompleted(purchasedList);
                                    }

                                    @Override
                                    public void onError(APIError error) {
                                        updatePurchasedList(key);
                                        Helper.removeNotOwnPack(context, purchasedList, false);
                                        listener.restorePurchaseCompleted(purchasedList);
                                    }
                                });
                            } else {
                                // For a guest this only makes sure the starter pack is present,
                                // since the profile lists are skipped when Setting.getGuestLogin()
                                // is true.
                                addFreePackDownload(purchasedIdList);
                                // Kept apart from mPurchasedList so isPackPurchased still accepts
                                // these ids after updatePurchasedList rebuilds, until
                                // clearMigrationPurchasedList runs.
                                mMigratePurchasedList = purchasedIdList;
                                Helper.removeNotOwnPack(context, purchasedIdList, false);
                                listener.restorePurchaseCompleted(purchasedIdList);
                            }

                        } else {
                            // An error code or null list rebuilds the local list from the profile
                            // and reports a fixed error string.
                            updatePurchasedList(key);
                            Helper.removeNotOwnPack(context, mPurchasedList, false);
                            listener.restorePurchaseError(context.getString(R.string.error_cannot_restore_purchase));
                        }
                    }
                });
            }
        }, new ServiceConnectionListener() {
            @Override
            public void serviceConnectionSuccess() {

            }

            @Override
            public void serviceConnectionFailed() {

            }
        }, key);
    }

    /**
     * Shared callback for the two restorePurchased queries. Each answer moves the counter 0 to 1
     * to 2, where it stops, and appends any returned purchase JSON. The response code is not
     * checked, so a failed query simply adds nothing.
     */
    @Override
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
        if (restorePurchasedTaskCount == 0) {
            restorePurchasedTaskCount = 1;
        } else {
            if (restorePurchasedTaskCount == 1) {
                restorePurchasedTaskCount = 2;
            }
        }

        if (purchasesList != null && purchasesList.size() > 0) {
            for (Purchase purchase : purchasesList) {
                mRestoreOriginalJSONString.add(purchase.getOriginalJson());
            }
        }
        // Reached on the second answer, after both in-app and subscription results are in.
        if (restorePurchasedTaskCount == TOTAL_RESTORE_PURCHASE_TASK) {
            restorePurchasedWhitServerAPI(mRestorePurchaseContext);
        }
    }

    /**
     * Guests skip the server: the local list is rebuilt and completion is reported with a new
     * empty list. Signed-in users send all collected JSON. On success they get the rebuilt
     * mPurchasedList, and on error the server's error description.
     */
    private void restorePurchasedWhitServerAPI(final Context context) {
        if (!Setting.getGuestLogin()) {
            String originalJSONString = Utils.jsonStringListToString(mRestoreOriginalJSONString);
            StoreManager.getInstance(context).restorePurchased(originalJSONString, new StoreManager.APIManagerListener() {

                @Override
                public void onResult(Object object) {
                    Log.d(TAG, "success");
                    // updatePurchasedList assigns a new list, so the listener below receives the
                    // freshly built object, not one handed out earlier.
                    updatePurchasedList(mRestorePurchaseBillingClientKey);
                    Helper.removeNotOwnPack(context, mPurchasedList, false);
                    mRestorePurchaseListener.restorePurchaseCompleted(mPurchasedList);

                }

                @Override
                public void onError(APIError error) {
                    Log.d(TAG, "error");
                    updatePurchasedList(mRestorePurchaseBillingClientKey);
                    Helper.removeNotOwnPack(context, mPurchasedList, false);
                    mRestorePurchaseListener.restorePurchaseError(error.getErrorDescription());
                }
            });
        } else {
            updatePurchasedList(mRestorePurchaseBillingClientKey);
            Helper.removeNotOwnPack(context, mPurchasedList, false);
            List<String> purchasedList = new ArrayList<>();
            mRestorePurchaseListener.restorePurchaseCompleted(purchasedList);
        }
    }

    /**
     * Receives the outcome of restorePurchased, restorePurchasedMigratePaidVersion or the server
     * restore; exactly one method is called per finished restore.
     */
    public interface RestorePurchaseListener {
        void restorePurchaseCompleted(List<String> purchasedPackIdList);

        void restorePurchaseError(String message);
    }

    public List<String> getPurchasedList() {
        return mPurchasedList;
    }

    /**
     * Ids from a guest migration restore, replaced only by restorePurchasedMigratePaidVersion and
     * clearMigrationPurchasedList.
     */
    private List<String> mMigratePurchasedList = new ArrayList<>(0);

    public List<String> getMigratePurchasedList() {
        return mMigratePurchasedList;
    }


    public void clearMigrationPurchasedList() {
        mMigratePurchasedList = new ArrayList<>(0);
    }

    /**
     * Appends the signed-in user's redeemed pack ids that are not yet present, then ensures the
     * starter pack; for guests or a null profile only the starter pack is added. The list is
     * changed in place and must be modifiable.
     */
    public void addRedeemedPack(List<String> purchaseList) {
        if (!Setting.getGuestLogin()) {
            if (Setting.getUserProfile() != null) {
                if (Setting.getUserProfile().getRedeemPackInAppIdList() != null) {
                    for (String packInAppId : Setting.getUserProfile().getRedeemPackInAppIdList()) {
                        if (!purchaseList.contains(packInAppId)) {
                            purchaseList.add(packInAppId);
                        }
                    }
                }
            }
        }

        if (!purchaseList.contains(Helper.PACK_STARTER_PRODUCT_ID)) {
            purchaseList.add(Helper.PACK_STARTER_PRODUCT_ID);
        }
    }


    /**
     * Same pattern as addRedeemedPack but with the profile's downloaded pack ids; also ends by
     * ensuring the starter pack.
     */
    public void addFreePackDownload(List<String> purchaseList) {
        if (!Setting.getGuestLogin()) {
            if (Setting.getUserProfile() != null) {
                if (Setting.getUserProfile().getDownloadedPackInAppIdList() != null) {
                    for (String packInAppId : Setting.getUserProfile().getDownloadedPackInAppIdList()) {
                        if (!purchaseList.contains(packInAppId)) {
                            purchaseList.add(packInAppId);
                        }
                    }
                }
            }
        }

        if (!purchaseList.contains(Helper.PACK_STARTER_PRODUCT_ID)) {
            purchaseList.add(Helper.PACK_STARTER_PRODUCT_ID);
        }
    }

    /**
     * Appends the profile's purchased pack ids without duplicates; adds nothing for guests or a
     * null profile, and does not add the starter pack.
     */
    public void addPurchasedPack(List<String> purchaseList) {
        if (!Setting.getGuestLogin()) {
            if (Setting.getUserProfile() != null) {
                if (Setting.getUserProfile().getPurchasedPackList() != null) {
                    for (String packInAppId : Setting.getUserProfile().getPurchasedPackList()) {
                        if (!purchaseList.contains(packInAppId)) {
                            purchaseList.add(packInAppId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the pack id of each free-download item in the profile, skipping ids already present;
     * nothing for guests.
     */
    public void addLimitedTimePack(List<String> purchaseList) {
        if (!Setting.getGuestLogin()) {
            if (Setting.getUserProfile() != null) {
                if (Setting.getUserProfile().getFreePackDownloadList() != null) {
                    for (FreeDownloadItem downloadItem : Setting.getUserProfile().getFreePackDownloadList()) {
                        if (!purchaseList.contains(downloadItem.getPackInAppId())) {
                            purchaseList.add(downloadItem.getPackInAppId());
                        }
                    }
                }
            }
        }
    }


    /**
     * Receives launchBillingFlow results from every client. Purchases are split by whether the SKU
     * contains "subscription". Only a purchase met while mIsValidatingPurchase is false is
     * handled; any later one in the same list is passed over. The user-cancel code does nothing,
     * and other error codes are only logged.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated() response: " + responseCode);
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                final String packInAppId = purchase.getSku();
                // For example, a SKU such as monthly_subscription goes down this branch; any SKU
                // without that word goes to pack validation.
                if (packInAppId.contains("subscription")) {
                    if (!mIsValidatingPurchase) {
                        mIsValidatingPurchase = true;
                        // Rebuilds the local list, then notifies observers with the SKU and the
                        // purchase JSON.
                        updatePurchasedList(BILLING_CLIENT_SUBSCRIPTION);
                        ObservingService obs = ObservingService.defaultService();
                        Bundle arguments = new Bundle();
                        arguments.putString("productId", purchase.getSku());
                        // Wrapped in brackets so the payload is a one-element JSON array, the same
                        // shape the restore calls send.
                        arguments.putString("originalJson","["+purchase.getOriginalJson()+"]");
                        obs.postNotification("purchase_subscription_success", arguments);
                    }


                } else {
                    if (!mIsValidatingPurchase) {
                        mIsValidatingPurchase = true;
                        // Uses the activity saved by startPurchaseFlow, so the purchase must have
                        // been started through that method for the popup and toasts to have a
                        // context.
                        final PopupLoading loading = new PopupLoading(mPurchasingActivity);
                        loading.showPopup();
                        String originalJSON = "[" + purchase.getOriginalJson() + "]";
                        // Server validation first, then the server download call; the loading
                        // popup stays up across both steps and is dismissed on every exit path.
                        StoreManager.getInstance(mPurchasingActivity).validatePackPurchased(purchase.getSku(), originalJSON, new StoreManager.APIManagerListener() {
                            @Override
                            public void onResult(Object object) {
                                // validatePackPurchased must deliver a HashMap holding a Boolean
                                // under purchaseResult; the cast and unboxing rely on it.
                                HashMap<String,Object> resultMap = (HashMap<String,Object>)object;
                                if ((boolean) resultMap.get("purchaseResult")) {
                                    StoreManager.getInstance(mPurchasingActivity).downloadPack(packInAppId, "purchased", new StoreManager.APIManagerListener() {
                                        @Override
                                        public void onResult(Object object) {
                                            loading.dismiss();
                                            // After the server download call succeeds: the local
                                            // list is rebuilt, observers get pack_start_download,
                                            // and PackDownloadTask fetches the pack. The flag is
                                            // cleared last.
                                            updatePurchasedList(BILLING_CLIENT_STORE);
                                            ObservingService obs = ObservingService.defaultService();
                                            obs.postNotification("pack_start_download", packInAppId);
                                            PackDownloadTask packDownloadTask = new PackDownloadTask(mPurchasingActivity, packInAppId, null, null);
                                            packDownloadTask.execute("");
                                            mIsValidatingPurchase = false;
                                        }

                                        @Override
                                        public void onError(APIError error) {
                                            loading.dismiss();
                                            Toast.makeText(mPurchasingActivity, mPurchasingActivity.getString(R.string.error_cannot_download), Toast.LENGTH_LONG).show();
                                            mIsValidatingPurchase = false;
                                        }
                                    });

                                } else {
                                    Toast.makeText(mPurchasingActivity, mPurchasingActivity.getString(R.string.error_validate_purchases), Toast.LENGTH_LONG).show();
                                    loading.dismiss();
                                    mIsValidatingPurchase = false;
                                }
                            }

                            @Override
                            public void onError(APIError error) {
                                Toast.makeText(mPurchasingActivity, mPurchasingActivity.getString(R.string.error_validate_purchases), Toast.LENGTH_LONG).show();
                                loading.dismiss();
                                mIsValidatingPurchase = false;
                            }
                        });
                    }


                }

            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {

        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            // Play reports the item as already owned; the user only sees a toast and no restore is
            // started.
            Toast.makeText(mPurchasingActivity, mPurchasingActivity.getString(R.string.already_own_item), Toast.LENGTH_LONG).show();
        }
    }

    public interface AsyncSubscriptionPurchasedListener {
        void completed(String originalJSON);
    }

    /**
     * Runs executeOnSuccess synchronously when the client is ready. Otherwise it connects and runs
     * it from onBillingSetupFinished, then calls serviceConnectionSuccess. A setup error or a
     * later disconnect calls serviceConnectionFailed, so that can fire after the action has
     * already run.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess, final ServiceConnectionListener serviceConnectionListener, final String key) {
        if (getBillingClientForKey(key).isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            getBillingClientForKey(key).startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingClient.BillingResponse final int billingResponse) {
                    if (billingResponse == BillingClient.BillingResponse.OK) {
                        mIsServiceConnected = true;
                        Log.i(TAG, "onBillingSetupFinished() response: " + billingResponse);
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                        serviceConnectionListener.serviceConnectionSuccess();
                    } else {
                        mIsServiceConnected = false;
                        serviceConnectionListener.serviceConnectionFailed();
                        Log.w(TAG, "onBillingSetupFinished() error code: " + billingResponse);
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                    serviceConnectionListener.serviceConnectionFailed();
                    Log.w(TAG, "onBillingServiceDisconnected()");
                }
            });
        }
    }

    /**
     * Connection outcome hooks for startServiceConnectionIfNeeded; most callers here leave both
     * empty.
     */
    private interface ServiceConnectionListener {
        void serviceConnectionSuccess();

        void serviceConnectionFailed();
    }

    /**
     * Passes the Play SKU-details answer to the caller unchanged; if the connection fails the
     * listener is never called.
     */
    public void querySkuDetailsAsync(final @BillingClient.SkuType String itemType,
                                     final List<String> skuList, final SkuDetailsResponseListener listener, final String key) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
                getBillingClientForKey(key).querySkuDetailsAsync(params,
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode,
                                                             List<SkuDetails> skuDetailsList) {
                                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                            }
                        });
            }
        }, new ServiceConnectionListener() {
            @Override
            public void serviceConnectionSuccess() {

            }

            @Override
            public void serviceConnectionFailed() {

            }
        }, key);
    }

    /**
     * Holds the SKU passed to the latest startPurchaseFlow.
     */
    private String currentInappIdTask;

    /**
     * Saves the activity before connecting, because onPurchasesUpdated later needs it for the
     * popup, toasts and download task. Then it opens the Play purchase screen once the keyed
     * client is connected.
     */
    public void startPurchaseFlow(final Activity activity, final String skuId,
                                  final @BillingClient.SkuType String billingType, final String oldSkuId, final String key) {
        currentInappIdTask = skuId;
        mPurchasingActivity = activity;
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams flowParams = createBillingFlowParam(skuId, billingType, oldSkuId);

                getBillingClientForKey(key).launchBillingFlow(mPurchasingActivity, flowParams);
            }
        }, new ServiceConnectionListener() {
            @Override
            public void serviceConnectionSuccess() {

            }

            @Override
            public void serviceConnectionFailed() {

            }
        }, key);

    }

    /**
     * A null oldSkuId gives a plain purchase; otherwise the old SKU is replaced with proration
     * enabled.
     */
    private BillingFlowParams createBillingFlowParam(String skuId, String billingType, String
            oldSkuId) {
        BillingFlowParams flowParams = null;
        if (oldSkuId == null) {
            flowParams = BillingFlowParams.newBuilder().setType(billingType).setSku(skuId).build();
        } else {
            flowParams = BillingFlowParams.newBuilder().setType(billingType).setSku(skuId).addOldSku(oldSkuId).setReplaceSkusProration(true).build();
        }
        return flowParams;
    }


    /**
     * Does not use billingClientKey or query Play. It builds a new list from the starter pack and
     * the profile's redeemed, downloaded, purchased and free-download packs, in that order, with
     * no duplicates.
     */
    public void updatePurchasedList(String billingClientKey) {

        mPurchasedList = new ArrayList<>();


        if (!mPurchasedList.contains(Helper.PACK_STARTER_PRODUCT_ID)) {
            mPurchasedList.add(Helper.PACK_STARTER_PRODUCT_ID);
        }
        // Add redeemed pack
        addRedeemedPack(mPurchasedList);
        addFreePackDownload(mPurchasedList);
        addPurchasedPack(mPurchasedList);
        addLimitedTimePack(mPurchasedList);
    }

    /**
     * Reads the client's cached subscription purchases synchronously, without connecting first. It
     * joins their JSON with Utils.jsonStringListToString; a null purchase list is treated as
     * empty.
     */
    public String getLocalSubscriptionPurchase(String billingClientKey) {
        Purchase.PurchasesResult result = getBillingClientForKey(billingClientKey).queryPurchases(BillingClient.SkuType.SUBS);
        List<String> originalJSON = new ArrayList<>(0);
        if (result.getPurchasesList() != null) {
            for (int i = 0; i < result.getPurchasesList().size(); i++) {
                Purchase purchase = result.getPurchasesList().get(i);
                originalJSON.add(purchase.getOriginalJson());
            }
        }
        return Utils.jsonStringListToString(originalJSON);
    }

    /**
     * Subscription-only history as a hand-built JSON array, as in the migration restore. An error
     * response or failed connection yields "[]". A later disconnect also calls completed("[]"), so
     * the listener can be called more than once.
     */
    public void getAsyncSubscriptionPurchase(String billingClientKey, final AsyncSubscriptionPurchasedListener listener) {


        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                getBillingClientForKey(billingClientKey).queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                        if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
                            StringBuilder stringBuilder = new StringBuilder(0);

                            stringBuilder.append("[");
                            for (int i = 0; i < purchasesList.size(); i++) {
                                Purchase purchase = purchasesList.get(i);
                                stringBuilder.append(purchase.getOriginalJson());
                                if (i != purchasesList.size() - 1) {
                                    stringBuilder.append(",");
                                }

                            }
                            stringBuilder.append("]");
                            if (listener != null) {
                                listener.completed(stringBuilder.toString());
                            }
                        } else {
                            if (listener != null) {
                                listener.completed("[]");
                            }
                        }
                    }
                });
            }
        }, new ServiceConnectionListener() {
            @Override
            public void serviceConnectionSuccess() {

            }

            @Override
            public void serviceConnectionFailed() {
                if (listener != null) {
                    listener.completed("[]");
                }

            }
        }, billingClientKey);

    }


    /**
     * Checks if subscriptions are supported for current client
     *
     * @return true if subscriptions are supported
     */
    public boolean areSubscriptionsSupported() {
        // Asks the BILLING_CLIENT_SUBSCRIPTION client, which must already exist; any code other
        // than OK is treated as unsupported.
        int responseCode = getBillingClientForKey(BILLING_CLIENT_SUBSCRIPTION).isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }


    /**
     * Ends and removes a client only if it is ready; a client that is not ready stays in the map,
     * and a later createBillingClient with that key reuses it.
     */
    public void destroy(String key) {
        if (mBillingClientMap.containsKey(key) && getBillingClientForKey(key).isReady()) {
            getBillingClientForKey(key).endConnection();
            mBillingClientMap.remove(key);
        }
    }

    /**
     * Checks both the rebuilt list and the migration list, so an id restored in a guest migration
     * counts as owned.
     */
    public boolean isPackPurchased(String packInAppID) {
        return mPurchasedList.contains(packInAppID) || mMigratePurchasedList.contains(packInAppID);
    }

    public void isUserPurchasedPack(String packInAppID) {

    }


}
