/*
 * Holds one keyboard theme's settings as plain strings, numbers and lists, grouped by area:
 * overall background, buddy bar, bottom row, spacebar, buttons and their strokes. Most setters
 * store their argument unchanged, but several background-type setters pass it through
 * classifyType. The bottom-row and button stroke-shape setters pass it through
 * classifyStrokeShape. Those fields therefore hold only one of the class's constants or null.
 * Getters hand back the stored fields directly, so the two lists are shared with whoever reads or
 * sets them.
 */
package com.veldaro.object;

import com.veldaro.helper.Helper;

import java.io.Serializable;
import java.util.ArrayList;

public class KeyboardTheme implements Serializable {
	/**
	 * classifyType returns exactly these four values or null, so every normalized background-type
	 * field holds one of them.
	 */
	public static final String BACKGROUND_TYPE_NONE = "none";
	public static final String BACKGROUND_TYPE_COLOR = "color";
	/**
	 * The stored image keyword is "bg": inputs "image", "space" and "bg" all normalize to this
	 * value.
	 */
	public static final String BACKGROUND_TYPE_IMAGE = "bg";
	public static final String BACKGROUND_TYPE_TILE = "tile";
	
	/**
	 * classifyStrokeShape returns one of these two or null, so the bottom-row and button
	 * stroke-shape fields hold only these values after their setters run.
	 */
	public static final String STROKE_SHAPE_SOLID = "solid";
	public static final String STROKE_SHAPE_DASH = "dash";
			
	
	//Basic
	private String mThemeName;
	private String mInappPurchaseId;
	private String mPackInappId;
	private Integer mThemeId;
	/**
	 * Starts as an empty list rather than null, so getPackOwners returns a usable list on a new
	 * theme until setPackOwners replaces it.
	 */
	private ArrayList<Integer> mPackOwners = new ArrayList<Integer>();
	/**
	 * The id of the pack this theme came in.
	 */
	private int mPackOwnerId;
	private String mThemeType;

	/**
	 * Set by the lists that show the theme: its pack came with a subscription that is no longer
	 * active (lock), or its limited time is over (expired).
	 */
	private boolean mIsThemeLock;
	/**
	 * Both flags are primitives, so a new instance reads false for each until a list sets them.
	 */
	private boolean mIsThemeLimitTimeExpired;
	
	//Background 
	private String mDefaultColor;
	private String mDefaultTextColor;
	/**
	 * Written only through setBackgroundType, so it holds a BACKGROUND_TYPE_* value or null, never
	 * the raw input.
	 */
	private String mBackgroundType; 
	private String mBackgroundColor;
	
	//Buddy Bar 
	private String mBuddyBarBackgroundType;
	private String mBuddyBarBackgroundColor;
	/**
	 * The selected and deselected icon background types are normalized by their setters, like the
	 * bar's own background type.
	 */
	private String mBuddyBarSelectedIconBackgroundType;
	private String mBuddyBarSelectedIconBackgroundColor;
	private String mBuddyBarDeselectedIconBackgroundType;
	private String mBuddyBarDeselectedIconBackgroundColor;
	private String mBuddyBarSelectedIconColor;
	private String mBuddyBarDeselectedIconColor;
	private String mBuddyBarSideIconColor;
	private String mBuddyBarSideIconBackgroundColor;
	
	//Bottom Row
	private String mBottomRowCornerRadius;
	private String mBottomRowStrokeRadius;
	private String mBottomRowStrokeColor;
	private String mBottomRowStrokeWidth;
	/**
	 * Written through classifyStrokeShape, so mixed-case input is lowered and any other word
	 * becomes null.
	 */
	private String mBottomRowStrokeShape;// solid, dash
	
	//Spacebar 
	private String mButtonSpacebarBackgroundType;
	/**
	 * The spacebar background type above has two setters, one raw and one normalizing, so its
	 * content depends on which ran last.
	 */
	private String mButtonSpacebarBackgroundColor;
	private String mSpacebarAccessory;
	/**
	 * Boxed Boolean, so it stays null rather than false until set.
	 */
	private Boolean mSpacebarAccessoryMultiple;
	private String mSpacebarDotColor;
	
