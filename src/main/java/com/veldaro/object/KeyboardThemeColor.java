/*
 * Turns a KeyboardTheme's stored color values into ColorDrawable objects and answers yes/no
 * questions about which background type each keyboard part uses. The copy constructor pulls
 * properties from an existing theme. After that, each color accessor parses the matching stored
 * value through Utils.colorFromRGBAString on every call, so nothing parsed is cached and repeated
 * calls build new drawables. The type checks compare stored type strings with the literals "bg",
 * "tile" and "color", and each method treats a null type in its own way.
 */
package com.veldaro.object;

import android.graphics.drawable.ColorDrawable;

import com.veldaro.helper.Utils;

import java.util.ArrayList;

public class KeyboardThemeColor extends KeyboardTheme {

    /**
     * Sets no properties itself, so the object keeps whatever KeyboardTheme starts with until the
     * inherited setters are called.
     */
    public KeyboardThemeColor(){

    }

    /**
     * Builds a color-capable theme by copying each listed property of themeData through the
     * getter/setter pairs. A property added to KeyboardTheme is not carried over unless a line for
     * it is added here.
     */
    public KeyboardThemeColor(KeyboardTheme themeData){
        setThemeName(themeData.getThemeName());
        // set theme id
        setThemeId(themeData.getThemeId());
        setPackOwnerId(themeData.getPackOwnerId());
        setPackOwners(themeData.getPackOwners());
        setThemeType(themeData.getThemeType());
        setInappPurchaseId(themeData.getInappPurchaseId());
        setPackInappId(themeData.getPackInappId());

        setBackgroundType(themeData.getBackgroundType());

        // buttons common
        setButtonFont(themeData.getButtonFont());
        setButtonTextSize(themeData.getButtonTextSize());

        setButtonBackgroundImageCount(themeData.getButtonBackgroundImageCount());
        setButtonBackgroundType(themeData.getButtonBackgroundType());

        setButtonPressedSize(themeData.getButtonPressedSize());

        setButtonShiftSize(themeData.getButtonShiftSize());
        setButtonShiftFont(themeData.getButtonShiftFont());

        setButtonShiftPressedFont(themeData.getButtonShiftPressedFont());
        setButtonShiftPressedSize(themeData.getButtonShiftPressedSize());

        setButtonSpacebarBackgroundType(themeData.getButtonSpacebarBackgroundType());

        setSpacebarAccessory(themeData.getSpacebarAccessory());
        setSpacebarAccessoryMultiple(themeData.getSpacebarAccessoryMultiple());

        // symbol pad common
        setButtonTHFont(themeData.getButtonTHFont());
        setButtonTHFontSize(themeData.getButtonTHFontSize());

        setButtonBackgroundColor(themeData.getButtonBackgroundColor());
        setButtonBackgroundColorList(themeData.getButtonBackgroundColorList());
        setSpacebarDotColor(themeData.getSpacebarDotColor());

        setBackgroundColor(themeData.getBackgroundColor());
        setCalculatorBackgroundColor(themeData.getCalculatorBackgroundColor());
        setButtonTextColor(themeData.getButtonTextColor());
        setButtonPressedBackgroundColor(themeData.getButtonPressedBackgroundColor());
        setButtonPressedBackgroundType(themeData.getButtonPressedBackgroundType());
        setButtonPressedTextColor(themeData.getButtonPressedTextColor());

        setButtonShiftBackgroundColor(themeData.getButtonShiftBackgroundColor());
        setButtonShiftBackgroundType(themeData.getButtonShiftBackgroundType());
        setButtonShiftIconColor(themeData.getButtonShiftIconColor());

        setButtonShiftPressedBackgroundColor(themeData.getButtonShiftPressedBackgroundColor());
        setButtonShiftPressedIconColor(themeData.getButtonShiftPressedIconColor());
        setButtonSpacebarBackgroundColor(themeData.getButtonSpacebarBackgroundColor());

        // buddy bar
        setBuddyBarBackgroundType(themeData.getBuddyBarBackgroundType());
        setBuddyBarBackgroundColor(themeData.getBuddyBarBackgroundColor());

        setBuddyBarSelectedIconBackgroundColor(themeData.getBuddyBarSelectedIconBackgroundColor());
        setBuddyBarSelectedIconBackgroundType(themeData.getBuddyBarSelectedIconBackgroundType());

        setBuddyBarDeselectedIconBackgroundColor(themeData.getBuddyBarDeselectedIconBackgroundColor());
        setBuddyBarDeselectedIconBackgroundType(themeData.getBuddyBarDeselectedIconBackgroundType());

        setBuddyBarSelectedIconColor(themeData.getBuddyBarSelectedIconColor());
        setBuddyBarDeselectedIconColor(themeData.getBuddyBarDeselectedIconColor());

        setBuddyBarSideIconBackgroundColor(themeData.getBuddyBarSideIconBackgroundColor());
        setBuddyBarSideIconColor(themeData.getBuddyBarSideIconColor());

        // stroke
        setBottomRowStrokeColor(themeData.getBottomRowStrokeColor());
        setBottomRowStrokeWidth(themeData.getBottomRowStrokeWidth());
        setBottomRowStrokeShape(themeData.getBottomRowStrokeShape());
        setBottomRowStrokeRadius(themeData.getBottomRowStrokeRadius());
        setBottomRowCornerRadius(themeData.getBottomRowCornerRadius());

        setButtonStrokeColor(themeData.getButtonStrokeColor());
        setButtonStrokeWidth(themeData.getButtonStrokeWidth());
        setButtonStrokeShape(themeData.getButtonStrokeShape());
        setButtonStrokeRadius(themeData.getButtonStrokeRadius());
        setButtonCornerRadius(themeData.getButtonCornerRadius());

        setSpacebarStrokeColor(themeData.getSpacebarStrokeColor());
        setSpacebarStrokeWidth(themeData.getSpacebarStrokeWidth());
        setSpacebarStrokeShape(themeData.getSpacebarStrokeShape());
        setSpacebarStrokeRadius(themeData.getSpacebarStrokeRadius());
        setSpacebarCornerRadius(themeData.getSpacebarCornerRadius());

        setDefaultColor(themeData.getDefaultColor());
        setDefaultTextColor(themeData.getDefaultTextColor());
    }

