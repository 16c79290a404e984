package com.veldaro.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds simple shape drawables in code.
 */
public class ShapeMaker {

    /**
     * A rectangle filled with color, with rounded corners of radius pixels and a border of
     * borderWidth pixels in borderColor (no border when borderWidth is 0).
     */
    public Drawable roundedSquare(int color, int borderColor, int borderWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        return drawable;
    }
}