	//Buttons
	private String mButtonBackgroundType;
	/**
	 * Primitive, so it reads 0 on a new instance.
	 */
	private int mButtonBackgroundImageCount;
	private String mButtonBackgroundColor;
	/**
	 * Starts empty; the getter returns this same list, so callers that add to it change the theme
	 * itself.
	 */
	private ArrayList<String> mButtonBackgroundColorList = new ArrayList<String>();
	private String mButtonFont;
	/**
	 * Boxed, so it reads null rather than 0 until set, as do the other Integer sizes below.
	 */
	private Integer mButtonTextSize;
	
	private Integer mButtonPressedSize;
	private String mButtonPressedTextColor;
	/**
	 * Normalized through classifyType by its setter.
	 */
	private String mButtonPressedBackgroundType;
	private String mButtonPressedBackgroundColor;
	
	
	/**
	 * Normalized through classifyType by its setter; the shift background color beside it is
	 * stored raw.
	 */
	private String mButtonShiftBackgroundType;
	private String mButtonShiftBackgroundColor;
	
	private String mButtonShiftIconColor;
	private String mButtonTextColor;
	
	private Integer mButtonShiftSize;
	private String mButtonShiftFont;
	private String mButtonShiftPressedFont;
	private Integer mButtonShiftPressedSize;
	private String mButtonShiftPressedBackgroundColor;
	private String mButtonShiftPressedIconColor;
	
	
	//Buttons row
	private int mButtonTHFontSize;
	private String mButtonTHFont;
	private String mCalculatorBackgroundColor;
	private String mButtonCornerRadius;
	private String mButtonStrokeRadius;
	private String mButtonStrokeColor;
	private String mButtonStrokeWidth;
	/**
	 * Normalized by setButtonStrokeShape to solid, dash or null.
	 */
	private String mButtonStrokeShape;// solid, dash
	
	//Spacebar stroke
	private String mSpacebarCornerRadius;
	private String mSpacebarStrokeRadius;
	private String mSpacebarStrokeColor;
	private String mSpacebarStrokeWidth;
	/**
	 * setSpacebarStrokeShape stores its argument unchanged, so this field can hold any string in
	 * any case, unlike the bottom-row and button shapes.
	 */
	private String mSpacebarStrokeShape;// solid, dash
	
	//Getters and Setters
	public String getThemeName() {
		return mThemeName;
	}
	
	public void setThemeName(String themeName) {
		this.mThemeName = themeName;
	}
	
	public Integer getThemeId() {
		return mThemeId;
	}
	
	public void setThemeId(Integer themeId) {
		this.mThemeId = themeId;
	}	
	
	/**
	 * Returns the live list, not a copy, so changes made through it are seen by every holder of
	 * this theme.
	 */
	public ArrayList<Integer> getPackOwners() {
		return mPackOwners;
	}

	/**
	 * Keeps the caller's list reference as is. Later edits by the caller show here, and null
	 * replaces the initial empty list.
	 */
	public void setPackOwners(ArrayList<Integer> packOwners) {
		this.mPackOwners = packOwners;
	}			

	public int getPackOwnerId() {
		return mPackOwnerId;
	}

	public void setPackOwnerId(int packOwnerId) {
		this.mPackOwnerId = packOwnerId;
	}

	public boolean isThemeLock() {
		return mIsThemeLock;
	}

	public void setIsThemeLock(boolean isThemeLock) {
		this.mIsThemeLock = isThemeLock;
	}

	public boolean isThemeLimitTimeExpired() {
		return mIsThemeLimitTimeExpired;
	}

	public void setIsThemeLimitTimeExpired(boolean isThemeLimitTimeExpired) {
		this.mIsThemeLimitTimeExpired = isThemeLimitTimeExpired;
	}

	public String getThemeType() {
		return mThemeType;
	}

	public void setThemeType(String type) {
		this.mThemeType = type;
	}	

	public String getInappPurchaseId() {
		return mInappPurchaseId;
	}	

	public void setInappPurchaseId(String inappPurchaseId) {
		this.mInappPurchaseId = inappPurchaseId;
	}

	public String getPackInappId() {
		return mPackInappId;
	}	

	public void setPackInappId(String packInappId) {
		this.mPackInappId = packInappId;
	}		
	
	/**
	 * Returns the normalized value set by setBackgroundType, or null if it was never set or did
	 * not match.
	 */
	public String getBackgroundType() {
		return mBackgroundType;
	}						
	
	/**
	 * Stores the value as given, with no classifyType step. An input such as "image" or a color
	 * string comes back unchanged, not as "bg" or "color".
	 */
	public void setButtonBackgroundType(String type) {
		this.mButtonBackgroundType = type;
	}					
	
