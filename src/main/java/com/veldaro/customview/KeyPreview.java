/*
 * Holds a key preview's text and its background and text colors, all given to the constructor;
 * since no drawing or measuring is overridden, it renders as a plain View.
 */
package com.veldaro.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class KeyPreview extends View {

    private Color mKeyPreviewBackgroundColor, mKeyPreviewTextColor;
    private String mKeyPreviewText;

    public KeyPreview(Context context, String previewText, Color backgroundcolor, Color textColor) {
        super(context);
        mKeyPreviewText = previewText;
        mKeyPreviewBackgroundColor = backgroundcolor;
        mKeyPreviewTextColor = textColor;
    }
}
