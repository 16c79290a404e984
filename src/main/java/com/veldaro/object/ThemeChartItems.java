/*
 * Ordered list of theme chart items, appended one by one or replaced whole.
 */
package com.veldaro.object;

import java.util.ArrayList;

public class ThemeChartItems {

    private ArrayList<ThemeChartItem> items = new ArrayList<ThemeChartItem>();

    public ArrayList<ThemeChartItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ThemeChartItem> items) {
        this.items = items;
    }

    public ThemeChartItems(){}
    /**
     * Copies the other's entries into this object's own list; the items themselves are shared, not
     * duplicated.
     */
    public ThemeChartItems(ThemeChartItems item){
        this.items.addAll(item.getItems());
    }
    public void addItem(ThemeChartItem _item){
        this.items.add(_item);
    }

}