	public String getButtonBackgroundType() {
		return this.mButtonBackgroundType;
	}
	
	public void setButtonBackgroundImageCount(int count) {
		this.mButtonBackgroundImageCount = count;
	}
	
	public int getButtonBackgroundImageCount() {
		return this.mButtonBackgroundImageCount;
	}
	
	public String getButtonBackgroundColor() {
		return mButtonBackgroundColor;
	}		
	
	public void setButtonBackgroundColor(String buttonBackgroundColor) {
		this.mButtonBackgroundColor = buttonBackgroundColor;
	}		
	
	/**
	 * Replaces the list reference; the caller's list becomes the one this theme reads and returns.
	 */
	public void setButtonBackgroundColorList(ArrayList<String> list) {
		this.mButtonBackgroundColorList = list;
	}
	
	/**
	 * Returns the stored list itself, so edits through it change the theme.
	 */
	public ArrayList<String> getButtonBackgroundColorList() {
		return this.mButtonBackgroundColorList;
	}
	
	public String getButtonFont() {
		return mButtonFont;
	}	
	
	public void setButtonFont(String buttonFont) {
		this.mButtonFont = buttonFont;
	}
	
	public Integer getButtonTextSize() {
		return mButtonTextSize;
	}
	
	public void setButtonTextSize(Integer mButtonTextSize) {
		this.mButtonTextSize = mButtonTextSize;
	}
	
	public Integer getButtonPressedSize() {
		return mButtonPressedSize;
	}
	
	public void setButtonPressedSize(Integer mButtonPressedSize) {
		this.mButtonPressedSize = mButtonPressedSize;
	}

	/**
	 * Normalized, for example "Image" is stored as "bg", and an unknown word clears the field to
	 * null.
	 */
	public void setButtonPressedBackgroundType(String type) {				
		this.mButtonPressedBackgroundType = KeyboardTheme.classifyType(type);
	}					
	
	public String getButtonPressedBackgroundType() {
		return this.mButtonPressedBackgroundType;
	}
	

	public Integer getButtonShiftSize() {
		return mButtonShiftSize;
	}
	
	public void setButtonShiftSize(Integer mButtonShiftSize) {
		this.mButtonShiftSize = mButtonShiftSize;
	}
	
	public String getButtonShiftFont() {
		return mButtonShiftFont;
	}	
	
	public void setButtonShiftFont(String buttonShiftFont) {
		this.mButtonShiftFont = buttonShiftFont;
	}
	
	public String getButtonShiftPressedFont() {
		return mButtonShiftPressedFont;
	}	
	
	public void setButtonShiftPressedFont(String buttonShiftPressFont) {
		this.mButtonShiftPressedFont = buttonShiftPressFont;
	}
	
	public Integer getButtonShiftPressedSize() {
		return mButtonShiftPressedSize;
	}
	
	public void setButtonShiftPressedSize(Integer mButtonShiftPressedSize) {
		this.mButtonShiftPressedSize = mButtonShiftPressedSize;
	}
	
	public String getButtonSpacebarBackgroundType() {
		return mButtonSpacebarBackgroundType;
	}
	
	/**
	 * Writes the same field as setSpacebarBackgroundType but without classifyType, so whichever of
	 * the two is called last decides whether the value is normalized.
	 */
	public void setButtonSpacebarBackgroundType(String mButtonSpacebarBackgroundType) {
		this.mButtonSpacebarBackgroundType = mButtonSpacebarBackgroundType;
	}
	
	public String getSpacebarAccessory() {
		return mSpacebarAccessory;
	}
	
	public void setSpacebarAccessory(String mSpacebarAccessory) {
		this.mSpacebarAccessory = mSpacebarAccessory;
	}
	
	/**
	 * May return null when never set, since the field is boxed.
	 */
	public Boolean getSpacebarAccessoryMultiple() {
		return mSpacebarAccessoryMultiple;
	}
	
	public void setSpacebarAccessoryMultiple(Boolean mSpacebarAccessoryMultiple) {
		this.mSpacebarAccessoryMultiple = mSpacebarAccessoryMultiple;
	}
	
	public String getSpacebarDotColor() {
		return mSpacebarDotColor;
	}
	
	public void setSpacebarDotColor(String dotColor) {
		this.mSpacebarDotColor = dotColor;
	}
	
	public String getBackgroundColor() {
		return mBackgroundColor;
	}
    
    public String getCalculatorBackgroundColor() {
        return mCalculatorBackgroundColor;
    }   
    
