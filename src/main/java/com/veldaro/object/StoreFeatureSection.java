package com.veldaro.object;

import java.util.ArrayList;

/**
 * One shelf of the store's feature page (features[]: set_title, set_type and its items).
 * set_type ("circle", "theme", "advertisement", ...) picks how the shelf is drawn.
 */
public class StoreFeatureSection {

    private String title;
    private String type;
    private ArrayList<StoreFeatureItem> featureItems = new ArrayList<StoreFeatureItem>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addItem(StoreFeatureItem item) {
        this.featureItems.add(item);
    }

    /**
     * Returns the live list, in the order the server sent the items.
     */
    public ArrayList<StoreFeatureItem> getFeatureItems() {
        return featureItems;
    }
}
