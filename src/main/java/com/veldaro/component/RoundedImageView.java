/*
 * Keeps a rounded-rectangle path the size of the view, rebuilt on every size change, and clips
 * each draw of the image to it. The corner radius is 8dp, converted to pixels once during
 * construction.
 */
package com.veldaro.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rectangle with rounded corners (store thumbnails and
 * banners).
 */
public class RoundedImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 8;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mCornerRadius;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // For example, 8dp on a screen of density 2.0 gives a radius of 16 pixels.
        mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path covers the whole view, padding included, in the view's own coordinates.
        mRect.set(0, 0, w, h);
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring around the clip stops it from affecting anything drawn after the
        // image.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
