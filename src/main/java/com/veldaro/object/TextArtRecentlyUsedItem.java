/*
 * Serializable record of a recently used text art entry as two indexes, a category index and an
 * item index within it, set at construction and changeable later.
 */
package com.veldaro.object;

import java.io.Serializable;

public class TextArtRecentlyUsedItem implements Serializable{

	private int categoryIndex=0;
	private int itemIndex=0;
	
	public TextArtRecentlyUsedItem(int _categoryIndex, int _itemIndex){
		this.categoryIndex = _categoryIndex;
		this.itemIndex = _itemIndex;
	}
	
	public int getCategoryIndex() {
		return categoryIndex;
	}
	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}
	public int getItemIndex() {
		return itemIndex;
	}
	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
	
	
}
