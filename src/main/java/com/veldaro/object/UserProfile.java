package com.veldaro.object;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the user profile fields. The two id lists start empty but can be set to null.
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

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }
}