    public void setCalculatorBackgroundColor(String bg) {
        this.mCalculatorBackgroundColor = bg;
    } 

	/**
	 * Normalized through classifyType; a string that Helper.isRGB accepts is stored as "color".
	 */
	public void setButtonShiftBackgroundType(String type) {				
		this.mButtonShiftBackgroundType = KeyboardTheme.classifyType(type);
	}					
	
	public String getButtonShiftBackgroundType() {
		return this.mButtonShiftBackgroundType;
	}
	
	public String getButtonShiftPressedBackgroundColor() {
		return mButtonShiftPressedBackgroundColor;
	}
	
	public void setButtonShiftPressedBackgroundColor(String mButtonShiftPressedBackgroundColor) {
		this.mButtonShiftPressedBackgroundColor = mButtonShiftPressedBackgroundColor;
	}
	
	public String getButtonShiftPressedIconColor() {
		return mButtonShiftPressedIconColor;
	}
	
	public void setButtonShiftPressedIconColor(String mButtonShiftPressedIconColor) {
		this.mButtonShiftPressedIconColor = mButtonShiftPressedIconColor;
	}
	
	public String getButtonSpacebarBackgroundColor() {
		return mButtonSpacebarBackgroundColor;
	}
	
	public void setButtonSpacebarBackgroundColor(String mButtonSpacebarBackgroundColor) {
		this.mButtonSpacebarBackgroundColor = mButtonSpacebarBackgroundColor;
	}
	
	public String getButtonShiftBackgroundColor() {
		return mButtonShiftBackgroundColor;
	}
	
	public void setButtonShiftBackgroundColor(String mButtonShiftBackgroundColor) {
		this.mButtonShiftBackgroundColor = mButtonShiftBackgroundColor;
	}
	
	public String getButtonShiftIconColor() {
		return mButtonShiftIconColor;
	}
	
	public void setButtonShiftIconColor(String mButtonShiftIconColor) {
		this.mButtonShiftIconColor = mButtonShiftIconColor;
	}
	
	public String getButtonTextColor() {
		return this.mButtonTextColor;
	}	
	
	public void setButtonTextColor(String colorCode) {
		this.mButtonTextColor = colorCode;
	}

	public String getButtonPressedBackgroundColor() {
		return mButtonPressedBackgroundColor;
	}

	public void setButtonPressedBackgroundColor(String buttonPressedBackgroundColor) {
		this.mButtonPressedBackgroundColor = buttonPressedBackgroundColor;
	}	
	
	public String getButtonPressedTextColor() {
		return mButtonPressedTextColor;
	}

	public void setButtonPressedTextColor(String buttonPressedTextColor) {
		this.mButtonPressedTextColor = buttonPressedTextColor;
	}

	/**
	 * Normalizes before storing. "TILE" becomes "tile", a string that Helper.isRGB accepts becomes
	 * "color", and an unrecognized word such as "gradient" stores null over any earlier value.
	 */
	public void setBackgroundType(String type) {		
		this.mBackgroundType = KeyboardTheme.classifyType(type);
	}					
	
	public void setBackgroundColor(String bg) {
		this.mBackgroundColor = bg;
	}
	
	/**
	 * Normalizing counterpart of setButtonSpacebarBackgroundType; both write
	 * mButtonSpacebarBackgroundType.
	 */
	public void setSpacebarBackgroundType(String type) {				
		this.mButtonSpacebarBackgroundType = KeyboardTheme.classifyType(type);
	}
	
	/**
	 * Normalized through classifyType, so getBuddyBarBackgroundType returns a constant or null.
	 */
	public void setBuddyBarBackgroundType(String type) {
		this.mBuddyBarBackgroundType = KeyboardTheme.classifyType(type);
	}					
	
	public void setBuddyBarBackgroundColor(String buddyBarBackgroundColor) {
		this.mBuddyBarBackgroundColor = buddyBarBackgroundColor;
	}
	
	public String getBuddyBarBackgroundType() {
		return this.mBuddyBarBackgroundType;
	}
	
	public String getBuddyBarBackgroundColor() {
		return this.mBuddyBarBackgroundColor;
	}			
	
	public void setButtonTHFontSize(int fontSize) {
		this.mButtonTHFontSize = fontSize;
	}
	
	public int getButtonTHFontSize() {
		return this.mButtonTHFontSize;
	}
	
	public void setButtonTHFont(String themeFont) {
		this.mButtonTHFont = themeFont;
	}
	