    /**
     * Each accessor of this form parses the stored value anew through Utils.colorFromRGBAString,
     * so callers that draw often may want to keep the result.
     */
    public ColorDrawable getBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getBackgroundColor());
    }

    public ColorDrawable getButtonPressedBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getButtonPressedBackgroundColor());
    }

    public ColorDrawable getSpacebarDotColorDrawable(){
        return Utils.colorFromRGBAString(getSpacebarDotColor());
    }

    public ColorDrawable getCalculatorBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getCalculatorBackgroundColor());
    }

    public ColorDrawable getButtonTextColorDrawable(){
        return Utils.colorFromRGBAString(getButtonTextColor());
    }

    public ColorDrawable getButtonPressedTextColorDrawable(){
        return Utils.colorFromRGBAString(getButtonPressedTextColor());
    }

    public ColorDrawable getButtonShiftBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getButtonShiftBackgroundColor());
    }

    public ColorDrawable getButtonShiftIconColorDrawable(){
        return Utils.colorFromRGBAString(getButtonShiftIconColor());
    }

    public ColorDrawable getButtonShiftPressedBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getButtonShiftPressedBackgroundColor());
    }

    public ColorDrawable getButtonShiftPressedIconColorDrawable(){
        return Utils.colorFromRGBAString(getButtonShiftPressedIconColor());
    }

    public ColorDrawable getButtonSpacebarBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getButtonSpacebarBackgroundColor());
    }

    public ColorDrawable getButtonBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getButtonBackgroundColor());
    }

    /**
     * Converts each stored button background color, in order, into a new ColorDrawable list. It
     * returns null rather than an empty list when there are no entries, and it expects
     * getButtonBackgroundColorList() to be non-null because size() is called on it directly.
     */
    public ArrayList<ColorDrawable> getButtonBackgroundColorDrawableList(){
        ArrayList<ColorDrawable> colorList = null;
        if (getButtonBackgroundColorList().size() > 0){
            colorList = new ArrayList<>();
            for (int i = 0; i < getButtonBackgroundColorList().size(); i++){
                ColorDrawable model = Utils.colorFromRGBAString(getButtonBackgroundColorList().get(i));
                colorList.add(model);
            }
        }
        return colorList;
    }

    /**
     * Picks one int color for the button background. When the color list yields drawables, the
     * first one wins; for example, a list of two colors returns the color parsed from the first.
     * When the list helper returns null because the list is empty, it falls back to the single
     * button background color.
     */
    public int getFirstButtonBackgroundColorDrawable(){
        int firstColor;

        // The list helper runs twice here, once for the null check and once for the value, and
        // each run parses the whole list again.
        if (getButtonBackgroundColorDrawableList() != null) {
            ArrayList<ColorDrawable> listOfColor = getButtonBackgroundColorDrawableList();
            if (listOfColor.size() > 0) {
                firstColor = listOfColor.get(0).getColor();
            } else {
                firstColor = 0;
            }
        } else {
            firstColor = getButtonBackgroundColorDrawable().getColor();
        }

        return firstColor;
    }

    public ColorDrawable getBuddyBarBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getBuddyBarBackgroundColor());
    }

    public ColorDrawable getBuddyBarSelectedIconColorDrawable(){
        return Utils.colorFromRGBAString(getBuddyBarSelectedIconColor());
    }

    public ColorDrawable getBuddyBarSelectedIconBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getBuddyBarSelectedIconBackgroundColor());
    }

    public ColorDrawable getBuddyBarDeselectedIconColorDrawable(){
        return Utils.colorFromRGBAString(getBuddyBarDeselectedIconColor());
    }

    public ColorDrawable getBuddyBarDeselectedIconBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getBuddyBarDeselectedIconBackgroundColor());
    }

    public ColorDrawable getBuddyBarSideIconColorDrawable(){
        return Utils.colorFromRGBAString(getBuddyBarSideIconColor());
    }

    public ColorDrawable getBuddyBarSideIconBackgroundColorDrawable(){
        return Utils.colorFromRGBAString(getBuddyBarSideIconBackgroundColor());
    }

    public ColorDrawable getBottomRowStrokeColorDrawable(){
        return Utils.colorFromRGBAString(getBottomRowStrokeColor());
    }

    public ColorDrawable getButtonStrokeColorDrawable(){
        return Utils.colorFromRGBAString(getButtonStrokeColor());
    }

    public ColorDrawable getSpacebarStrokeColorDrawable(){
        return Utils.colorFromRGBAString(getSpacebarStrokeColor());
    }

    public ColorDrawable getDefaultColorDrawable(){
        return Utils.colorFromRGBAString(getDefaultColor());
    }

    public ColorDrawable getDefaultTextColorDrawable(){
        return Utils.colorFromRGBAString(getDefaultTextColor());
    }

    /**
     * True only when the spacebar background type is exactly "bg"; "tile" is answered by the next
     * method, and null or any other value gives false.
     */
    public Boolean haveSpacebarBackgroundImage(){
        if (getButtonSpacebarBackgroundType() != null && getButtonSpacebarBackgroundType().equals("bg")){
            return true;
        } else {
            return false;
        }
    }

    public Boolean haveSpacebarBackgroundTileImage(){
        if (getButtonSpacebarBackgroundType() != null && getButtonSpacebarBackgroundType().equals("tile")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The stored flag is a nullable Boolean, so a null counts as false instead of failing on
     * unboxing.
     */
    public Boolean haveMultipleSpacebarAccessory(){
        if (getSpacebarAccessoryMultiple() != null && getSpacebarAccessoryMultiple()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * An accessory counts as present only when it is neither null nor empty.
     */
    public Boolean haveSpacebarAccesory(){
        if (getSpacebarAccessory() == null || getSpacebarAccessory().isEmpty()){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Pressed buttons count as color-filled unless the type is exactly "bg". Null, "color", "tile"
     * or any other value all give true, so the test is wider than the one for normal buttons
     * below.
     */
    public Boolean isPressedButtonRgbBackground(){
        if (getButtonPressedBackgroundType() != null && getButtonPressedBackgroundType().equals("bg")){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Normal buttons count as color-filled only when the type is null or exactly "color". For
     * example, "tile" gives false here but true in isPressedButtonRgbBackground.
     */
    public Boolean isButtonRgbBackground(){
        if (getButtonBackgroundType() == null){
            return true;
        } else {
            if (getButtonBackgroundType().equals("color")){
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Uses the same rule as isButtonRgbBackground, applied to the shift key: null or "color" gives
     * true, anything else false.
     */
    public Boolean isButtonShiftRgbBackground(){
        if (getButtonShiftBackgroundType() == null){
            return true;
        } else {
            if (getButtonShiftBackgroundType().equals("color")){
                return true;
            } else {
                return false;
            }
        }
    }

}
