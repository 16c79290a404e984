/*
 * Wraps a list of FavoriteTheme entries; size and add tolerate a null list.
 */
package com.veldaro.object;

import java.util.ArrayList;
import java.util.List;

public class FavoriteThemes {

	private List<FavoriteTheme> items;
	private int totalFavorites;

	
	/**
	 * Reports 0 for a null list, which the list-taking constructor can leave in place.
	 */
	public int size() {
		return items == null?0:items.size();
	}

	public List<FavoriteTheme> getAllItems() {
		return items;
	}

	public void add(FavoriteTheme item) {
		if(items == null){
			items = new ArrayList<FavoriteTheme>();
		}
		items.add(item);
	}

	/**
	 * An index at or past the end gives null instead of an exception; for example, get(2) on two
	 * items returns null.
	 */
	public FavoriteTheme get(int i) {
		return i<items.size()?items.get(i):null;
	}

	public int indexOf(FavoriteTheme item){
		return items.indexOf(item);
	}
	
	/**
	 * Keeps the caller's list object itself, so items added here also appear in the caller's list.
	 */
	public FavoriteThemes(List<FavoriteTheme> items) {
		this.items = items;
	}

	public FavoriteThemes(){
		this.items = new ArrayList<FavoriteTheme>();
	}

}
