package com.veldaro.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of one carousel page. It draws its content scaled about its centre by the factor the
 * pager's page transformer gives (1 = full size).
 */
public class InfiniteCarouselLinearLayout extends LinearLayout {

    private float mScale = 1f;

    public InfiniteCarouselLinearLayout(Context context) {
        super(context);
    }

    public InfiniteCarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        mScale = scale;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
