/*
 * Records a downloaded pack's id, download date, expiry date and day count, and reports whether
 * the expiry has passed; nothing here derives the expiry from the other fields.
 */
package com.veldaro.object;

import java.util.Date;

public class FreeDownloadItem {

    private String mPackInAppId;
    private Date mDownloadedDate;
    private Date mExpireDate;
    private int mAvailableDays;

    public String getPackInAppId() {
        return mPackInAppId;
    }

    public void setPackInAppId(String mPackInAppId) {
        this.mPackInAppId = mPackInAppId;
    }

    public Date getDownloadedDate() {
        return mDownloadedDate;
    }

    public void setDownloadedDate(Date mDownloadedDate) {
        this.mDownloadedDate = mDownloadedDate;
    }

    public Date getExpireDate() {
        return mExpireDate;
    }

    public void setExpireDate(Date mExpireDate) {
        this.mExpireDate = mExpireDate;
    }

    public int getAvailableDays() {
        return mAvailableDays;
    }

    public void setAvailableDays(int mAvailableDays) {
        this.mAvailableDays = mAvailableDays;
    }

    public boolean isPackExpired() {
        Date currentDate = new Date();
        // Expired only when now is strictly after the expiry date, so an equal time counts as not
        // expired; an unset expiry date makes compareTo throw NullPointerException.
        if (currentDate.compareTo(mExpireDate) > 0)
            return true;
        else
            return false;
    }

}
