/*
 * Holder for one store shelf item, filled through setters and read through getters with no logic
 * between them, so each getter returns exactly what was last set, or null for a reference never
 * set.
 */
package com.veldaro.object;

/**
 * One item of a store shelf (features[].items[]). url is "pack:<id>" or "event:<ids>" (the part
 * after the colon is what a tap opens); an advertisement shelf's item carries an AdMob slot
 * instead of a detail text.
 */
public class StoreFeatureItem {

    /**
     * For "pack:12" the part a tap opens is "12"; for "event:" it is the text after the colon,
     * which may name several ids.
     */
    private String url;
    private String type;
    private String packName;
    private String packThumbnailImageUrl;
    /**
     * Set for an advertisement shelf's item; AdMobManager.setupAdMob builds its banner from this
     * item's ad unit id, replacing whatever the container held before.
     */
    private AdMobAdItem admobAdDetail;
    private String detail;
    private String bannerImageUrl;
    private boolean seeFirst;
    private String itemImageUrl;
    private String title;
    private String subtitle;

    /**
     * Returned as stored, prefix included, so a reader must take the text after the colon itself.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackThumbnailImageUrl() {
        return packThumbnailImageUrl;
    }

    public void setPackThumbnailImageUrl(String packThumbnailImageUrl) {
        this.packThumbnailImageUrl = packThumbnailImageUrl;
    }

    public AdMobAdItem getAdmobAdDetail() {
        return admobAdDetail;
    }

    public void setAdmobAdDetail(AdMobAdItem admobAdDetail) {
        this.admobAdDetail = admobAdDetail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setSeeFirst(boolean seeFirst) {
        this.seeFirst = seeFirst;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
