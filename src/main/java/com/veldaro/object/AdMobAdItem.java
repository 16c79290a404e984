/*
 * Holds the settings of one ad slot: title, app and unit ids, width, height, an availability flag
 * and an index. Both constructors end in the seven-argument one, and only the size and the index
 * can change after construction.
 */
package com.veldaro.object;

import java.io.Serializable;

/**
 * Serializable works because every field is a String, int or boolean; adding a field of a
 * non-serializable type would make serializing an instance fail.
 */
public class AdMobAdItem implements Serializable {

    private String mAdAppId;
    private String mAdUnitId;
    private String mTitle;
    private int mAdSizeWidth;
    private int mAdSizeHeight;
    private boolean mAdAvailable;
    private int mAdIndex;

    public AdMobAdItem(String title, String adAppId, String adUnitId, int adSizeWidth, int adSizeHeight, boolean adAvailable) {
        // The index defaults to 0 here, and callers can assign it afterwards through setAdIndex.
        this(title, adAppId, adUnitId, adSizeWidth, adSizeHeight, adAvailable, 0);
    }

    public AdMobAdItem(String title, String adAppId, String adUnitId, int adSizeWidth, int adSizeHeight, boolean adAvailable, int adIndex) {
        mTitle = title;
        mAdAppId = adAppId;
        mAdUnitId = adUnitId;
        mAdSizeWidth = adSizeWidth;
        mAdSizeHeight = adSizeHeight;
        mAdAvailable = adAvailable;
        mAdIndex = adIndex;
    }

    public int getAdSizeWidth() {
        return mAdSizeWidth;
    }

    public void setAdSizeWidth(int mAdSizeWidth) {
        this.mAdSizeWidth = mAdSizeWidth;
    }

    public int getAdSizeHeight() {
        return mAdSizeHeight;
    }

    public void setmAdSizeHeight(int mAdSizeHeight) {
        this.mAdSizeHeight = mAdSizeHeight;
    }

    public void setAdIndex(int adIndex) {
        mAdIndex = adIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAdAppId() {
        return mAdAppId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public boolean isAdAvailable() {
        return mAdAvailable;
    }

    public int getAdIndex() {
        return mAdIndex;
    }
}
