/*
 * Draws a bitmap stretched to fill the spacebar rectangle, faded by alpha. drawSpacebarBackground
 * sets up the translation, alpha layer and clip. drawSpacebarBackgroundSymbol then scales the
 * bitmap's shader onto the target and pops one save made by its caller, so the two work as a pair.
 * Scratch objects sit in private static caches reused on each call.
 */
package com.veldaro.stylekit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Stack;

public class StyleKitSpacebarBackgroundImage {

    public static void drawSpacebarBackground(Canvas ctx, RectF targetRect, Bitmap sourceImage, int alpha) {
        if (sourceImage != null) {

            Stack<Matrix> savedMatrix = new Stack<>();
            savedMatrix.push(new Matrix());

            ctx.save();
            ctx.translate(targetRect.left, targetRect.top);
            // The layer fades the whole image by alpha (0 to 255). A null image skips all drawing.
            ctx.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
            // The origin moves to the bottom edge, and symbolRect then reaches up by the full
            // height.
            ctx.translate(0, targetRect.height());
            savedMatrix.peek().postTranslate(0,targetRect.height());

            RectF symbolRect = CacheForSpacebarBackground.symbolRect;
            symbolRect.set(0, -1*targetRect.height(), targetRect.width(), 0);
            ctx.save();
            ctx.clipRect(symbolRect);
            ctx.translate(symbolRect.left, symbolRect.top);
            RectF symbolTargetRect = CacheForSpacebarBackground.symbolTargetRect;
            symbolTargetRect.set(0, 0, targetRect.width(), targetRect.height());
            drawSpacebarBackgroundSymbol(ctx, symbolTargetRect, sourceImage);

            // The symbol call already popped the inner save, so these restores drop the layer and
            // the first save.
            ctx.restore();
            ctx.restore();

        }
    }

    private static class CacheForSpacebarBackground {
        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();
    }

    /**
     * A separate type from StyleKitKeyboardButton.ResizingBehavior, so the two are not
     * interchangeable.
     */
    public enum ResizingBehavior {
        AspectFit, AspectFill, Stretch, Center
    }

    /**
     * Stretches sourceImage over targetRect without keeping its aspect ratio. The caller must save
     * immediately before calling, because this method ends with two restores.
     */
    public static void drawSpacebarBackgroundSymbol(Canvas ctx, RectF targetRect, Bitmap sourceImage) {
        Paint paint = CacheForSpacebarBackgroundSymbol.paint;

        //// ---- Local Paint & Brush
        PaintCodeBitmap pictureDrawable = GlobalCache.background.get(sourceImage);

        //// ---- Local Rectangles
        RectF pictureRect = CacheForSpacebarBackgroundSymbol.pictureRect;
        pictureRect.set(targetRect);

        //// Picture Drawing
        Path picturePath = CacheForSpacebarBackgroundSymbol.picturePath;
        picturePath.reset();
        picturePath.addRect(pictureRect, Path.Direction.CW);

        //// ---- Local Paint
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(pictureDrawable.getShader());
        // With a shader set, the shader supplies the colour. Only this colour's full alpha affects
        // the result.
        paint.setColor(Color.RED);

        //// ---- Local Clipping
        ctx.save();

        ctx.translate(pictureRect.left, pictureRect.top);

        // For example, a 100 by 20 bitmap into a 300 by 40 target gives factors of 3 and 2.
        float factorX = targetRect.width() / sourceImage.getWidth();
        float factorY = targetRect.height() / sourceImage.getHeight();

        ctx.scale(factorX, factorY);

        ctx.clipRect(pictureDrawable.getBounds());

        ctx.drawPaint(paint);

        //// ---- Local Cleanup
        ctx.restore();

        // Also restores the save made by the caller
        ctx.restore();



    }

    private static class CacheForSpacebarBackgroundSymbol {

        private static Paint paint = new Paint();
        private static RectF pictureRect = new RectF();
        private static Path picturePath = new Path();
    }

    private static class GlobalCache {

        static PaintCodeBitmap background = new PaintCodeBitmap();

    }

}
