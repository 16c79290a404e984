/*
 * Mutable bean for one featured item: its title, type, app scheme, banner URL and type, link type,
 * API URL, link URL, and an int id. The fields have no access modifier, so classes in this package
 * can read them without the getters. No constructor sets them, so the strings start null and the
 * id starts at 0 until the setters run.
 */
package com.veldaro.object;

public class FeatureItem {
	String mTitle;
	String mType;
	String mAppScheme;
	String mBannerURL;
	String mBannerType;
	String mLinkType;
	String mApiURL;
	String mLinkURL;
	int mItemId;

	/**
	 * This annotation only silences the unused-member warning for the getter it marks; it changes
	 * nothing at run time.
	 */
	@SuppressWarnings("unused")
	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int itemId) {
		this.mItemId = itemId;
	}

	public String getAppScheme() {
		return mAppScheme;
	}

	public void setAppScheme(String appScheme) {
		this.mAppScheme = appScheme;
	}

	@SuppressWarnings("unused")
	public String getApiURL() {
		return mApiURL;
	}

	public void setApiURL(String apiURL) {
		this.mApiURL = apiURL;
	}

	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}

	@SuppressWarnings("unused")
	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	@SuppressWarnings("unused")
	public String getBannerURL() {
		return mBannerURL;
	}
	public void setBannerURL(String bannerURL) {
		this.mBannerURL = bannerURL;
	}

	@SuppressWarnings("unused")
	public String getBannerType() {
		return mBannerType;
	}
	public void setBannerType(String bannerType) {
		this.mBannerType = bannerType;
	}

	@SuppressWarnings("unused")
	public String getLinkType() {
		return mLinkType;
	}
	public void setLinkType(String linkType) {
		this.mLinkType = linkType;
	}

	@SuppressWarnings("unused")
	public String getLinkURL() {
		return mLinkURL;
	}
	public void setLinkURL(String linkURL) {
		this.mLinkURL = linkURL;
	}

}
