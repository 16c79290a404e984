/*
 * Mutable record of one cover entry. It has fields shared by every form (API URL, thumbnail URL,
 * name, id) plus two optional groups: link fields (type, link type, link URL) and playback fields
 * (display titles, episode, start time, duration, player API). Each constructor fills the shared
 * fields and at most one group. The other group's strings stay null, and its ints stay 0, until a
 * setter assigns them.
 */
package com.veldaro.object;

public class CoverItem {
	private String mApiUrl;
	private String mThumbnailUrl;
	private String mName;
	private String mId;
	private String mTitleDisplay;
	private String mEpisodeTitleDisplay;
	private String mEpisode;
	/**
	 * No unit is fixed here for start time or duration; both are 0 whenever the chosen constructor
	 * doesn't set them.
	 */
	private int mStartTime;
	private int mDuration;
	private String mPlayerApi;
	private String mLinkType;
	private String mLinkUrl;
	private String mType;
	
	/**
	 * Leaves every string null and both ints 0 for the setters to fill.
	 */
	public CoverItem(){
		
	}
	
	public CoverItem(String apiUrl,String thumbnailUrl,String name,String id){
		mApiUrl = apiUrl;
		mThumbnailUrl = thumbnailUrl;
		mName = name;
		mId = id;
	}
	
	/**
	 * packType is stored as mType and returned by getType; the playback fields remain unset.
	 */
	public CoverItem(String apiUrl,String thumbnailUrl,String name,String id,String packType,String linkType,String linkUrl){
		mApiUrl = apiUrl;
		mThumbnailUrl = thumbnailUrl;
		mName = name;
		mId = id;
		mLinkType = linkType;
		mLinkUrl = linkUrl;
		mType = packType;
	}
	
	/**
	 * Playback form: the link type, link URL and type stay null.
	 */
	public CoverItem(String apiUrl,String thumbnailUrl,String name,String id,String titleDisplay, String episodeTitleDisplay, String episode, int startTime, 
			int duration,String playerApi){
		mApiUrl = apiUrl;
		mThumbnailUrl = thumbnailUrl;
		mName = name;
		mId = id;
		mTitleDisplay = titleDisplay;
		mEpisodeTitleDisplay = episodeTitleDisplay;
		mEpisode = episode;
		mStartTime = startTime;
		mDuration = duration;
		mPlayerApi = playerApi;
		
	}
	
	public String getLinkType() {
		return mLinkType;
	}

	public void setLinkType(String linkType) {
		this.mLinkType = linkType;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.mLinkUrl = linkUrl;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}
	
	public String getName() {
		return mName;
	}
	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}
	public String getApiUrl() {
		return mApiUrl;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public void setApiUrl(String apiUrl) {
		this.mApiUrl = apiUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.mThumbnailUrl = thumbnailUrl;
	}
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	
	public String getTitleDisplay() {
		return mTitleDisplay;
	}

	public void setTitleDisplay(String titleDisplay) {
		this.mTitleDisplay = titleDisplay;
	}

	public String getEpisodeTitleDisplay() {
		return mEpisodeTitleDisplay;
	}

	public void setEpisodeTitleDisplay(String episodeTitleDisplay) {
		this.mEpisodeTitleDisplay = episodeTitleDisplay;
	}

	public String getEpisode() {
		return mEpisode;
	}

	public void setEpisode(String episode) {
		this.mEpisode = episode;
	}

	public int getStartTime() {
		return mStartTime;
	}

	public void setStartTime(int startTime) {
		this.mStartTime = startTime;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	public String getPlayerApi() {
		return mPlayerApi;
	}

	public void setPlayerApi(String playerApi) {
		this.mPlayerApi = playerApi;
	}

}
