/*
 * Plain mutable holder for one news feed entry: an integer id plus title, content, date and link
 * URL, each kept exactly as given through its own setter and getter.
 */
package com.veldaro.object;

public class NewsFeedItem {

	private int mItemId;

	private String mItemTitle;
	
	private String mItemContent;

	/**
	 * The date is held as a String, with no parsing or format check here.
	 */
	private String mItemDate;
	
	private String mItemLinkUrl;
	
	public void setItemId(int id) {
		this.mItemId = id;
	}

	public int getItemId() {
		return this.mItemId;
	}

	public void setItemTitle(String title) {
		this.mItemTitle = title;
	}

	public String getItemTitle() {
		return this.mItemTitle;
	}

	public void setItemContent(String content) {
		this.mItemContent = content;
	}

	public String getItemContent() {
		return this.mItemContent;
	}
	
	public void setItemDate(String date) {
		this.mItemDate = date;
	}

	public String getItemDate() {
		return this.mItemDate;
	}
	
	public void setItemLinkUrl(String linkurl) {
		this.mItemLinkUrl = linkurl;
	}

	public String getItemLinkUrl() {
		return this.mItemLinkUrl;
	}
}
