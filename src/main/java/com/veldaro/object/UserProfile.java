package com.veldaro.object;

import com.veldaro.manager.Setting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the user profile fields. The lists start empty but can be set to null.
 */
public class UserProfile {
	private String mEmail;
	private String mDisplayName;
	private String mBiography;
	private String mProfileImagePath;
	private String mFacebookName;
    /**
     * Kept separately from mFacebookName. Nothing here makes the two agree.
     */
    private boolean mIsFacebookLinked;
	/**
	 * Date is mutable and is stored and returned as the same object, so changing it outside alters
	 * this profile.
	 */
	private Date mModifiedDate;
    private List<String> mRedeemPackInAppIdList = new ArrayList<String>();
    private List<String> mDownloadedPackInAppIdList = new ArrayList<String>();
    private String mProfileImageURL;
    /**
     * Packs bought in the app ("inapp" ids from the server).
     */
    private List<String> mPurchasedPackList = new ArrayList<String>();
    /**
     * Limited packs the user got, each with its download and expiry dates.
     */
    private List<FreeDownloadItem> mFreePackDownloadList = new ArrayList<FreeDownloadItem>();
    private SubscriptionDetail mSubscriptionDetail;
    /**
     * Packs downloaded through the subscription. They stay usable only while the subscription is
     * active. The server doesn't send this list, so adding or removing a pack saves the profile.
     */
    private List<String> mSubscriptionDownloadedPackInAppIdList = new ArrayList<String>();

	/**
	 * @return the mFacebookName
	 */
	public String getFacebookName() {
		return mFacebookName;
	}



	/**
	 * @param mFacebookName the mFacebookName to set
	 */
	public void setFacebookName(String mFacebookName) {
		this.mFacebookName = mFacebookName;
	}

	/**
	 * @return the mBiography
	 */
	public String getBiography() {
		return mBiography;
	}



	/**
	 * @param mBiography the mBiography to set
	 */
	public void setBiography(String mBiography) {
		this.mBiography = mBiography;
	}



	/**
	 * @return the mProfileImagePath
	 */
	public String getProfileImagePath() {
		return mProfileImagePath;
	}



	/**
	 * @param mProfileImagePath the mProfileImagePath to set
	 */
	public void setProfileImagePath(String mProfileImagePath) {
		this.mProfileImagePath = mProfileImagePath;
	}



	/**
	 * @return the mDisplayName
	 */
	public String getDisplayName() {
		return mDisplayName;
	}



	/**
	 * @param mDisplayName the mDisplayName to set
	 */
	public void setDisplayName(String mDisplayName) {
		this.mDisplayName = mDisplayName;
	}



	/**
	 * @return the mModifiedDate
	 */
	public Date getModifiedDate() {
		return mModifiedDate;
	}



	/**
	 * @param mModifiedDate the mModifiedDate to set
	 */
	public void setModifiedDate(Date mModifiedDate) {
		this.mModifiedDate = mModifiedDate;
	}

    public boolean getIsFacebookLinked() {
        return mIsFacebookLinked;
    }

    public void setIsFacebookLinked(boolean mIsFacebookLinked) {
        this.mIsFacebookLinked = mIsFacebookLinked;
    }

    /**
     * Returns the live list, so adding to it changes the profile directly. The same applies to the
     * downloaded list below.
     */
    public List<String> getRedeemPackInAppIdList() {
        return mRedeemPackInAppIdList;
    }

    public void setRedeemPackInAppIdList(List<String> mRedeemPackInAppIdList) {
        this.mRedeemPackInAppIdList = mRedeemPackInAppIdList;
    }

    public List<String> getDownloadedPackInAppIdList() {
        return mDownloadedPackInAppIdList;
    }

    public void setDownloadedPackInAppIdList(List<String> mDownloadedPackInAppIdList) {
        this.mDownloadedPackInAppIdList = mDownloadedPackInAppIdList;
    }

    public String getProfileImageURL() {
        return mProfileImageURL;
    }

    public void setProfileImageURL(String mProfileImageURL) {
        this.mProfileImageURL = mProfileImageURL;
    }

    public List<String> getPurchasedPackList() {
        return mPurchasedPackList;
    }

    public void setPurchasedPackList(List<String> mPurchasedPackList) {
        this.mPurchasedPackList = mPurchasedPackList;
    }

    public List<FreeDownloadItem> getFreePackDownloadList() {
        return mFreePackDownloadList;
    }

    public void setFreePackDownloadList(List<FreeDownloadItem> mFreePackDownloadList) {
        this.mFreePackDownloadList = mFreePackDownloadList;
    }

    public SubscriptionDetail getSubscriptionDetail() {
        return mSubscriptionDetail;
    }

    public void setSubscriptionDetail(SubscriptionDetail mSubscriptionDetail) {
        this.mSubscriptionDetail = mSubscriptionDetail;
    }

    /**
     * Active when the server last said so and its expiry date, if it gave one, has not passed.
     */
    public boolean isUserSubscriptionActive() {
        if (mSubscriptionDetail == null || !mSubscriptionDetail.getIsSubscriptionActive()) {
            return false;
        }
        Date expireDate = mSubscriptionDetail.getSubscriptionExpireDateGMT();
        return expireDate == null || !new Date().after(expireDate);
    }

    public List<String> getSubscriptionDownloadedPackInAppIdList() {
        if (mSubscriptionDownloadedPackInAppIdList == null) {
            mSubscriptionDownloadedPackInAppIdList = new ArrayList<String>();
        }
        return mSubscriptionDownloadedPackInAppIdList;
    }

    public void addSubscriptionDownloadPack(String packInAppId) {
        if (!getSubscriptionDownloadedPackInAppIdList().contains(packInAppId)) {
            mSubscriptionDownloadedPackInAppIdList.add(packInAppId);
        }
        Setting.setUserProfile(this);
    }

    public void removeSubscriptionDownloadedPack(String packInAppId) {
        getSubscriptionDownloadedPackInAppIdList().remove(packInAppId);
        Setting.setUserProfile(this);
    }

    /**
     * The limited-time or limited-date entry for this pack, or null when the user has none.
     */
    public FreeDownloadItem getLimitedTimePack(String packInAppId) {
        if (mFreePackDownloadList != null) {
            for (FreeDownloadItem item : mFreePackDownloadList) {
                if (item.getPackInAppId().equals(packInAppId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * True when the user holds the pack for a limited time and that time is over.
     */
    public boolean packIsLimitTimeAndExpired(KeyboardPack pack) {
        FreeDownloadItem item = getLimitedTimePack(pack.getPackInappId());
        return item != null && item.isPackExpired();
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }
}
