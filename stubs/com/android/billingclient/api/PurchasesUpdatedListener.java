// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener of the Play Billing Library 1.x API (only 4.0.0
// and later are served, with another API). Part of the billing stand-in described in BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases);
}
