/*
 * Stores a shadow's color, offset and blur radius, and lazily creates one normal BlurMaskFilter
 * per radius, which it applies to a Paint.
 */
package com.veldaro.stylekit;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

class PaintCodeShadow {
    int color;
    float dx;
    float dy;
    private float radius;
    private BlurMaskFilter blurMaskFilter;

    PaintCodeShadow() {

    }

    PaintCodeShadow(int color, float dx, float dy, float radius) {
        get(color, dx, dy, radius);
    }

    PaintCodeShadow get(int color, float dx, float dy, float radius) {
        this.color = color;
        this.dx = dx;
        this.dy = dy;
        // The cached filter is dropped only when the radius changes, so repeated calls with the
        // same radius reuse it.
        if (this.radius != radius) {
            this.blurMaskFilter = null;
            this.radius = radius;
        }
        return this;
    }


    void setBlurOfPaint(Paint paint) {

        // A zero or negative radius leaves the paint's current mask filter in place.
        if (this.radius <= 0) {
            return;
        }

        if (this.blurMaskFilter == null) {
            this.blurMaskFilter = new BlurMaskFilter(this.radius, BlurMaskFilter.Blur.NORMAL);
        }

        paint.setMaskFilter(this.blurMaskFilter);

    }


}