	public String getButtonTHFont() {
		return this.mButtonTHFont;
	}
	
	/**
	 * Normalized through classifyType like the other buddy bar type setters.
	 */
	public void setBuddyBarSelectedIconBackgroundType(String type) {
		this.mBuddyBarSelectedIconBackgroundType = KeyboardTheme.classifyType(type);
	}					
	
	public void setBuddyBarSelectedIconBackgroundColor(String color) {
		this.mBuddyBarSelectedIconBackgroundColor = color;
	}
	
	public String getBuddyBarSelectedIconBackgroundColor() {
		return this.mBuddyBarSelectedIconBackgroundColor;
	}
	
	public String getBuddyBarSelectedIconBackgroundType() {
		return this.mBuddyBarSelectedIconBackgroundType;
	}			
	
	/**
	 * Normalized through classifyType; an unknown value clears the field to null.
	 */
	public void setBuddyBarDeselectedIconBackgroundType(String type) {
		this.mBuddyBarDeselectedIconBackgroundType = KeyboardTheme.classifyType(type);
	}					
	
	public void setBuddyBarDeselectedIconBackgroundColor(String color) {
		this.mBuddyBarDeselectedIconBackgroundColor = color;
	}
	
	public String getBuddyBarDeselectedIconBackgroundColor() {
		return this.mBuddyBarDeselectedIconBackgroundColor;
	}

	public String getBuddyBarDeselectedIconBackgroundType() {
		return this.mBuddyBarDeselectedIconBackgroundType;
	}			
	
	public void setBuddyBarSelectedIconColor(String colorCode) {
		this.mBuddyBarSelectedIconColor = colorCode;
	}
	
	public String getBuddyBarSelectedIconColor() {
		return this.mBuddyBarSelectedIconColor;
	}		
	
	public void setBuddyBarDeselectedIconColor(String colorCode) {
		this.mBuddyBarDeselectedIconColor = colorCode;
	}
	
	public String getBuddyBarDeselectedIconColor() {
		return this.mBuddyBarDeselectedIconColor;
	}
	
	public void setBuddyBarSideIconColor(String sideIconCode) {
		this.mBuddyBarSideIconColor = sideIconCode;
	}
	
	public String getBuddyBarSideIconColor() {
		return this.mBuddyBarSideIconColor;
	}		
	
	public void setBuddyBarSideIconBackgroundColor(String buddyBarSideIconBg) {
		this.mBuddyBarSideIconBackgroundColor = buddyBarSideIconBg;
	}
	
	public String getBuddyBarSideIconBackgroundColor() {
		return this.mBuddyBarSideIconBackgroundColor;
	}			
	
	public void setBottomRowCornerRadius(String radius) {
		this.mBottomRowCornerRadius = radius;
	}
	
	public String getBottomRowCornerRadius() {
		return this.mBottomRowCornerRadius;
	}		
	
	public void setBottomRowStrokeRadius(String radius) {
		this.mBottomRowStrokeRadius = radius;
	}
	
	public String getBottomRowStrokeRadius() {
		return this.mBottomRowStrokeRadius;
	}	
	
	public void setBottomRowStrokeColor(String colorCode) {
		this.mBottomRowStrokeColor = colorCode;
	}
	
	public String getBottomRowStrokeColor() {
		return this.mBottomRowStrokeColor;
	}			
	
	public void setBottomRowStrokeWidth(String strokeWidth) {
		this.mBottomRowStrokeWidth = strokeWidth;
	}
	
	public String getBottomRowStrokeWidth() {
		return this.mBottomRowStrokeWidth;
	}		

	/**
	 * Normalized: "Dash" is stored as "dash", while "dotted" or null stores null.
	 */
	public void setBottomRowStrokeShape(String strokeShape) {
		this.mBottomRowStrokeShape = KeyboardTheme.classifyStrokeShape(strokeShape);
	}					
	
	public String getBottomRowStrokeShape() {
		return this.mBottomRowStrokeShape;
	}

	public void setButtonCornerRadius(String radius) {
		this.mButtonCornerRadius = radius;
	}
	
	public String getButtonCornerRadius() {
		return this.mButtonCornerRadius;
	}		
	
	public void setButtonStrokeRadius(String radius) {
		this.mButtonStrokeRadius = radius;
	}
	
	public String getButtonStrokeRadius() {
		return this.mButtonStrokeRadius;
	}	
	
	public void setButtonStrokeColor(String colorCode) {
		this.mButtonStrokeColor = colorCode;
	}
	
