/*
 * Holds a user's subscription state, filled mainly by getDetail from a JSON purchase record and
 * otherwise through plain getters and setters. getDetail reads seconds-based timestamps and stores
 * them as Date values in milliseconds. Any parse failure is only printed, so the object keeps the
 * fields set before the failure.
 */
package com.veldaro.object;

import java.util.Date;

import org.json.JSONObject;

public class SubscriptionDetail {

    /**
     * A non-static inner class, so each instance is tied to a SubscriptionDetail. Its fields are
     * package-private and written directly by getDetail.
     */
    public class PendingRenewalDetail {
        Date pendingStartDate;
        Date pendingExpireDate;
        String pendingProductId;
    }

    private String mSubscriptionProductId;
    private Date mSubscriptionStartDateGMT;
    private Date mSubscriptionExpireDateGMT;
    private boolean mIsSubscriptionActive;
    private boolean mIsTrialPeriod;
    private PendingRenewalDetail mPendingRenewalInfo;

    public String getSubscriptionProductId() {
        return mSubscriptionProductId;
    }

    public void setSubscriptionProductId(String mSubscriptionProductId) {
        this.mSubscriptionProductId = mSubscriptionProductId;
    }

    public boolean getIsSubscriptionActive() {
        return mIsSubscriptionActive;
    }

    public void setIsSubscriptionActive(boolean mIsSubscriptionActive) {
        this.mIsSubscriptionActive = mIsSubscriptionActive;
    }

    public boolean getIsTrialPeriod() {
        return mIsTrialPeriod;
    }

    public void setIsTrialPeriod(boolean mIsTrialPeriod) {
        this.mIsTrialPeriod = mIsTrialPeriod;
    }

    public Date getSubscriptionStartDateGMT() {
        return mSubscriptionStartDateGMT;
    }

    public void setSubscriptionStartDateGMT(Date mSubscriptionStartDateGMT) {
        this.mSubscriptionStartDateGMT = mSubscriptionStartDateGMT;
    }

    public Date getSubscriptionExpireDateGMT() {
        return mSubscriptionExpireDateGMT;
    }

    public void setSubscriptionExpireDateGMT(Date mSubscriptionExpireDateGMT) {
        this.mSubscriptionExpireDateGMT = mSubscriptionExpireDateGMT;
    }

    public PendingRenewalDetail getPendingRenewalInfo() {
        return mPendingRenewalInfo;
    }

    public void setPendingRenewalInfo(PendingRenewalDetail mPendingRenewalInfo) {
        this.mPendingRenewalInfo = mPendingRenewalInfo;
    }

    /**
     * Despite its name this method returns nothing; it writes parsed values into this object.
     * "subscription_active" is required: if it is missing, the outer catch swallows the exception
     * and nothing changes. An inactive record sets only active=false and trial=true and leaves
     * earlier product, dates and pending info untouched.
     */
    public void getDetail(JSONObject purchaseInfo) {

        try {
            boolean subscriptionActive = purchaseInfo.getBoolean("subscription_active");
            if (subscriptionActive) {
                setIsSubscriptionActive(subscriptionActive);

                if (purchaseInfo.has("start_date")) {
                    // Seconds become milliseconds in long arithmetic, because getLong returns a
                    // long; for example, 1,600,000,000 becomes 1,600,000,000,000.
                    Long milli = (1000) * purchaseInfo.getLong("start_date");
                    Date date = new Date(milli);
                    setSubscriptionStartDateGMT(date);
                }

                if (purchaseInfo.has("expire_date")) {
                    Long milli = (1000) * purchaseInfo.getLong("expire_date");
                    Date date = new Date(milli);
                    setSubscriptionExpireDateGMT(date);
                }

                if (purchaseInfo.has("product_id")) {
                    String productId = purchaseInfo.get("product_id").toString();
                    setSubscriptionProductId(productId);
                }

                if (purchaseInfo.has("is_trial")) {
                    // Trial is true only when the value is the String "1", since equals compares
                    // the literal with the raw object; a numeric 1 or a boolean true gives false.
                    // A missing key means trial.
                    boolean trialActive = "1".equals(purchaseInfo.get("is_trial"));
                    setIsTrialPeriod(trialActive);
                } else {
                    setIsTrialPeriod(true);
                }

                // The inner try keeps a bad pending block from undoing the fields above.
                // mPendingRenewalInfo is replaced before parsing, so a failure, such as a missing
                // "auto_renew_product_id", leaves a new object whose fields are still null.
                if (purchaseInfo.has("pending_renewal")) {
                    try {
                        mPendingRenewalInfo = new PendingRenewalDetail();
                        JSONObject pendingRenewalDetail = purchaseInfo.getJSONObject("pending_renewal");
                        mPendingRenewalInfo.pendingProductId = pendingRenewalDetail.getString("auto_renew_product_id");
                        if (pendingRenewalDetail.has("start_date")) {
                            Long milli = (1000) * pendingRenewalDetail.getLong("start_date");
                            Date date = new Date(milli);
                            mPendingRenewalInfo.pendingStartDate = date;
                        }
                        if (pendingRenewalDetail.has("expected_expire_date")) {
                            Long milli = (1000) * pendingRenewalDetail.getLong("expected_expire_date");
                            Date date = new Date(milli);
                            mPendingRenewalInfo.pendingExpireDate = date;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                setIsSubscriptionActive(false);
                setIsTrialPeriod(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
