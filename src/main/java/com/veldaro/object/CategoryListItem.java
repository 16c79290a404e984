/*
 * Serializable pair of a category name and its API URL, both fixed at construction.
 */
package com.veldaro.object;

import java.io.Serializable;

public class CategoryListItem implements Serializable{

	private String mName;
	private String mApiUrl;
	
	public CategoryListItem(String name, String apiUrl){
		mName = name;
		mApiUrl = apiUrl;
	}
	
	public String getName() {
		return mName;
	}
	public String getApiUrl() {
		return mApiUrl;
	}
}
