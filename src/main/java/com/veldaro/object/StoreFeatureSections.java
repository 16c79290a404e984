/*
 * Keeps two separate ordered lists of store feature sections, ordinary ones and see-first ones,
 * filled one at a time through the add methods or replaced whole by the setters.
 */
package com.veldaro.object;

import java.util.ArrayList;

public class StoreFeatureSections {

	private ArrayList<StoreFeatureSection> items = new ArrayList<StoreFeatureSection>();
	private ArrayList<StoreFeatureSection> seeFirstItems = new ArrayList<StoreFeatureSection>();
	
	public StoreFeatureSections(){
		
	}
	
	public void addSeeFirstItem(StoreFeatureSection _seeFirstItem){
		this.seeFirstItems.add(_seeFirstItem);
	}
	
	public void addItem(StoreFeatureSection _item){
		this.items.add(_item);
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<StoreFeatureSection> getItems() {
		return items;
	}

	public void setItems(ArrayList<StoreFeatureSection> items) {
		this.items = items;
	}

	public ArrayList<StoreFeatureSection> getSeeFirstItems() {
		return seeFirstItems;
	}

	public void setSeeFirstItems(ArrayList<StoreFeatureSection> seeFirstItems) {
		this.seeFirstItems = seeFirstItems;
	}

    
}
