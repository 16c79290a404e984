/*
 * A frame layout that paints one StyleKit command-button icon across its full bounds in a stored
 * color, choosing the icon by a type number given at construction; only the three-argument
 * constructor sets type and color and turns drawing on.
 */
package com.veldaro.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.veldaro.stylekit.StyleKitCommandButtonIcon;

public class EmojiCommandButton extends FrameLayout {

    /**
     * Stays 0 unless set through the three-argument constructor.
     */
    private int mIconType;
    private int mIconColor;

    public EmojiCommandButton(Context context, int type, int iconColor) {
        super(context);
        mIconColor = iconColor;
        mIconType = type;
        // A FrameLayout skips onDraw by default, so without this call the icon would never be
        // painted.
        setWillNotDraw(false);
    }

    public EmojiCommandButton(Context context) {
        super(context);
    }

    public EmojiCommandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiCommandButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // Type 0 passes icon index 3 to drawIcon; any other type, for example 5, passes 7.
        if (mIconType == 0) {
            StyleKitCommandButtonIcon.drawIcon(canvas, rect, StyleKitCommandButtonIcon.ResizingBehavior.AspectFit, mIconColor, 3);
        } else {
            StyleKitCommandButtonIcon.drawIcon(canvas, rect, StyleKitCommandButtonIcon.ResizingBehavior.AspectFit, mIconColor, 7);
        }
    }

}
