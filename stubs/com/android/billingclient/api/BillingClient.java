// Stand-in for com.android.billingclient.api.BillingClient of the Play Billing Library 1.x API
// (int response codes, BillingResponse/SkuType; only 4.0.0 and later are served, with another
// API). There is no Play Store behind it and it answers unpaid:
//  - startConnection: setup OK; endConnection: disconnected again;
//  - queryPurchases / queryPurchaseHistoryAsync: OK with no purchases;
//  - querySkuDetailsAsync: OK with details for every asked sku, plain prices from the sku type:
//    an in-app product costs $0.99 (990000 micros), a subscription $1.99 (1990000 micros);
//  - launchBillingFlow: the flow ends with USER_CANCELED and no purchase.
// Results reach the listeners later on the main thread, as from the real library.
// Only test code can make it paid, through the package-private sTestPurchases below.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
        String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
    }

    /**
     * FOR TESTS ONLY: what the user has bought. Empty (always, in the app) the client answers
     * unpaid. A test in this package adds Purchase objects to it (Play's purchase JSON; a
     * subscription has "autoRenewing"): the purchase queries then return them, and a purchase
     * flow for one of their skus ends OK with it. Main code has no way to reach it.
     */
    static final List<Purchase> sTestPurchases = Collections.synchronizedList(new ArrayList<Purchase>());

    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mReady = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        mReady = false;
    }

    @BillingResponse
    public int isFeatureSupported(@FeatureType String feature) {
        return mReady ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
    }

    @BillingResponse
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : testPurchases(params.getSkuType())) {
            if (purchase.getSku().equals(params.getSku())) {
                bought.add(purchase);
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, bought);
                }
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(@SkuType String skuType) {
        if (!mReady) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, testPurchases(skuType));
    }

    public void queryPurchaseHistoryAsync(@SkuType String skuType, final PurchaseHistoryResponseListener listener) {
        final boolean ready = mReady;
        final List<Purchase> purchases = testPurchases(skuType);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onPurchaseHistoryResponse(BillingResponse.OK, purchases);
                } else {
                    listener.onPurchaseHistoryResponse(BillingResponse.SERVICE_DISCONNECTED, null);
                }
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final boolean ready = mReady;
        final List<SkuDetails> details = new ArrayList<>();
        boolean subscription = SkuType.SUBS.equals(params.getSkuType());
        for (String sku : params.getSkusList()) {
            try {
                details.add(new SkuDetails(new JSONObject()
                        .put("productId", sku)
                        .put("type", params.getSkuType())
                        .put("price", subscription ? "$1.99" : "$0.99")
                        .put("price_amount_micros", subscription ? 1990000L : 990000L)
                        .put("price_currency_code", "USD")
                        .put("title", sku)
                        .put("description", "")
                        .toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onSkuDetailsResponse(BillingResponse.OK, details);
                } else {
                    listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
                }
            }
        });
    }

    private static List<Purchase> testPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (sTestPurchases) {
            for (Purchase purchase : sTestPurchases) {
                if (purchase.isSubscription() == SkuType.SUBS.equals(skuType)) {
                    purchases.add(purchase);
                }
            }
        }
        return purchases;
    }
}
