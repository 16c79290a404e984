/*
 * Groups cover items under a shelf title and type; items are appended in order and handed back as
 * the same list object.
 */
package com.veldaro.object;

import java.util.ArrayList;

public class ShelfItem {
	ArrayList<CoverItem> mItems;
	String mTitle;
	String mType;
	/**
	 * Only this constructor creates the list; the other keeps the caller's list, so passing null
	 * there makes addItem throw.
	 */
	public ShelfItem(){
		mItems = new ArrayList<CoverItem>();
	}
	public ShelfItem(String title, String type, ArrayList<CoverItem> items){
		this.mTitle = title;
		this.mType = type;
		this.mItems = items;
	}
	public String getTitle(){
		return this.mTitle;
	}
	public String getType(){
		return this.mType;
	}
	public void setType(String type){
		this.mType = type;
	}
	public void setTitle(String title){
		this.mTitle = title;
	}
	public void addItem(String type, String title, String url, String downloadURL){
		CoverItem item = new CoverItem(type,title,url,downloadURL);
		mItems.add(item);
	}
	public void addItem(CoverItem item){
		mItems.add(item);
	}	
	/**
	 * Returns the live list, so callers can change the shelf's contents through it.
	 */
	public ArrayList<CoverItem> getAllCoverItems(){
		return mItems;
	}
}
