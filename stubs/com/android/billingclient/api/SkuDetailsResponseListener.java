// Stand-in for com.android.billingclient.api.SkuDetailsResponseListener of the Play Billing Library 1.x API (only 4.0.0
// and later are served, with another API). Part of the billing stand-in described in BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(@BillingClient.BillingResponse int responseCode, List<SkuDetails> skuDetailsList);
}