	public String getButtonStrokeColor() {
		return this.mButtonStrokeColor;
	}			
	
	public void setButtonStrokeWidth(String strokeWidth) {
		this.mButtonStrokeWidth = strokeWidth;
	}
	
	public String getButtonStrokeWidth() {
		return this.mButtonStrokeWidth;
	}		

	/**
	 * Same normalization as the bottom-row shape: solid, dash or null.
	 */
	public void setButtonStrokeShape(String strokeShape) {
		this.mButtonStrokeShape = KeyboardTheme.classifyStrokeShape(strokeShape);
	}					
	
	public String getButtonStrokeShape() {
		return this.mButtonStrokeShape;
	}
	
    public String getSpacebarCornerRadius() {
        return mSpacebarCornerRadius;
    }

    public String getSpacebarStrokeColor() {
        return mSpacebarStrokeColor;
    }

    public String getSpacebarStrokeWidth() {
        return mSpacebarStrokeWidth;
    }

    public String getSpacebarStrokeRadius() {
        return mSpacebarStrokeRadius;
    }

    public String getSpacebarStrokeShape() {
        return mSpacebarStrokeShape;
    }

    public void setSpacebarCornerRadius(String mSpacebarCornerRadius) {
        this.mSpacebarCornerRadius = mSpacebarCornerRadius;
    }

    public void setSpacebarStrokeColor(String mSpacebarStrokeColor) {
        this.mSpacebarStrokeColor = mSpacebarStrokeColor;
    }

    public void setSpacebarStrokeWidth(String mSpacebarStrokeWidth) {
        this.mSpacebarStrokeWidth = mSpacebarStrokeWidth;
    }

    public void setSpacebarStrokeRadius(String mSpacebarStrokeRadius) {
        this.mSpacebarStrokeRadius = mSpacebarStrokeRadius;
    }

    /**
     * Stores the argument as given, with no classifyStrokeShape step.
     */
    public void setSpacebarStrokeShape(String mSpacebarStrokeShape) {
        this.mSpacebarStrokeShape = mSpacebarStrokeShape;
    }		
	
	public void setDefaultColor(String color) {
		this.mDefaultColor = color;
	}
	
	public void setDefaultTextColor(String color) {
		this.mDefaultTextColor = color;
	}	
	
	public String getDefaultColor() {
		return this.mDefaultColor;
	}	
	
	public String getDefaultTextColor() {
		return this.mDefaultTextColor;
	}					
	
	// Maps a raw type value (an RGB value or a type keyword) to one of the BACKGROUND_TYPE_* constants, or null if unknown
	private static String classifyType(String type) {
		// Stays null unless a branch below matches, so unrecognized or null input yields null.
		String resType = null;
		if (type != null) {
			// Helper.isRGB is tried first, so any string it accepts is a color type. Keywords are
			// compared after toLowerCase, so "COLOR" and "color" both match.
			if (Helper.isRGB(type) || type.toLowerCase().equals(BACKGROUND_TYPE_COLOR)) {
				resType = BACKGROUND_TYPE_COLOR;
			} else if (type.toLowerCase().equals("image") || type.toLowerCase().equals("space") || type.toLowerCase().equals(BACKGROUND_TYPE_IMAGE)) {
				resType = BACKGROUND_TYPE_IMAGE;
			} else if (type.toLowerCase().equals(BACKGROUND_TYPE_NONE)) {
				resType = BACKGROUND_TYPE_NONE;
			} else if (type.toLowerCase().equals(BACKGROUND_TYPE_TILE)) {
				resType = BACKGROUND_TYPE_TILE;
			}
		}
		
		// Callers assign this result straight to their field, so a null result erases whatever the
		// field held before.
		return resType;
	}	
	
	/**
	 * Case-insensitive match against the two stroke constants. Null or any other word returns
	 * null, which the stroke setters then store.
	 */
	private static String classifyStrokeShape(String shape) {
		String resShape = null;
		if (shape != null) {
			if (shape.toLowerCase().equals(STROKE_SHAPE_SOLID)) {
				resShape = STROKE_SHAPE_SOLID;
			} else if (shape.toLowerCase().equals(STROKE_SHAPE_DASH)) {
				resShape = STROKE_SHAPE_DASH;
			}			
		}
		
		// Returns a constant instance, not the caller's string, so "SOLID" comes back as the
		// lowercase constant.
		return resShape;
	}		
}
