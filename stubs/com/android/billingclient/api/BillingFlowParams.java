// Stand-in for com.android.billingclient.api.BillingFlowParams of the Play Billing Library 1.x API (only 4.0.0
// and later are served, with another API). Part of the billing stand-in described in BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Old SKUs and the proration flag are stored, but no getter reads them back, unlike the library,
 * which offers getOldSkus and getReplaceSkusProration.
 */
public class BillingFlowParams {

    private String mSku;
    private String mSkuType;
    private ArrayList<String> mOldSkus;
    private boolean mReplaceSkusProration;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSku;
    }

    @BillingClient.SkuType
    public String getSkuType() {
        return mSkuType;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(@BillingClient.SkuType String type) {
            mParams.mSkuType = type;
            return this;
        }

        public Builder addOldSku(String oldSku) {
            if (mParams.mOldSkus == null) {
                mParams.mOldSkus = new ArrayList<>();
            }
            mParams.mOldSkus.add(oldSku);
            return this;
        }

        public Builder setReplaceSkusProration(boolean replaceSkusProration) {
            mParams.mReplaceSkusProration = replaceSkusProration;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
