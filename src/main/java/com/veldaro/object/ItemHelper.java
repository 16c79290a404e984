/*
 * Mutable holder for one item's id, title, content, date and link URL, filled through setters
 * after the no-argument constructor.
 */
package com.veldaro.object;

public class ItemHelper {

    private String mItemTitle;
    private String mItemContent;
    /**
     * The date stays a String exactly as given; nothing here parses it or checks its format.
     */
    private String mItemDate;
    private String mItemLinkUrl;
    /**
     * Reads 0 until setItemId is called, so 0 cannot tell an unset id from a real one.
     */
    private int mItemId;

    public void setItemId(int id) {
        mItemId = id;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemTitle(String title) {
        mItemTitle = title;
    }

    public String getItemTitle() {
        return mItemTitle;
    }

    public void setItemContent(String content) {
        mItemContent = content;
    }

    public String getItemContent() {
        return mItemContent;
    }

    public void setItemDate(String date) {
        mItemDate = date;
    }

    public String getItemDate() {
        return mItemDate;
    }

    public void setItemLinkUrl(String linkUrl) {
        mItemLinkUrl = linkUrl;
    }

    public String getItemLinkUrl() {
        return mItemLinkUrl;
    }
}
