/*
 * Holds one keyboard theme pack's store data (ratings, banner names, purchase, download and
 * time-limit state) and its themes, mostly through plain getters and setters. The InputStream
 * constructor fills the pack from the plist map given by Helper.getThemePlistContent. The first
 * Category entry yields the name, id, in-app id and banner file names. Each Theme entry becomes a
 * KeyboardTheme whose style values come from the entry or from fallbacks such as Default_Color,
 * ABCPress_Color and DEFAULT_COLOR, and the themes are then sorted by theme id. Any parse
 * exception is printed and swallowed, leaving a partly filled pack.
 */
package com.veldaro.object;

import com.veldaro.helper.Helper;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Serializable, so the themes and adDetail objects it holds are written out with it when a pack is
 * serialized.
 */
public class KeyboardPack implements Serializable {
    /**
     * Fallback colour, kept as comma-separated text, returned by getDefaultColor and
     * getDefaultTextColor when the theme entry has no Default_Color or Default_TextColor key.
     */
    private static final String DEFAULT_COLOR = "200,200,200";
    private int packId;
    private String packName;
    /**
     * Set to an empty list only by the no-arg constructor; the plist constructor leaves it null,
     * which addKeyword handles by creating the list on first use.
     */
    private ArrayList<String> keywords;
    private String thumbnailPath;
    private String inspirationDetail;
    private String inspirationImagePath;
    private String badgeImagePath;
    private String packInappId;
    private String packBannerImagePhoneName;
    private String packBannerImageTabletName;
    private String packBannerTitleImageName;
    /**
     * The per-star counts are stored as given; rating and rateCount are set separately, and
     * nothing in this class derives one from the others.
     */
    private int fiveStarCount;
    private int fourStarCount;
    private int threeStarCount;
    private int twoStarCount;
    private int oneStarCount;
    private int themeAmount;
    private String updateTime;

    private String topChartThemeThumbnailUrl;

    private String topChartThemeName;

    /**
     * Its setter stores the caller's list by reference and its getter hands back that same list,
     * so changes made through either side show up in the pack.
     */
    private ArrayList<String> themeThumbnailURL;

    private String themeThumbnailFileName;
    private String themeThumbnailURLPrefix;

    private int chartOrder;
    private int featurePack;
    private String packType;

    private String packCopyright;

    private double rating;
    private int rateCount;

    private boolean needDownload;
    private boolean freePack;
    private boolean available;

    private String downloadSource;

    private int userId;

    private String userDisplayName;

    /**
     * Filled and sorted by the plist constructor; after the no-arg constructor it stays null until
     * setThemes is called.
     */
    private KeyboardThemes themes;

    /**
     * The server's "version"; a higher one than the downloaded copy's marks the pack for update.
     */
    private String packVersion;

    /**
     * usage_life_time: the pack may be used this many days after its download (limitTimePack).
     */
    private boolean limitTimePack;
    private int lifeTimeDays;

    /**
     * usage_limited_date: the pack may be used until this date (limitDatePack), kept as the text
     * shown to the user.
     */
    private boolean limitDatePack;
    private String packUsageLimitedDate;

    /**
     * expire_date: the last day the pack is on the store, as shown text; "" when it has none.
     */
    private String packOnStoreUntil;
    private String releaseDate;

    private AdMobAdItem adDetail;

    /**
     * State of a downloaded pack: its limited time is over (from the profile's expiry date), or
     * it came with a subscription that is no longer active.
     */
    private boolean packIsLimitedTimeExpired;
    private boolean packLocked;

    public String getPackVersion() {
        return packVersion;
    }

    public void setPackVersion(String packVersion) {
        this.packVersion = packVersion;
    }

    public boolean isLimitTimePack() {
        return limitTimePack;
    }

    public void setLimitTimePack(boolean limitTimePack) {
        this.limitTimePack = limitTimePack;
    }

    public int getLifeTimeDays() {
        return lifeTimeDays;
    }

    public void setLifeTimeDays(int lifeTimeDays) {
        this.lifeTimeDays = lifeTimeDays;
    }

    public boolean isLimitDatePack() {
        return limitDatePack;
    }

    public void setLimitDatePack(boolean limitDatePack) {
        this.limitDatePack = limitDatePack;
    }

