/*
 * Serializable record of one favourite theme: its id, pack in-app id, order, thumbnail path and
 * name. The three-argument constructor sets only the id, pack id and order, so the thumbnail path
 * and name stay null until their setters run.
 */
package com.veldaro.object;

import java.io.Serializable;

public class FavoriteTheme implements Serializable{
	private int mThemeId;
	private String mPackInappId;
	/**
	 * Boxed so an order can be absent (null), unlike mThemeId, which defaults to 0.
	 */
	private Integer mFavoriteOrder;
	private String mThumbnailPath;
	private String mThemeName;
	
	public int getThemeId() {
		return mThemeId;
	}
	public void setThemeId(int themeId) {
		this.mThemeId = themeId;
	}
	public String getPackInappId() {
		return mPackInappId;
	}
	public void setPackInappId(String packInappId) {
		this.mPackInappId = packInappId;
	}
	public Integer getFavoriteOrder() {
		return mFavoriteOrder;
	}
	public void setFavoriteOrder(Integer favoriteOrder) {
		this.mFavoriteOrder = favoriteOrder;
	}
	public String getThumbnailPath() {
		return mThumbnailPath;
	}
	public void setThumbnailPath(String thumbnailPath) {
		this.mThumbnailPath = thumbnailPath;
	}
	public String getThemeName() {
		return mThemeName;
	}
	public void setThemeName(String themeName) {
		this.mThemeName = themeName;
	}
	/**
	 * Leaves the theme id at 0 and every other field null.
	 */
	public FavoriteTheme(){
		
	}
	public FavoriteTheme(int themeId,String packInappId,Integer favoriteOrder){
		mThemeId = themeId;
		mPackInappId = packInappId;
		mFavoriteOrder = favoriteOrder;
	}
}
