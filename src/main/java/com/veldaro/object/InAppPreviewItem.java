/*
 * Carries display data for one in-app product: id, price, type and visibility; text and image URLs
 * for plain, purchased and promotion states; and promotion and free-trial flags. It has no logic,
 * so each getter returns its field as set, or the default if it was never set.
 */
package com.veldaro.object;

/**
 * Holder for an in-app product's preview. Fields have package access, so classes in
 * com.veldaro.object can read or write them without going through the setters.
 */
public class InAppPreviewItem {
    /**
     * Item type, price and visibility use wrapper types, so they stay null until set and their
     * getters can return null; unboxing such a result, as in if (getShowItem()), throws
     * NullPointerException.
     */
    Integer mItemType;
    String mProductId;
    Float mProductPrice;
    Boolean mShowItem;
    String mDisplayText;
    String mDisplayImageURL;
    String mPurchasedText;
    String mPurchasedImageURL;
    String mDisplayPromotionText;
    String mDisplayPromotionImageUrl;
    /**
     * These two flags are primitives, so unlike the wrapper fields they read as false before any
     * setter runs.
     */
    boolean mPromotionalFlag;
    boolean mFreeTrialFlag;
    String mDisplayPassedIntroductoryText;

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    /**
     * Price is a Float, so arithmetic on the result unboxes it and fails while the price is still
     * null.
     */
    public Float getProductPrice() {
        return mProductPrice;
    }

    public void setProductPrice(Float mProductPrice) {
        this.mProductPrice = mProductPrice;
    }

    public Integer getItemType() {
        return mItemType;
    }

    public void setItemType(Integer mItemType) {
        this.mItemType = mItemType;
    }

    /**
     * Returns null, not false, when visibility was never set; Boolean.TRUE.equals on the result
     * treats an unset value as hidden.
     */
    public Boolean getShowItem() {
        return mShowItem;
    }

    public void setShowItem(Boolean mShowItem) {
        this.mShowItem = mShowItem;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    public void setDisplayText(String mDisplayText) {
        this.mDisplayText = mDisplayText;
    }

    public String getDisplayImageURL() {
        return mDisplayImageURL;
    }

    public void setDisplayImageURL(String mDisplayImageURL) {
        this.mDisplayImageURL = mDisplayImageURL;
    }

    public String getPurchasedText() {
        return mPurchasedText;
    }

    public void setPurchasedText(String mPurchasedText) {
        this.mPurchasedText = mPurchasedText;
    }

    public String getPurchasedImageURL() {
        return mPurchasedImageURL;
    }

    public void setPurchasedImageURL(String mPurchasedImageURL) {
        this.mPurchasedImageURL = mPurchasedImageURL;
    }

    public String getDisplayPromotionImageUrl() {
        return mDisplayPromotionImageUrl;
    }

    public void setDisplayPromotionImageUrl(String mDisplayPromotionImageUrl) {
        this.mDisplayPromotionImageUrl = mDisplayPromotionImageUrl;
    }

    public String getDisplayPromotionText() {
        return mDisplayPromotionText;
    }

    public void setDisplayPromotionText(String mDisplayPromotionText) {
        this.mDisplayPromotionText = mDisplayPromotionText;
    }

    /**
     * Returns false until setPromotionalFlag runs.
     */
    public boolean getPromotionalFlag() {
        return mPromotionalFlag;
    }

    public void setPromotionalFlag(boolean mPromotionalFlag) {
        this.mPromotionalFlag = mPromotionalFlag;
    }

    public boolean getFreeTrialFlag() {
        return mFreeTrialFlag;
    }

    public void setFreeTrialFlag(boolean mFreeTrialFlag) {
        this.mFreeTrialFlag = mFreeTrialFlag;
    }

    public String getDisplayPassedIntroductoryText() {
        return mDisplayPassedIntroductoryText;
    }

    public void setDisplayPassedIntroductoryText(String mDisplayPassedIntroductoryText) {
        this.mDisplayPassedIntroductoryText = mDisplayPassedIntroductoryText;
    }

}
