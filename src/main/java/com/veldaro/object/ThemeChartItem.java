/*
 * Mutable holder for one theme chart entry: pack and theme ids, the theme's name and thumbnail
 * image URL, and a reference to the KeyboardPack it belongs to.
 */
package com.veldaro.object;

public class ThemeChartItem {

    private int packId;
    private int themeId;
    private String themeName;
    private String themeThumbnailImageURL;
    /**
     * Set apart from packId; nothing here keeps the two in step.
     */
    private KeyboardPack parentPack;

    public KeyboardPack getParentPack() {
        return parentPack;
    }

    public void setParentPack(KeyboardPack keyboardPack) {
        this.parentPack = keyboardPack;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeThumbnailImageURL() {
        return themeThumbnailImageURL;
    }

    public void setThemeThumbnailImageURL(String themeThumbnailImageURL) {
        this.themeThumbnailImageURL = themeThumbnailImageURL;
    }




}