    public String getPackUsageLimitedDate() {
        return packUsageLimitedDate;
    }

    public void setPackUsageLimitedDate(String packUsageLimitedDate) {
        this.packUsageLimitedDate = packUsageLimitedDate;
    }

    public String getPackOnStoreUntil() {
        return packOnStoreUntil;
    }

    public void setPackOnStoreUntil(String packOnStoreUntil) {
        this.packOnStoreUntil = packOnStoreUntil;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public AdMobAdItem getAdDetail() {
        return adDetail;
    }

    public void setAdDetail(AdMobAdItem adDetail) {
        this.adDetail = adDetail;
    }

    public boolean isPackIsLimitedTimeExpired() {
        return packIsLimitedTimeExpired;
    }

    public void setPackIsLimitedTimeExpired(boolean packIsLimitedTimeExpired) {
        this.packIsLimitedTimeExpired = packIsLimitedTimeExpired;
    }

    public boolean isPackLocked() {
        return packLocked;
    }

    public void setPackLocked(boolean packLocked) {
        this.packLocked = packLocked;
    }

    public String getThemeThumbnailURLPrefix() {
        return themeThumbnailURLPrefix;
    }

    public void setThemeThumbnailURLPrefix(String themeThumbnailURLPrefix) {
        this.themeThumbnailURLPrefix = themeThumbnailURLPrefix;
    }

    public String getThemeThumbnailFileName() {
        return themeThumbnailFileName;
    }

    public void setThemeThumbnailFileName(String themeThumbnailFileName) {
        this.themeThumbnailFileName = themeThumbnailFileName;
    }

    public String getTopChartThemeThumbnailUrl() {
        return topChartThemeThumbnailUrl;
    }

    public void setTopChartThemeThumbnailUrl(String topChartThemeThumbnailUrl) {
        this.topChartThemeThumbnailUrl = topChartThemeThumbnailUrl;
    }

    public String getTopChartThemeName() {
        return topChartThemeName;
    }

    public void setTopChartThemeName(String topChartThemeName) {
        this.topChartThemeName = topChartThemeName;
    }

    public ArrayList<String> getThemeThumbnailURL() {
        return themeThumbnailURL;
    }

    public void setThemeThumbnailURL(ArrayList<String> themeThumbnailURL) {
        this.themeThumbnailURL = themeThumbnailURL;
    }

    public String getInspirationDetail() {
        return inspirationDetail;
    }

    public void setInspirationDetail(String inspirationDetail) {
        this.inspirationDetail = inspirationDetail;
    }

    public String getInspirationImagePath() {
        return inspirationImagePath;
    }

    public void setInspirationImagePath(String inspirationImagePath) {
        this.inspirationImagePath = inspirationImagePath;
    }

    public String getPackCopyright() {
        return packCopyright;
    }

    public void setPackCopyright(String packCopyright) {
        this.packCopyright = packCopyright;
    }

    public int getFiveStarCount() {
        return fiveStarCount;
    }

    public void setFiveStarCount(int fiveStarCount) {
        this.fiveStarCount = fiveStarCount;
    }

    public int getFourStarCount() {
        return fourStarCount;
    }

    public void setFourStarCount(int fourStarCount) {
        this.fourStarCount = fourStarCount;
    }

    public int getThreeStarCount() {
        return threeStarCount;
    }

    public void setThreeStarCount(int threeStarCount) {
        this.threeStarCount = threeStarCount;
    }

    public int getTwoStartCount() {
        return twoStarCount;
    }

    public void setTwoStarCount(int twoStarCount) {
        this.twoStarCount = twoStarCount;
    }

    public int getOneStarCount() {
        return oneStarCount;
    }

    public void setOneStarCount(int oneStarCount) {
        this.oneStarCount = oneStarCount;
    }

    public String getPackBannerTitleImageName() {
        return this.packBannerTitleImageName;
    }

    public void setPackBannerTitleImageName(String packBannerTitleImageName) {
        this.packBannerTitleImageName = packBannerTitleImageName;
    }

    public String getPackBannerImageTabletName() {
        return this.packBannerImageTabletName;
    }

    public void setPackBannerImageTabletName(String packBannerImageTabletName) {
        this.packBannerImageTabletName = packBannerImageTabletName;
    }

    public String getPackBannerImagePhoneName() {
        return this.packBannerImagePhoneName;
    }

    public void setPackBannerImagePhoneName(String packBannerImagePhoneName) {
        this.packBannerImagePhoneName = packBannerImagePhoneName;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public String getPackName() {
        return this.packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackInappId() {
        return this.packInappId;
    }

    public void setPackInappId(String packInAppId) {
        this.packInappId = packInAppId;
    }

    public KeyboardThemes getThemes() {
        return themes;
    }

    public void setThemes(KeyboardThemes themes) {
        this.themes = themes;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getThemeAmount() {
        return themeAmount;
    }

    public void setThemeAmount(int themeAmount) {
        this.themeAmount = themeAmount;
    }

    public String getBadgeImagePath() {
        return badgeImagePath;
    }

    public void setBadgeImagePath(String badgeImagePath) {
        this.badgeImagePath = badgeImagePath;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFeaturePack() {
        return featurePack;
    }

    public void setFeaturePack(int featurePack) {
        this.featurePack = featurePack;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public int getChartOrder() {
        return chartOrder;
    }

    public void setChartOrder(int chartOrder) {
        this.chartOrder = chartOrder;
    }

    public double getRating() {
        return this.rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getRateCount() {
        return this.rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public boolean isNeedDownload() {
        return this.needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public boolean isFreePack() {
        return this.freePack;
    }

    public void setFreePack(boolean freePack) {
        this.freePack = freePack;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getDownloadSource() {
        return downloadSource;
    }

    public void setDownloadSource(String downloadSource) {
        this.downloadSource = downloadSource;
    }

    /**
     * Returns the live list, not a copy, so callers adding or removing entries change this pack's
     * keywords; it can be null after the plist constructor or after setKeywords(null).
     */
    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Creates the list lazily because it may be null here; duplicates are kept, since the keyword
     * is appended without any check.
     */
    public void addKeyword(String keyword) {
        if (keywords == null)
            keywords = new ArrayList<String>();
        keywords.add(keyword);
    }

    /**
     * Only the keyword list is created; themes and every string field start as null, numbers at
     * zero and flags false.
     */
    public KeyboardPack() {
        keywords = new ArrayList<String>();
    }

    /**
     * Builds the pack from a theme plist read through Helper.getThemePlistContent. If that returns
     * null nothing is set, not even keywords, which stay null. Parsing runs top to bottom with
     * casts and Integer.valueOf calls, so a missing required key, a wrong value type or a
     * non-numeric number throws, and the catch at the end stops the whole parse. Fields and themes
     * set before the failure remain, later themes are never read, and the sort is skipped.
     */
    public KeyboardPack(InputStream inputStream) {
        try {
            Map<String, Object> plist = Helper.getThemePlistContent(inputStream);
            if (plist != null) {
                // Only the first key of the Category map is used as the pack name; with several
                // keys, which one comes first depends on the map's iteration order, and an empty
                // map throws NoSuchElementException into the catch.
                Map<String, Object> category = (Map<String, Object>) plist.get("Category");
                String key = category.keySet().iterator().next();
                this.packName = key;
                // The detail map under that key supplies the pack's Order, InAppPurchaseID, banner
                // and bannerTitle values.
                Map<String, Object> categoryDetail = (Map<String, Object>) category.get(key);
                // Order is text with a prefix: "#c_12" has "#c_" removed to give 12 as packId.
                // Text that is not a number after removal throws NumberFormatException, leaving
                // packId at zero while packName is already set.
                this.packId = Integer.valueOf(((String) categoryDetail.get("Order")).replace("#c_", ""));
                this.packInappId = (String) categoryDetail.get("InAppPurchaseID");

                String nameOnly = (String) categoryDetail.get("banner");
                String titleOnly = (String) categoryDetail.get("bannerTitle");

                this.packBannerImagePhoneName = nameOnly + "@2x.png";
                this.packBannerImageTabletName = nameOnly + "-ipad@2x.png";
                this.packBannerTitleImageName = titleOnly + ".png";

                //Themes
                Map<String, Object> theme = (Map<String, Object>) plist.get("Theme");
                // A fresh container is created before the loop; each Theme entry that parses
                // without error adds one KeyboardTheme, named after its key.
                this.themes = new KeyboardThemes();
                for (Object themeKey : theme.keySet()) {
                    // Theme values are read as strings by cast, apart from ABC_Color, which may be
                    // a list, and SpaceAccessoryMultiple, which is read as a Boolean.
                    Map<String, Object> themeDetail = (Map<String, Object>) theme.get(themeKey);
                    KeyboardTheme keyboardTheme = new KeyboardTheme();
                    // Each theme carries the pack's in-app id and id, so it can be matched back to
                    // this pack; the subscription usage log reports the id.
                    keyboardTheme.setPackInappId(this.packInappId);
                    keyboardTheme.setPackOwnerId(this.packId);
                    // Theme Order works like the pack's: "#t_3" becomes theme id 3, the value
                    // later used to sort the themes.
                    keyboardTheme.setThemeId(Integer.valueOf(((String) themeDetail.get("Order")).replace("#t_", "")));
                    keyboardTheme.setThemeName((String) themeKey);
                    keyboardTheme.setThemeType((String) themeDetail.get("Type"));

                    // The raw Background text goes unchanged to both the colour setter and the
                    // type setter; any reading of it is left to KeyboardTheme.
                    String background = (String) themeDetail.get("Background");
                    keyboardTheme.setBackgroundColor(background);
                    keyboardTheme.setBackgroundType(background);
                    // ABC_Color picks one of four button styles. A list is copied entry by entry
                    // into a new list, so the theme does not share the plist's list, and the type
                    // is "color". A single digit from 1 to 9, such as "3", gives an image count of
                    // 3 with type "bg" and the default colour. An RGB string per Helper.isRGB
                    // becomes the colour with type "color". Any other text gives type "bg", one
                    // image and the default text colour.
                    if (themeDetail.get("ABC_Color") instanceof ArrayList) {
                        ArrayList<String> abc_color = ((ArrayList<String>) themeDetail.get("ABC_Color"));
                        ArrayList<String> colors = new ArrayList<>();
                        for (int i = 0; i < abc_color.size(); i++) {
                            colors.add(abc_color.get(i));
                        }
                        keyboardTheme.setButtonBackgroundColorList(colors);
                        keyboardTheme.setButtonBackgroundType("color");
                    } else if (((String) themeDetail.get("ABC_Color")).matches("^[1-9]$")) {
                        keyboardTheme.setButtonBackgroundColor(getDefaultColor(themeDetail));
                        keyboardTheme.setButtonBackgroundImageCount(Integer.parseInt((String) themeDetail.get("ABC_Color")));
                        keyboardTheme.setButtonBackgroundType("bg");
                    } else if (Helper.isRGB((String) themeDetail.get("ABC_Color"))) {
                        keyboardTheme.setButtonBackgroundColor((String) themeDetail.get("ABC_Color"));
                        keyboardTheme.setButtonBackgroundType("color");
                    } else {
                        keyboardTheme.setButtonBackgroundColor(getDefaultTextColor(themeDetail));
                        keyboardTheme.setButtonBackgroundType("bg");
                        keyboardTheme.setButtonBackgroundImageCount(1);
                    }

                    // These text, font and size keys are read without fallbacks; ABC_Size and
                    // TH_Size must hold integer text, or Integer.valueOf throws and the parse
                    // stops in the catch.
                    keyboardTheme.setButtonTextColor((String) themeDetail.get("ABC_TextColor"));
                    keyboardTheme.setButtonFont((String) themeDetail.get("ABC_Font"));
                    keyboardTheme.setButtonTextSize(Integer.valueOf((String) themeDetail.get("ABC_Size")));
                    keyboardTheme.setButtonTHFontSize(Integer.valueOf((String) themeDetail.get("TH_Size")));
                    keyboardTheme.setButtonTHFont((String) themeDetail.get("TH_Font"));

                    // An RGB pressed colour is used as is; otherwise the default colour is used,
                    // while the type setter below still receives the raw ABCPress_Color value
                    // whatever it holds.
                    if (Helper.isRGB((String) themeDetail.get("ABCPress_Color")))
                        keyboardTheme.setButtonPressedBackgroundColor((String) themeDetail.get("ABCPress_Color"));
                    else
                        keyboardTheme.setButtonPressedBackgroundColor(getDefaultColor(themeDetail));
                    keyboardTheme.setButtonPressedBackgroundType((String) themeDetail.get("ABCPress_Color"));

                    // ABCPress_Size is required integer text, like ABC_Size above.
                    keyboardTheme.setButtonPressedSize(Integer.valueOf((String) themeDetail.get("ABCPress_Size")));
                    keyboardTheme.setButtonPressedTextColor((String) themeDetail.get("ABCPress_TextColor"));

                    // Shift keys follow the pressed-key rule: RGB text as the colour or else the
                    // default colour, with the raw value passed as the type.
                    if (Helper.isRGB((String) themeDetail.get("Shift_Color")))
                        keyboardTheme.setButtonShiftBackgroundColor((String) themeDetail.get("Shift_Color"));
                    else
                        keyboardTheme.setButtonShiftBackgroundColor(getDefaultColor(themeDetail));

                    keyboardTheme.setButtonShiftBackgroundType((String) themeDetail.get("Shift_Color"));
                    keyboardTheme.setButtonShiftIconColor((String) themeDetail.get("Shift_TextColor"));

                    // Unlike the other pressed and shift colours, a non-RGB ShiftPress_Color falls
                    // back to the default text colour rather than the default colour, and no type
                    // is set for it.
                    if (Helper.isRGB((String) themeDetail.get("ShiftPress_Color")))
                        keyboardTheme.setButtonShiftPressedBackgroundColor((String) themeDetail.get("ShiftPress_Color"));
                    else
                        keyboardTheme.setButtonShiftPressedBackgroundColor(getDefaultTextColor(themeDetail));

                    keyboardTheme.setButtonShiftPressedIconColor((String) themeDetail.get("ShiftPress_TextColor"));

                    // The optional shape keys from here on share one rule: a present, non-empty
                    // string is used, and an absent or empty one becomes null. Stroke colours are
                    // the exception and fall back to getDefaultColor instead. A present value that
                    // is not a String throws ClassCastException into the catch.
                    if ((themeDetail.get("ABC_CornerRadius") != null) && !(((String) themeDetail.get("ABC_CornerRadius")).isEmpty()))
                        keyboardTheme.setButtonCornerRadius((String) themeDetail.get("ABC_CornerRadius"));
                    else
                        keyboardTheme.setButtonCornerRadius(null);

                    if ((themeDetail.get("ABC_StrokeColor") != null) && !(((String) themeDetail.get("ABC_StrokeColor")).isEmpty()))
                        keyboardTheme.setButtonStrokeColor((String) themeDetail.get("ABC_StrokeColor"));
                    else {
                        keyboardTheme.setButtonStrokeColor(getDefaultColor(themeDetail));
                    }

                    if ((themeDetail.get("ABC_StrokeWidth") != null) && !(((String) themeDetail.get("ABC_StrokeWidth")).isEmpty()))
                        keyboardTheme.setButtonStrokeWidth((String) themeDetail.get("ABC_StrokeWidth"));
                    else
                        keyboardTheme.setButtonStrokeWidth(null);

                    if ((themeDetail.get("ABC_StrokeRadius") != null) && !(((String) themeDetail.get("ABC_StrokeRadius")).isEmpty()))
                        keyboardTheme.setButtonStrokeRadius((String) themeDetail.get("ABC_StrokeRadius"));
                    else
                        keyboardTheme.setButtonStrokeRadius(null);

                    if ((themeDetail.get("ABC_StrokeShape") != null) && !(((String) themeDetail.get("ABC_StrokeShape")).isEmpty()))
                        keyboardTheme.setButtonStrokeShape((String) themeDetail.get("ABC_StrokeShape"));
                    else
                        keyboardTheme.setButtonStrokeShape(null);


                    // Bottom-row values mirror the button ones above, read from the BottomRow_
                    // keys.
                    if ((themeDetail.get("BottomRow_CornerRadius") != null) && !(((String) themeDetail.get("BottomRow_CornerRadius")).isEmpty()))
                        keyboardTheme.setBottomRowCornerRadius((String) themeDetail.get("BottomRow_CornerRadius"));
                    else
                        keyboardTheme.setBottomRowCornerRadius(null);

                    if ((themeDetail.get("BottomRow_StrokeColor") != null) && !(((String) themeDetail.get("BottomRow_StrokeColor")).isEmpty()))
                        keyboardTheme.setBottomRowStrokeColor((String) themeDetail.get("BottomRow_StrokeColor"));
                    else
                        keyboardTheme.setBottomRowStrokeColor(getDefaultColor(themeDetail));

                    if ((themeDetail.get("BottomRow_StrokeRadius") != null) && !(((String) themeDetail.get("BottomRow_StrokeRadius")).isEmpty()))
                        keyboardTheme.setBottomRowStrokeRadius((String) themeDetail.get("BottomRow_StrokeRadius"));
                    else
                        keyboardTheme.setBottomRowStrokeRadius(null);


                    if ((themeDetail.get("BottomRow_StrokeWidth") != null) && !(((String) themeDetail.get("BottomRow_StrokeWidth")).isEmpty()))
                        keyboardTheme.setBottomRowStrokeWidth((String) themeDetail.get("BottomRow_StrokeWidth"));
                    else
                        keyboardTheme.setBottomRowStrokeWidth(null);


                    if ((themeDetail.get("BottomRow_StrokeShape") != null) && !(((String) themeDetail.get("BottomRow_StrokeShape")).isEmpty()))
                        keyboardTheme.setBottomRowStrokeShape((String) themeDetail.get("BottomRow_StrokeShape"));
                    else
                        keyboardTheme.setBottomRowStrokeShape(null);

                    // Space_Color is required: an absent value makes isEmpty throw and ends the
                    // parse in the catch. An empty one also sets the type to "bg", and any other
                    // text goes unchanged to both colour and type.
                    String spaceColor = (String) themeDetail.get("Space_Color");

                    // an empty space color falls back to the default color
                    if (spaceColor.isEmpty()) {
                        keyboardTheme.setButtonSpacebarBackgroundColor(getDefaultColor(themeDetail));
                        keyboardTheme.setSpacebarBackgroundType("bg");
                    } else {
                        keyboardTheme.setButtonSpacebarBackgroundColor(spaceColor);
                        keyboardTheme.setSpacebarBackgroundType(spaceColor);
                    }

                    // These two are set only when present, so an absent key leaves whatever
                    // KeyboardTheme holds by default; unlike the keys above, an empty string is
                    // passed on as is.
                    if (themeDetail.get("SpaceAccessory") != null)
                        keyboardTheme.setSpacebarAccessory((String) themeDetail.get("SpaceAccessory"));

                    if (themeDetail.get("Space_Dot_Color") != null)
                        keyboardTheme.setSpacebarDotColor((String) themeDetail.get("Space_Dot_Color"));

                    // Read as a Boolean object; an absent key means false, and a value of any
                    // other type throws ClassCastException into the catch.
                    if (themeDetail.get("SpaceAccessoryMultiple") != null)
                        keyboardTheme.setSpacebarAccessoryMultiple((Boolean) themeDetail.get("SpaceAccessoryMultiple"));
                    else
                        keyboardTheme.setSpacebarAccessoryMultiple(false);

                    // Spacebar shape keys follow the same rule as the button ones: present
                    // non-empty text, else null, with the stroke colour defaulting through
                    // getDefaultColor.
                    if ((themeDetail.get("Space_CornerRadius") != null) && !(((String) themeDetail.get("Space_CornerRadius")).isEmpty()))
                        keyboardTheme.setSpacebarCornerRadius((String) themeDetail.get("Space_CornerRadius"));
                    else {
                        keyboardTheme.setSpacebarCornerRadius(null);
                    }

                    if ((themeDetail.get("Space_StrokeColor") != null) && !(((String) themeDetail.get("Space_StrokeColor")).isEmpty()))
                        keyboardTheme.setSpacebarStrokeColor((String) themeDetail.get("Space_StrokeColor"));
                    else
                        keyboardTheme.setSpacebarStrokeColor(getDefaultColor(themeDetail));

                    if ((themeDetail.get("Space_StrokeWidth") != null) && !(((String) themeDetail.get("Space_StrokeWidth")).isEmpty()))
                        keyboardTheme.setSpacebarStrokeWidth((String) themeDetail.get("Space_StrokeWidth"));
                    else
                        keyboardTheme.setSpacebarStrokeWidth(null);

                    if ((themeDetail.get("Space_StrokeRadius") != null) && !(((String) themeDetail.get("Space_StrokeRadius")).isEmpty()))
                        keyboardTheme.setSpacebarStrokeRadius((String) themeDetail.get("Space_StrokeRadius"));
                    else
                        keyboardTheme.setSpacebarStrokeRadius(null);

                    if ((themeDetail.get("Space_StrokeShape") != null) && !(((String) themeDetail.get("Space_StrokeShape")).isEmpty()))
                        keyboardTheme.setSpacebarStrokeShape((String) themeDetail.get("Space_StrokeShape"));
                    else
                        keyboardTheme.setSpacebarStrokeShape(null);

                    // Working values for the buddy bar colours; defaultColor and defaultTextColor
                    // are assigned only when their keys are non-empty.
                    String buddyBarBackground;
                    String selectedIconBackground;
                    String deSelectedIconBackground;
                    String selectedColor;
                    String deSelectedColor;
                    String sideIconBackground;
                    String sideColor;
                    String defaultColor;
                    String defaultTextColor;
                    // Bar_Background is checked only for null, so an empty value is used as is.
                    // Without it the pressed colour is reused, except that a white pressed colour
                    // per Helper.isWhiteColor is replaced by "239,239,239". The same text goes to
                    // both colour and type.
                    if (themeDetail.get("Bar_Background") != null)
                        buddyBarBackground = (String) themeDetail.get("Bar_Background");
                    else if (Helper.isWhiteColor((String) themeDetail.get("ABCPress_Color")))
                        buddyBarBackground = "239,239,239";
                    else
                        buddyBarBackground = (String) themeDetail.get("ABCPress_Color");

                    keyboardTheme.setBuddyBarBackgroundColor(buddyBarBackground);
                    keyboardTheme.setBuddyBarBackgroundType(buddyBarBackground);

                    // A present but empty value is replaced by the fixed text "255,255,255,0"; an
                    // absent one falls back to the pressed text colour.
                    if (themeDetail.get("Bar_Icon_Background_Selected") != null) {
                        if (themeDetail.get("Bar_Icon_Background_Selected").equals(""))
                            selectedIconBackground = "255,255,255,0";
                        else
                            selectedIconBackground = (String) themeDetail.get("Bar_Icon_Background_Selected");
                    } else
                        selectedIconBackground = (String) themeDetail.get("ABCPress_TextColor");

                    keyboardTheme.setBuddyBarSelectedIconBackgroundColor(selectedIconBackground);
                    keyboardTheme.setBuddyBarSelectedIconBackgroundType(selectedIconBackground);

                    // The selected icon colour falls back to the pressed background colour, the
                    // reverse pairing of the selected icon background above.
                    if (themeDetail.get("Bar_Icon_Selected_Color") != null)
                        selectedColor = (String) themeDetail.get("Bar_Icon_Selected_Color");
                    else
                        selectedColor = (String) themeDetail.get("ABCPress_Color");

                    keyboardTheme.setBuddyBarSelectedIconColor(selectedColor);

                    // The deselected background combines both rules: empty becomes
                    // "255,255,255,0", and absent falls back to the pressed colour with the same
                    // white replacement as the bar background.
                    if (themeDetail.get("Bar_Icon_Background_Deselected") != null) {
                        if (themeDetail.get("Bar_Icon_Background_Deselected").equals(""))
                            deSelectedIconBackground = "255,255,255,0";
                        else
                            deSelectedIconBackground = (String) themeDetail.get("Bar_Icon_Background_Deselected");
                    } else if (Helper.isWhiteColor((String) themeDetail.get("ABCPress_Color")))
                        deSelectedIconBackground = "239,239,239";
                    else
                        deSelectedIconBackground = (String) themeDetail.get("ABCPress_Color");

                    keyboardTheme.setBuddyBarDeselectedIconBackgroundColor(deSelectedIconBackground);
                    keyboardTheme.setBuddyBarDeselectedIconBackgroundType(deSelectedIconBackground);

                    // Absent falls back to the pressed text colour; only null is checked, so empty
                    // text is kept.
                    if (themeDetail.get("Bar_Icon_Deselected_Color") != null)
                        deSelectedColor = (String) themeDetail.get("Bar_Icon_Deselected_Color");
                    else
                        deSelectedColor = (String) themeDetail.get("ABCPress_TextColor");

                    keyboardTheme.setBuddyBarDeselectedIconColor(deSelectedColor);

                    // Side icon colours prefer Default_Color and Default_TextColor, else the
                    // pressed colours; only null is checked here, so an empty Default_Color is
                    // passed on, unlike in the default colour choice below.
                    if (themeDetail.get("Default_Color") != null)
                        sideIconBackground = (String) themeDetail.get("Default_Color");
                    else
                        sideIconBackground = (String) themeDetail.get("ABCPress_Color");

                    keyboardTheme.setBuddyBarSideIconBackgroundColor(sideIconBackground);

                    if (themeDetail.get("Default_TextColor") != null)
                        sideColor = (String) themeDetail.get("Default_TextColor");
                    else
                        sideColor = (String) themeDetail.get("ABCPress_TextColor");

                    keyboardTheme.setBuddyBarSideIconColor(sideColor);

                    // The default colour is chosen in this order: a non-empty Default_Color, then
                    // ABC_Color when it is an RGB string, then the first entry of an ABC_Color
                    // list, then getDefaultColor.
                    if ((themeDetail.get("Default_Color") != null) && !(((String) themeDetail.get("Default_Color")).isEmpty())) {
                        defaultColor = (String) themeDetail.get("Default_Color");
                        keyboardTheme.setDefaultColor(defaultColor);
                    } else if (!(themeDetail.get("ABC_Color") instanceof ArrayList) && Helper.isRGB((String) themeDetail.get("ABC_Color")))
                        keyboardTheme.setDefaultColor((String) themeDetail.get("ABC_Color"));
                    else if ((themeDetail.get("ABC_Color") instanceof ArrayList) && ((ArrayList<String>) themeDetail.get("ABC_Color")).size() > 0)
                        keyboardTheme.setDefaultColor(((ArrayList<String>) themeDetail.get("ABC_Color")).get(0));
                    else {
                        // Default_Color is absent or empty by now, and getDefaultColor checks only
                        // for null, so an empty Default_Color comes back as empty text while an
                        // absent one gives DEFAULT_COLOR. An empty ABC_Color list also ends here.
                        keyboardTheme.setDefaultColor(getDefaultColor(themeDetail));
                    }

                    // A non-empty Default_TextColor is used; otherwise ABC_TextColor is copied,
                    // which is null if that key is absent.
                    if ((themeDetail.get("Default_TextColor") != null) && !(((String) themeDetail.get("Default_TextColor")).isEmpty())) {
                        defaultTextColor = (String) themeDetail.get("Default_TextColor");
                        keyboardTheme.setDefaultTextColor(defaultTextColor);
                    } else {
                        keyboardTheme.setDefaultTextColor((String) themeDetail.get("ABC_TextColor"));
                    }

                    // The theme is added only after every value is set, so a theme whose parsing
                    // throws is never added.
                    this.themes.items.add(keyboardTheme);
                }

                // sorting arraylist based on theme order
                Collections.sort(this.themes.items, new Comparator<KeyboardTheme>() {
                    @Override
                    public int compare(KeyboardTheme o1, KeyboardTheme o2) {
                        return o1.getThemeId().compareTo(o2.getThemeId());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Default_Color whenever the key is present, even as empty text; only an absent key
     * gives DEFAULT_COLOR. A non-string value throws ClassCastException.
     */
    private String getDefaultColor(Map<String, Object> themeDetail) {
        if (themeDetail.get("Default_Color") != null) {
            return (String) themeDetail.get("Default_Color");
        } else {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Same rule as getDefaultColor, but for the Default_TextColor key, with the same DEFAULT_COLOR
     * fallback.
     */
    private String getDefaultTextColor(Map<String, Object> themeDetail) {
        if (themeDetail.get("Default_TextColor") != null) {
            return (String) themeDetail.get("Default_TextColor");
        } else {
            return DEFAULT_COLOR;
        }
    }
}
