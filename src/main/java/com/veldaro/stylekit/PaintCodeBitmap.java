/*
 * Caches a decoded bitmap with its bounds rectangle and a shader that tiles it in both directions,
 * rebuilding all three only when the requested source changes. The source is either a drawable
 * resource decoded through a Context or a Bitmap passed in directly. Each get returns this same
 * instance, so a caller can chain getShader or getBounds onto it.
 */
package com.veldaro.stylekit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.RectF;
import android.graphics.Shader;

import java.lang.ref.WeakReference;

class PaintCodeBitmap {

    /**
     * Held weakly so the cache does not keep the Context alive; a cleared reference counts as a
     * change and forces a fresh decode.
     */
    private WeakReference<Context> context;
    private int resource;
    private Bitmap bitmap;
    private BitmapShader shader;
    private RectF bounds;


    PaintCodeBitmap get(Context context, int resource) {
        // Decodes again on first use, when the Context differs by identity or has been collected,
        // or when the resource id differs; the same Context and id reuse everything.
        if (this.context == null || this.context.get() != context || this.resource != resource) {
            this.context = new WeakReference<>(context);
            this.resource = resource;
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
            this.bounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        }
        return this;
    }

    PaintCodeBitmap get(Bitmap bitmap) {
        // Compared by reference, so an equal-looking but different Bitmap object still rebuilds
        // the bounds and shader.
        if (this.bitmap != bitmap) {
            // Clearing the resource key makes the next resource-based get decode again, even for
            // the previous id.
            this.context = null;
            this.resource = 0;
            this.bitmap = bitmap;
            this.bounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return this;
    }


    BitmapShader getShader() {
        return shader;
    }


    RectF getBounds() {
        return bounds;
    }
}
