/*
 * Draws a keyboard key's pressed preview shape onto an Android Canvas, and can also paint the
 * key's background bitmap for that shape. The top side is a plain rounded box. The left, middle
 * and right sides are a wide upper part over a narrower lower part, which sits flush left,
 * centered or flush right. Each shape method picks landscape geometry when viewLocationY is 2 and
 * portrait otherwise. It fits a reference frame into the caller's rectangle with
 * resizingBehaviorApply, scales the canvas from a 112-wide design box, and then paints an offset
 * outer shadow, a solid fill, an inner shadow and a thin stroke. The matching image methods pass
 * the same side's static Paint, Path and RectF caches to drawImage, which overwrites them and
 * paints the bitmap through a shader.
 */
package com.veldaro.stylekit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.veldaro.pastelkeyboard.PreviewKey;

/**
 * All members are static, and the caller passes the canvas and target rectangle on each call.
 * Paths are written in a design box 112 units wide whose height depends on side and orientation:
 * 90 or 120 for the top, 109 or 178 for the others.
 */
public class StyleKitPreviewButton {
    /**
     * Read only by resizingBehaviorApply. Stretch returns the target before any ratio is computed,
     * and Center keeps the reference size at scale 1.
     */
    public enum ResizingBehavior {
        AspectFit, //The content is proportionally resized to fit into the target rectangle.
        AspectFill, //The content is proportionally resized to completely fill the target rectangle.
        Stretch,    //The content is stretched to match the entire target rectangle.
        Center      //The content is centered in the target rectangle, but it is NOT resized.
    }

    /**
     * Objects shared by all four sides rather than kept per side.
     */
    private static class GlobalCache {
        /**
         * Used when compositing the outer-shadow color layer, so the color survives only where the
         * shadow path left alpha.
         */
        static PorterDuffXfermode blendModeSourceIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        /**
         * Used for the inner-shadow layer, whose drawn pixels erase the layer beneath it.
         */
        static PorterDuffXfermode blendModeDestinationOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        /**
         * A single instance for every drawImage call; each call hands it the current bitmap
         * through get before reading its shader and bounds.
         */
        static PaintCodeBitmap image = new PaintCodeBitmap();
    }

    /**
     * Per-side scratch objects reused on every call. drawLeftSide rebuilds the path, bounds and
     * fitted frame, and drawLeftSideImage passes the same objects to drawImage, which overwrites
     * all three before use. Both Paints are reset before each use, so no setting leaks from one
     * call to the next.
     */
    private static class CacheForLeftSide {
        private static Paint paint = new Paint();
        private static Paint shadowPaint = new Paint();
        private static PaintCodeShadow blurUpper = new PaintCodeShadow();
        private static PaintCodeShadow inner = new PaintCodeShadow();
        /**
         * This portrait reference is 89 tall, like the middle and right sides. Against the 178-unit
         * design box it scales by 0.5 on both axes.
         */
        private static RectF originalFrame = new RectF(0, 0, 56, 89);
        /**
         * Landscape reference frame. Against the 112 x 109 landscape design box it scales by about
         * 0.607 horizontally and 0.606 vertically, so the shape is almost, but not exactly,
         * uniformly scaled.
         */
        private static RectF originalFrameLandScape = new RectF(0, 0, 68, 66);
        /**
         * Output of resizingBehaviorApply: the reference frame fitted into the caller's rectangle.
         * Only its width and height feed the canvas scale; its position is not read.
         */
        private static RectF resizedFrame = new RectF();
        /**
         * Holds the outline's extent in design units after drawLeftSide, and the content
         * rectangle's size after drawImage.
         */
        private static RectF previewLeftRect = new RectF();
        /**
         * Rebuilt from scratch with reset on each draw call.
         */
        private static Path previewLeftPath = new Path();
    }

    /**
     * Same layout and use as the left-side cache, for the middle shape.
     */
    private static class CacheForMiddleSide {
        private static Paint paint = new Paint();
        private static Paint shadowPaint = new Paint();
        private static PaintCodeShadow blurUpper = new PaintCodeShadow();
        private static PaintCodeShadow inner = new PaintCodeShadow();
        /**
         * Same 68 x 66 landscape and 56 x 89 portrait references as the left and right sides, so
         * for equal inputs all three fit to the same frame.
         */
        private static RectF originalFrameLandscape = new RectF(0, 0, 68, 66);
        private static RectF originalFrame = new RectF(0, 0, 56, 89);
        private static RectF resizedFrame = new RectF();
        private static RectF previewMiddleRect = new RectF();
        private static Path previewMiddlePath = new Path();
    }

    /**
     * Same layout and use as the left-side cache, for the right shape.
     */
    private static class CacheForRightSide {
        private static Paint paint = new Paint();
        private static Paint shadowPaint = new Paint();
        private static PaintCodeShadow blurUpper = new PaintCodeShadow();
        private static PaintCodeShadow inner = new PaintCodeShadow();
        private static RectF originalFrameLandscape = new RectF(0, 0, 68, 66);
        private static RectF originalFrame = new RectF(0, 0, 56, 89);
        private static RectF resizedFrame = new RectF();
        private static RectF previewRightRect = new RectF();
        private static Path previewRightPath = new Path();
    }

    /**
     * The top side uses its own reference frames and design boxes. Portrait 56 x 60 against 112 x
     * 120 scales by exactly 0.5 on both axes; landscape 68 x 55 against 112 x 90 scales by about
     * 0.607 and 0.611.
     */
    private static class CacheForTopSide {
        private static Paint paint = new Paint();
        private static Paint shadowPaint = new Paint();
        private static PaintCodeShadow blurUpper = new PaintCodeShadow();
        private static PaintCodeShadow inner = new PaintCodeShadow();
        private static RectF originalFrameLandscape = new RectF(0, 0, 68, 55);
        private static RectF originalFrame = new RectF(0, 0, 56, 60);
        private static RectF resizedFrame = new RectF();
        private static RectF previewTopRect = new RectF();
        private static Path previewTopPath = new Path();
    }

    /**
     * Fits rect into target according to behavior and writes the answer into the caller-owned
     * result, which every path overwrites; rect and target are only read. Whenever target is
     * non-null, the result is centered on target's center.
     */
    public static void resizingBehaviorApply(ResizingBehavior behavior, RectF rect, RectF target, RectF result) {
        // Equal rectangles or a null target copy rect unchanged. RectF.equals returns false for
        // null, so testing equality first does not throw.
        if (rect.equals(target) || target == null) {
            result.set(rect);
            return;
        }

        if (behavior == ResizingBehavior.Stretch) {
            result.set(target);
            return;
        }

        // Ratio of target size to reference size on each axis. Float division by a zero width or
        // height yields infinity or NaN instead of throwing.
        float xRatio = Math.abs(target.width() / rect.width());
        float yRatio = Math.abs(target.height() / rect.height());

        float scales;
        // A null behavior passes the Stretch test above but throws NullPointerException here,
        // because switching on a null enum does. Example: rect 56 x 89 into a 112 x 120 target
        // gives xRatio 2.0 and yRatio about 1.348, so AspectFit takes 1.348, AspectFill takes 2.0
        // and Center takes 1.
        switch (behavior) {
            case AspectFit:
                scales = Math.min(xRatio, yRatio);
                break;
            case AspectFill:
                scales = Math.max(xRatio, yRatio);
                break;
            case Center:
                scales = 1f;
                break;
            default:
                scales = 0f;
        }
        // Continuing the example with AspectFit and target (0, 0, 112, 120): the size becomes
        // about 75.5 x 120, centered on (56, 60), so result is roughly (18.25, 0, 93.75, 120).
        float newWidth = Math.abs(rect.width() * scales);
        float newHeight = Math.abs(rect.height() * scales);
        result.set(target.centerX() - newWidth / 2f, target.centerY() - newHeight / 2f, target.centerX() + newWidth / 2f, target.centerY()+newHeight / 2f);
    }

    /**
     * Draws the top-side preview as a rounded rectangle filled with color2. The scale is applied
     * about the canvas's current origin, because only the fitted frame's size is used. Layers are
     * saved and restored in matched pairs, so the canvas matrix and clip on return equal those on
     * entry.
     */
    public static void drawTopSide(Canvas canvas, RectF contentRect, ResizingBehavior resizing, int color2, int viewLocationY) {
        //// General Declarations
        Paint paint = CacheForTopSide.paint;

        //// Color Declarations
        int color = Color.argb(71, 0, 0, 0);
        // Outer-shadow settings, obtained through the side's cached PaintCodeShadow with black
        // whose alpha is changed by PaintCodeColor. Only the dx, dy and color fields and
        // setBlurOfPaint are read below.
        PaintCodeShadow blurUpMenu = CacheForTopSide.blurUpper.get(PaintCodeColor.colorByChangingAlpha(0xff000000, 26), 0.0f, -1.5f, 2.0f);
        // Inner-shadow settings, read the same way; its offset decides which inside edge keeps a
        // dark band.
        PaintCodeShadow shadow = CacheForTopSide.inner.get(PaintCodeColor.colorByChangingAlpha(0xff000000, 77), 0f, -1f, 0f);

        ////// topSide-button-press Drawing
        canvas.save();
        // These are the static cache objects themselves, so what is written here stays there until
        // the next draw on this side overwrites it.
        RectF resizedFrame = CacheForTopSide.resizedFrame;
        RectF previewRect = CacheForTopSide.previewTopRect;
        Path path = CacheForTopSide.previewTopPath;

        // Only the exact value 2 selects landscape; 0, 1 or any other int draws the portrait
        // outline.
        if (viewLocationY == 2) {
            //Landscape orientation
            resizingBehaviorApply(resizing, CacheForTopSide.originalFrameLandscape, contentRect, resizedFrame);
            // Maps the 112 x 90 landscape design box onto the fitted frame. For a target of size
            // 68 x 55 the fit keeps that size, and the scale is about 0.607 x 0.611.
            canvas.scale(resizedFrame.width() / 112, resizedFrame.height() / 90);
            // Records the outline's extent in design units, matching the path's outermost
            // coordinates below.
            previewRect.set(2.88f, 3.26f, 109, 87);
            path.reset();
            // Rounded rectangle with corners of about 14.25 units; straight edges join the cubics
            // that turn each corner.
            path.moveTo(17.13f, 3.26f);
            path.lineTo(94.75f, 3.26f);
            path.cubicTo(102.65f, 3.26f, 109, 9.62f, 109, 17.51f);
            path.lineTo(109, 72.75f);
            path.cubicTo(109, 80.64f, 102.65f, 87, 94.75f, 87);
            path.lineTo(17.13f, 87);
            path.cubicTo(9.24f, 87, 2.88f, 80.64f, 2.88f, 72.75f);
            path.lineTo(2.88f, 17.51f);
            path.cubicTo(2.88f, 9.62f, 9.24f, 3.26f, 17.13f, 3.26f);
        } else {
            //Portrait Orientation
            resizingBehaviorApply(resizing, CacheForTopSide.originalFrame, contentRect, resizedFrame);
            // Portrait box is 112 x 120. With the 56 x 60 reference fitted by AspectFit into a 112
            // x 120 target, both factors come out 1, so the outline is drawn at design size.
            canvas.scale(resizedFrame.width() / 112, resizedFrame.height() / 120);
            previewRect.set(4.76f, 5.86f, 107.24f, 115.04f);
            path.reset();
            // Portrait rounded rectangle with corners about 16.5 units wide and 16 tall.
            path.moveTo(21.3f, 5.86f);
            path.lineTo(90.7f, 5.86f);
            path.cubicTo(99.86f, 5.86f, 107.24f, 12.97f, 107.24f, 21.8f);
            path.lineTo(107.24f, 99.1f);
            path.cubicTo(107.24f, 107.93f, 99.86f, 115.04f, 90.7f, 115.04f);
            path.lineTo(21.3f, 115.04f);
            path.cubicTo(12.14f, 115.04f, 4.76f, 107.93f, 4.76f, 99.1f);
            path.lineTo(4.76f, 21.8f);
            path.cubicTo(4.76f, 12.97f, 12.14f, 5.86f, 21.3f, 5.86f);
        }
        // Closing makes the stroke join the last point back to the start rather than leaving an
        // open end.
        path.close();


        ////Outer shadow Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Outer shadow: an offscreen layer takes the offset path painted with the shadow paint,
        // and that layer is then tinted, so the shadow reaches the canvas as one unit.
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
        // The offset is applied inside the layer, so the restore at the end of this block removes
        // it before the fill is drawn.
        canvas.translate(blurUpMenu.dx, blurUpMenu.dy);
        Paint shadowPaint = CacheForTopSide.shadowPaint;
        // Copies the freshly reset anti-aliased paint, so setBlurOfPaint changes only shadowPaint
        // and leaves paint plain for the fill below.
        shadowPaint.set(paint);
        blurUpMenu.setBlurOfPaint(shadowPaint);
        canvas.drawPath(path, shadowPaint);
        // With SRC_IN, the color layer saved next keeps its pixels only where the path left alpha
        // beneath it, which turns the path's coverage into the shadow color.
        shadowPaint.setXfermode(GlobalCache.blendModeSourceIn);
        canvas.saveLayer(null, shadowPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(blurUpMenu.color);
        // This restore composites the color through SRC_IN; the next one blends the tinted shadow
        // onto the canvas and drops the translation.
        canvas.restore();
        canvas.restore();


        ////Background Fill Drawing
        paint.setStyle(Paint.Style.FILL);
        // paint still has only anti-aliasing from the reset, so the fill gets color2 with no blur
        // or blend mode.
        paint.setColor(color2);
        canvas.drawPath(path, paint);

        ////Inner shadow Drawing
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
        {
            ////Base Drawing
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The whole shape is first painted in the inner-shadow color inside a fresh layer.
            paint.setColor(shadow.color);
            canvas.drawPath(path, paint);

            ////// Inner shadow
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT makes the layer saved next erase the base wherever it draws, weighted by its
            // alpha.
            paint.setXfermode(GlobalCache.blendModeDestinationOut);
            canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
            {
                // If the offset were (0, -1), the erasing copy would sit one unit higher, leaving
                // only a one-unit band along the bottom inside edge in the shadow color.
                canvas.translate(shadow.dx, shadow.dy);

                ////shadow Drawing
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // Any opaque color would work here, because DST_OUT uses only the source alpha.
                paint.setColor(0xffffffff);
                shadow.setBlurOfPaint(paint);
                canvas.drawPath(path, paint);
            }
            // Applies the erase to the base layer; the restore after it puts the remaining band
            // onto the canvas.
            canvas.restore();
        }
        canvas.restore();

        ////Stroke Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Width is in design units and scales with the canvas, so at a 0.5 scale the stroke is
        // 0.15 pixels wide.
        paint.setStrokeWidth(0.3f);
        canvas.save();
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
        canvas.restore();

        ////// Restore Canvas
        canvas.restore();
    }

    /**
     * Draws the key's background bitmap for the top side using the top-side caches. The local dy
     * goes into drawImage's dx position and 40 into its dy position, so portrait translates by
     * (-65, -115) and landscape by (-35, -115) before the 1.6 enlargement.
     */
    public static void drawTopSideImage(Canvas canvas, RectF contentRect, ResizingBehavior resizing, PreviewKey previewKey) {
        int dy = previewKey.isLandScape() ? -30 : 0;
        Paint paint = CacheForTopSide.paint;
        drawImage(canvas, contentRect, resizing, previewKey.getBackgroundImage(), paint, dy, 40, CacheForTopSide.previewTopRect, CacheForTopSide.previewTopPath, CacheForTopSide.resizedFrame, previewKey);
    }

    /**
     * Draws the right-side preview: a wide upper part over a narrower lower part that is flush
     * with the right edge. It uses the same fit, scale, outer shadow, fill, inner shadow and
     * stroke sequence as drawTopSide.
     */
    public static void drawRightSide(Canvas canvas, RectF contentRect, ResizingBehavior resizing, int color2, int viewLocationY) {
        //// General Declarations
        Paint paint = CacheForRightSide.paint;

        //// Color Declarations
        int color = Color.argb(71, 0, 0, 0);
        PaintCodeShadow blurUpMenu = CacheForRightSide.blurUpper.get(PaintCodeColor.colorByChangingAlpha(0xff000000, 26), 0.0f, -1.5f, 2.0f);
        PaintCodeShadow shadow = CacheForRightSide.inner.get(PaintCodeColor.colorByChangingAlpha(0xff000000, 77), 0f, -1f, 0f);

        //// rightSide-button-press Drawing
        canvas.save();
        RectF resizedFrame = CacheForRightSide.resizedFrame;
        Path path = CacheForRightSide.previewRightPath;
        RectF previewRect = CacheForRightSide.previewRightRect;

        if (viewLocationY == 2) {
            // Landscape Orientation
            resizingBehaviorApply(resizing, CacheForRightSide.originalFrameLandscape, contentRect, resizedFrame);
            // A 68 x 66 reference fitted with AspectFit into a 112 x 109 target uses scale
            // min(1.647, 1.652) = 1.647. That gives a frame of about 112 x 108.7, so the canvas
            // scale is about 1.0 x 0.997.
            canvas.scale(resizedFrame.width() / 112, resizedFrame.height() / 109);
            previewRect.set(3.02f, 3, 109, 106);
            path.reset();
            // Starts at the top-left corner, runs down the left side, curves inward to x 41.73 for
            // the lower part, crosses the bottom, climbs the right edge and returns along the top.
            path.moveTo(17.33f, 3);
            path.cubicTo(9.41f, 3, 2.97f, 9.3f, 3.02f, 17.13f);
            path.lineTo(3.02f, 50.53f);
            path.lineTo(3.07f, 50.53f);
            path.lineTo(3.07f, 52.01f);
            path.cubicTo(3.07f, 52.97f, 3.07f, 50.09f, 3.07f, 54.23f);
            path.cubicTo(3.07f, 69.67f, 18.87f, 74.53f, 24.84f, 77.15f);
            path.cubicTo(30.81f, 79.77f, 41.73f, 83.11f, 41.73f, 94.02f);
            path.cubicTo(41.73f, 98.63f, 41.73f, 93.79f, 41.73f, 93.79f);
            path.lineTo(41.73f, 99.45f);
            path.cubicTo(41.73f, 103.08f, 44.69f, 106, 48.36f, 106);
            path.lineTo(102.37f, 106);
            path.cubicTo(106.04f, 106, 109, 103.08f, 109, 99.45f);
            path.lineTo(109, 92.26f);
            path.lineTo(108.97f, 92.26f);
            path.cubicTo(108.97f, 92.08f, 109, 91.9f, 109, 91.71f);
            path.lineTo(109, 17.13f);
            path.cubicTo(109, 9.3f, 102.62f, 3, 94.69f, 3);
            path.lineTo(17.33f, 3);
            path.lineTo(17.33f, 3);
        } else {
            //Portrait Orientation
            resizingBehaviorApply(resizing, CacheForRightSide.originalFrame, contentRect, resizedFrame);
            // For a 112 x 178 target, the fitted frame equals the target and the scale is 1 x 1.
            canvas.scale(resizedFrame.width() / 112, resizedFrame.height() / 178);
            previewRect.set(5.76f, 5.74f, 106.26f, 172.4f);
            path.reset();
            // Same route as landscape; here the lower part spans x 52.49 to 106.26. The run of
            // very short cubics between y 165 and 172.4 traces the lower part's rounded bottom
            // corners point by point.
            path.moveTo(21.14f, 5.74f);
            path.cubicTo(12.62f, 5.74f, 5.76f, 12.66f, 5.76f, 21.26f);
            path.lineTo(5.76f, 74.99f);
            path.cubicTo(5.76f, 75.89f, 5.75f, 65.13f, 5.76f, 84.52f);
            path.cubicTo(5.79f, 98.44f, 15.9f, 102.37f, 24.63f, 108.91f);
            path.cubicTo(34.6f, 116.37f, 36.35f, 118.46f, 43.97f, 124.54f);
            path.cubicTo(51.59f, 130.61f, 52.49f, 135.18f, 52.49f, 143.34f);
            path.lineTo(52.49f, 165.11f);
            path.cubicTo(52.49f, 166.09f, 52.71f, 167.03f, 53.06f, 167.88f);
            path.cubicTo(53.06f, 167.89f, 53.06f, 167.91f, 53.06f, 167.91f);
            path.cubicTo(53.07f, 167.94f, 53.08f, 167.97f, 53.09f, 168.0f);
            path.cubicTo(53.17f, 168.19f, 53.25f, 168.37f, 53.35f, 168.55f);
            path.cubicTo(53.41f, 168.67f, 53.48f, 168.78f, 53.55f, 168.9f);
            path.cubicTo(53.6f, 168.98f, 53.64f, 169.08f, 53.69f, 169.16f);
            path.cubicTo(53.71f, 169.18f, 53.73f, 169.19f, 53.75f, 169.22f);
            path.cubicTo(53.86f, 169.38f, 53.99f, 169.55f, 54.12f, 169.71f);
            path.cubicTo(54.13f, 169.72f, 54.14f, 169.75f, 54.15f, 169.77f);
            path.cubicTo(54.28f, 169.93f, 54.43f, 170.08f, 54.58f, 170.23f);
            path.cubicTo(54.73f, 170.39f, 54.9f, 170.55f, 55.07f, 170.69f);
            path.cubicTo(55.09f, 170.71f, 55.1f, 170.73f, 55.12f, 170.75f);
            path.cubicTo(56.36f, 171.78f, 57.95f, 172.4f, 59.68f, 172.4f);
            path.lineTo(99.09f, 172.4f);
            path.cubicTo(100.6f, 172.4f, 101.98f, 171.9f, 103.14f, 171.1f);
            path.cubicTo(103.49f, 170.85f, 103.83f, 170.59f, 104.14f, 170.29f);
            path.cubicTo(104.3f, 170.12f, 104.45f, 169.94f, 104.6f, 169.77f);
            path.cubicTo(104.62f, 169.75f, 104.64f, 169.73f, 104.65f, 169.71f);
            path.cubicTo(104.92f, 169.37f, 105.17f, 169.02f, 105.37f, 168.64f);
            path.cubicTo(105.39f, 168.61f, 105.41f, 168.58f, 105.43f, 168.55f);
            path.cubicTo(105.52f, 168.37f, 105.58f, 168.18f, 105.66f, 168.0f);
            path.cubicTo(105.76f, 167.77f, 105.84f, 167.57f, 105.92f, 167.33f);
            path.cubicTo(105.93f, 167.31f, 105.94f, 167.3f, 105.94f, 167.28f);
            path.cubicTo(106.01f, 167.07f, 106.04f, 166.85f, 106.09f, 166.64f);
            path.cubicTo(106.19f, 166.15f, 106.26f, 165.63f, 106.26f, 165.1f);
            path.lineTo(106.26f, 26.7f);
            path.lineTo(106.26f, 26.47f);
            path.lineTo(106.26f, 21.4f);
            path.cubicTo(106.27f, 12.73f, 99.17f, 5.74f, 90.57f, 5.74f);
            path.lineTo(78.36f, 5.74f);
            path.lineTo(35.48f, 5.74f);
            path.lineTo(21.13f, 5.74f);
            path.lineTo(21.14f, 5.74f);
        }
        path.close();

        ////Outer shadow Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
        canvas.translate(blurUpMenu.dx, blurUpMenu.dy);
        Paint shadowPaint = CacheForRightSide.shadowPaint;
        shadowPaint.set(paint);
        blurUpMenu.setBlurOfPaint(shadowPaint);
        canvas.drawPath(path, shadowPaint);
        shadowPaint.setXfermode(GlobalCache.blendModeSourceIn);
        canvas.saveLayer(null, shadowPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(blurUpMenu.color);
        canvas.restore();
        canvas.restore();

        ////Background Fill Drawing
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color2);
        // The fill color comes from the caller, while the stroke below always uses black at alpha
        // 71.
        canvas.drawPath(path, paint);

        ////Inner shadow Drawing
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
        {
            ////Base Drawing
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(shadow.color);
            canvas.drawPath(path, paint);

            ////// Inner shadow
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(GlobalCache.blendModeDestinationOut);
            canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
            {
                canvas.translate(shadow.dx, shadow.dy);

                ////shadow Drawing
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xffffffff);
                shadow.setBlurOfPaint(paint);
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
        canvas.restore();

        ////Stroke Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.3f);
        canvas.save();
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
        canvas.restore();

        ////// Restore Canvas
        canvas.restore();
    }

    public static void drawRightSideImage(Canvas canvas, RectF contentRect, ResizingBehavior resizing, PreviewKey previewKey) {
        // Shift for the image: 50 for landscape when isTHKeyboard is true, 40 for other landscape
        // keys, and 0 in portrait. It is passed as drawImage's dy, so landscape translates by
        // (-65, -125) or (-65, -115).
        int dy = previewKey.isLandScape() && previewKey.isTHKeyboard() ? 50 : previewKey.isLandScape() && !previewKey.isTHKeyboard() ? 40 : 0;
        Paint paint = CacheForRightSide.paint;
        drawImage(canvas, contentRect, resizing, previewKey.getBackgroundImage(), paint, 0, dy, CacheForRightSide.previewRightRect, CacheForRightSide.previewRightPath, CacheForRightSide.resizedFrame, previewKey);
    }

    /**
     * Draws the middle preview: a wide upper part over a lower part centered beneath it, drawn
     * through the same layered sequence as the other sides.
     */
    public static void drawMiddleSide(Canvas canvas, RectF contentRect, ResizingBehavior resizing, int color2, int viewLocationY) {
        //// General Declarations
        Paint paint = CacheForMiddleSide.paint;

        //// Color Declarations
        int color = Color.argb(71, 0, 0, 0);
        PaintCodeShadow blurUpMenu = CacheForMiddleSide.blurUpper.get(PaintCodeColor.colorByChangingAlpha(0xff000000, 26), 0.0f, -1.5f, 2.0f);
        PaintCodeShadow shadow = CacheForMiddleSide.inner.get(PaintCodeColor.colorByChangingAlpha(0xff000000, 77), 0f, -1f, 0f);

        //// middleSide-button-press Drawing
        canvas.save();
        RectF resizedFrame = CacheForMiddleSide.resizedFrame;
        Path path = CacheForMiddleSide.previewMiddlePath;
        RectF previewRect = CacheForMiddleSide.previewMiddleRect;

        if (viewLocationY == 2) {
            // Landscape Orientation
            resizingBehaviorApply(resizing, CacheForMiddleSide.originalFrameLandscape, contentRect, resizedFrame);
            // With Stretch into a 136 x 132 target, the scale becomes 136 / 112 by 132 / 109,
            // about 1.214 x 1.211.
            canvas.scale(resizedFrame.width() / 112, resizedFrame.height() / 109);
            previewRect.set(2.78f, 3.26f, 109, 107);
            path.reset();
            // The outline is symmetric: each left coordinate pairs with a right one, the two
            // summing to 111.79, such as 22.44 and 89.35 at the lower part's edges.
            path.moveTo(16.99f, 3.26f);
            path.cubicTo(9.12f, 3.26f, 2.79f, 9.61f, 2.79f, 17.49f);
            path.lineTo(2.79f, 58.86f);
            path.cubicTo(2.79f, 59.82f, 2.77f, 58.9f, 2.79f, 63.08f);
            path.cubicTo(2.8f, 71.09f, 8.34f, 75.51f, 15.71f, 81.02f);
            path.cubicTo(21.83f, 85.6f, 22.4f, 92.45f, 22.44f, 94.09f);
            path.cubicTo(22.44f, 94.32f, 22.44f, 94.46f, 22.44f, 94.46f);
            path.lineTo(22.44f, 100.39f);
            path.cubicTo(22.44f, 104.05f, 25.39f, 107, 29.04f, 107);
            path.lineTo(82.75f, 107);
            path.cubicTo(86.4f, 107, 89.35f, 104.05f, 89.35f, 100.39f);
            path.lineTo(89.35f, 94.46f);
            path.cubicTo(89.35f, 94.46f, 89.35f, 94.32f, 89.35f, 94.09f);
            path.cubicTo(89.39f, 92.45f, 89.9f, 85.6f, 96.02f, 81.02f);
            path.cubicTo(103.4f, 75.51f, 108.91f, 71.09f, 108.97f, 63.08f);
            path.cubicTo(108.99f, 60.76f, 109, 60.14f, 109, 58.96f);
            path.lineTo(109, 56.12f);
            path.cubicTo(109, 55.09f, 109, 55.03f, 109, 55.03f);
            path.lineTo(109, 17.49f);
            path.cubicTo(109, 9.61f, 102.67f, 3.27f, 94.8f, 3.26f);
            path.lineTo(16.99f, 3.26f);
        } else {
            //Portrait Orientation
            resizingBehaviorApply(resizing, CacheForMiddleSide.originalFrame, contentRect, resizedFrame);
            // Uses the same 112 x 178 portrait box as the left and right sides, so a 112 x 178
            // target again gives scale 1 x 1.
            canvas.scale(resizedFrame.width() / 112, resizedFrame.height() / 178);
            previewRect.set(4.44f, 5.98f, 107.58f, 172.3f);
            path.reset();
            // Portrait pairs sum to 112.02, such as 28.63 and 83.39 for the lower part, which is
            // about 54.8 units wide.
            path.moveTo(19.82f, 5.98f);
            path.cubicTo(11.3f, 5.98f, 4.44f, 12.94f, 4.44f, 21.54f);
            path.lineTo(4.44f, 81.68f);
            path.cubicTo(4.44f, 82.73f, 4.43f, 79.99f, 4.44f, 84.55f);
            path.cubicTo(4.46f, 93.29f, 8.19f, 98.68f, 16.76f, 104.99f);
            path.cubicTo(25.33f, 111.3f, 28.39f, 113.02f, 28.63f, 122.05f);
            path.cubicTo(28.18f, 123.76f, 28.63f, 123.74f, 28.63f, 123.74f);
            path.lineTo(28.63f, 165.11f);
            path.cubicTo(28.63f, 169.1f, 31.8f, 172.3f, 35.76f, 172.3f);
            path.lineTo(55.88f, 172.3f);
            path.lineTo(56.13f, 172.3f);
            path.lineTo(76.26f, 172.3f);
            path.cubicTo(80.22f, 172.3f, 83.39f, 169.1f, 83.39f, 165.11f);
            path.lineTo(83.39f, 123.74f);
            path.cubicTo(83.39f, 123.74f, 83.84f, 123.76f, 83.39f, 122.05f);
            path.cubicTo(83.63f, 113.02f, 86.69f, 111.3f, 95.26f, 104.99f);
            path.cubicTo(103.83f, 98.68f, 107.56f, 93.29f, 107.58f, 84.55f);
            path.cubicTo(107.59f, 80.0f, 107.58f, 82.73f, 107.58f, 81.68f);
            path.lineTo(107.58f, 21.54f);
            path.cubicTo(107.58f, 12.94f, 100.72f, 5.95f, 92.2f, 5.98f);
            path.lineTo(56.13f, 5.98f);
            path.lineTo(55.88f, 5.98f);
            path.lineTo(19.82f, 5.98f);
        }
        path.close();

        ////Outer shadow Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
        canvas.translate(blurUpMenu.dx, blurUpMenu.dy);
        Paint shadowPaint = CacheForMiddleSide.shadowPaint;
        shadowPaint.set(paint);
        blurUpMenu.setBlurOfPaint(shadowPaint);
        canvas.drawPath(path, shadowPaint);
        shadowPaint.setXfermode(GlobalCache.blendModeSourceIn);
        canvas.saveLayer(null, shadowPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(blurUpMenu.color);
        canvas.restore();
        canvas.restore();

        ////Background Fill Drawing
        paint.setStyle(Paint.Style.FILL);
        // As on the other sides, paint still carries only anti-aliasing here, so the fill is a
        // plain solid color2.
        paint.setColor(color2);
        canvas.drawPath(path, paint);

        ////Inner shadow Drawing
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
        {
            ////Base Drawing
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(shadow.color);
            canvas.drawPath(path, paint);

            ////// Inner shadow
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(GlobalCache.blendModeDestinationOut);
            canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
            {
                canvas.translate(shadow.dx, shadow.dy);

                ////shadow Drawing
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xffffffff);
                shadow.setBlurOfPaint(paint);
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
        canvas.restore();

        ////Stroke Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.3f);
        canvas.save();
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
        canvas.restore();

        ////// Restore Canvas
        canvas.restore();
    }

    public static void drawMiddleSideImage(Canvas canvas, RectF contentRect, ResizingBehavior resizing, PreviewKey previewKey) {
        // Same shift rule as drawRightSideImage; in portrait, with dx 0, the image translation is
        // (-65, -75).
        int dy = previewKey.isLandScape() && previewKey.isTHKeyboard() ? 50 : previewKey.isLandScape() && !previewKey.isTHKeyboard() ? 40 : 0;
        Paint paint = CacheForMiddleSide.paint;
        drawImage(canvas, contentRect, resizing, previewKey.getBackgroundImage(), paint, 0, dy, CacheForMiddleSide.previewMiddleRect, CacheForMiddleSide.previewMiddlePath, CacheForMiddleSide.resizedFrame, previewKey);
    }

    /**
     * Draws the left preview, whose narrower lower part is flush with the left edge; the parameter
     * frame plays the role of contentRect on the other sides.
     */
    public static void drawLeftSide(Canvas canvas, RectF frame, ResizingBehavior resizing, int color2, int viewLocationY) {
        //// General Declarations
        Paint paint = CacheForLeftSide.paint;

        //// Color Declarations
        int color = Color.argb(71, 0, 0, 0);
        PaintCodeShadow blurUpMenu = CacheForLeftSide.blurUpper.get(PaintCodeColor.colorByChangingAlpha(0xff000000, 26), 0.0f, -1.5f, 2.0f);
        PaintCodeShadow shadow = CacheForLeftSide.inner.get(PaintCodeColor.colorByChangingAlpha(0xff000000, 77), 0f, -1f, 0f);

        ////leftSide-button-press Drawing
        canvas.save();
        RectF resizedFrame = CacheForLeftSide.resizedFrame;
        RectF previewRect = CacheForLeftSide.previewLeftRect;
        Path path = CacheForLeftSide.previewLeftPath;

        if (viewLocationY == 2) {
            // Landscape Orientation
            resizingBehaviorApply(resizing, CacheForLeftSide.originalFrameLandScape, frame, resizedFrame);
            // For a 136 x 132 target, twice the 68 x 66 reference, AspectFit gives a 136 x 132
            // frame and a scale of about 1.214 x 1.211.
            canvas.scale(resizedFrame.width() / 112, resizedFrame.height() / 109);
            previewRect.set(3.02f, 3.25f, 109, 107);
            path.reset();
            // Starts at the top-right corner and nearly mirrors the right side's landscape
            // outline. The x values pair to sum about 112.02, while some y values differ by up to
            // about 1 unit.
            path.moveTo(94.69f, 3.25f);
            path.cubicTo(102.62f, 3.25f, 109.05f, 9.6f, 109, 17.49f);
            path.lineTo(109, 51.13f);
            path.lineTo(108.95f, 51.13f);
            path.lineTo(108.95f, 52.62f);
            path.cubicTo(108.95f, 53.58f, 108.95f, 50.68f, 108.95f, 54.86f);
            path.cubicTo(108.95f, 70.41f, 93.16f, 75.3f, 87.19f, 77.94f);
            path.cubicTo(81.21f, 80.58f, 70.3f, 83.95f, 70.3f, 94.93f);
            path.cubicTo(70.3f, 99.57f, 70.3f, 94.7f, 70.3f, 94.7f);
            path.lineTo(70.3f, 100.4f);
            path.cubicTo(70.3f, 104.05f, 67.34f, 107, 63.66f, 107);
            path.lineTo(9.66f, 107);
            path.cubicTo(5.99f, 107, 3.02f, 104.05f, 3.02f, 100.4f);
            path.lineTo(3.02f, 93.16f);
            path.lineTo(3.05f, 93.16f);
            path.cubicTo(3.05f, 92.98f, 3.02f, 92.79f, 3.02f, 92.61f);
            path.lineTo(3.02f, 17.49f);
            path.cubicTo(3.02f, 9.6f, 9.41f, 3.25f, 17.33f, 3.25f);
            path.lineTo(94.69f, 3.25f);
            path.lineTo(94.69f, 3.25f);
        } else {
            // Portrait Orientation
            resizingBehaviorApply(resizing, CacheForLeftSide.originalFrame, frame, resizedFrame);
            canvas.scale(resizedFrame.width() / 112, resizedFrame.height() / 178);
            previewRect.set(6.48f, 5.45f, 106.98f, 172.11f);
            path.reset();
            // An exact mirror of the right side's portrait outline: each x here equals 112.74
            // minus the matching x there, and each y is 0.29 smaller. For example, 60.25 at y
            // 143.05 matches 52.49 at y 143.34.
            path.moveTo(91.6f, 5.45f);
            path.cubicTo(100.12f, 5.45f, 106.98f, 12.37f, 106.98f, 20.97f);
            path.lineTo(106.98f, 74.7f);
            path.cubicTo(106.98f, 75.6f, 106.99f, 64.84f, 106.98f, 84.23f);
            path.cubicTo(106.95f, 98.15f, 96.84f, 102.08f, 88.11f, 108.62f);
            path.cubicTo(78.14f, 116.08f, 76.39f, 118.17f, 68.77f, 124.25f);
            path.cubicTo(61.15f, 130.32f, 60.25f, 134.89f, 60.25f, 143.05f);
            path.lineTo(60.25f, 164.82f);
            path.cubicTo(60.25f, 165.80f, 60.03f, 166.74f, 59.68f, 167.59f);
            path.cubicTo(59.68f, 167.60f, 59.68f, 167.62f, 59.68f, 167.62f);
            path.cubicTo(59.67f, 167.65f, 59.66f, 167.68f, 59.65f, 167.71f);
            path.cubicTo(59.57f, 167.90f, 59.49f, 168.08f, 59.39f, 168.26f);
            path.cubicTo(59.33f, 168.38f, 59.26f, 168.49f, 59.19f, 168.61f);
            path.cubicTo(59.14f, 168.69f, 59.10f, 168.79f, 59.05f, 168.87f);
            path.cubicTo(59.03f, 168.89f, 59.01f, 168.90f, 58.99f, 168.93f);
            path.cubicTo(58.88f, 169.09f, 58.75f, 169.26f, 58.62f, 169.42f);
            path.cubicTo(58.61f, 169.43f, 58.60f, 169.46f, 58.59f, 169.48f);
            path.cubicTo(58.46f, 169.64f, 58.31f, 169.79f, 58.16f, 169.94f);
            path.cubicTo(58.01f, 170.10f, 57.84f, 170.26f, 57.67f, 170.40f);
            path.cubicTo(57.65f, 170.42f, 57.64f, 170.44f, 57.62f, 170.46f);
            path.cubicTo(56.38f, 171.49f, 54.79f, 172.11f, 53.06f, 172.11f);
            path.lineTo(13.65f, 172.11f);
            path.cubicTo(12.14f, 172.11f, 10.76f, 171.61f, 9.60f, 170.81f);
            path.cubicTo(9.25f, 170.56f, 8.91f, 170.3f, 8.60f, 170.0f);
            path.cubicTo(8.44f, 169.83f, 8.29f, 169.65f, 8.14f, 169.48f);
            path.cubicTo(8.12f, 169.46f, 8.10f, 169.44f, 8.09f, 169.42f);
            path.cubicTo(7.82f, 169.08f, 7.57f, 168.73f, 7.37f, 168.35f);
            path.cubicTo(7.35f, 168.32f, 7.33f, 168.29f, 7.31f, 168.26f);
            path.cubicTo(7.22f, 168.08f, 7.16f, 167.89f, 7.08f, 167.71f);
            path.cubicTo(6.98f, 167.48f, 6.90f, 167.28f, 6.82f, 167.04f);
            path.cubicTo(6.81f, 167.02f, 6.80f, 167.01f, 6.80f, 166.99f);
            path.cubicTo(6.73f, 166.78f, 6.70f, 166.56f, 6.65f, 166.35f);
            path.cubicTo(6.55f, 165.86f, 6.48f, 165.34f, 6.48f, 164.81f);
            path.lineTo(6.48f, 26.41f);
            path.lineTo(6.48f, 26.18f);
            path.lineTo(6.48f, 21.11f);
            path.cubicTo(6.47f, 12.44f, 13.57f, 5.45f, 22.17f, 5.45f);
            path.lineTo(34.38f, 5.45f);
            path.lineTo(77.26f, 5.45f);
            path.lineTo(91.61f, 5.45f);
            path.lineTo(91.6f, 5.45f);
        }
        path.close();

        ////Outer shadow Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
        canvas.translate(blurUpMenu.dx, blurUpMenu.dy);
        Paint shadowPaint = CacheForLeftSide.shadowPaint;
        shadowPaint.set(paint);
        blurUpMenu.setBlurOfPaint(shadowPaint);
        canvas.drawPath(path, shadowPaint);
        shadowPaint.setXfermode(GlobalCache.blendModeSourceIn);
        canvas.saveLayer(null, shadowPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(blurUpMenu.color);
        canvas.restore();
        canvas.restore();

        ////Background Fill Drawing
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color2);
        // The same fill and layer sequence as the other sides; only this side's cached paints and
        // path are used.
        canvas.drawPath(path, paint);

        ////Inner shadow Drawing
        canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
        {
            ////Base Drawing
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(shadow.color);
            canvas.drawPath(path, paint);

            ////// Inner shadow
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(GlobalCache.blendModeDestinationOut);
            canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
            {
                canvas.translate(shadow.dx, shadow.dy);

                ////shadow Drawing
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xffffffff);
                shadow.setBlurOfPaint(paint);
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
        canvas.restore();

        ////Stroke Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0.3f);
        canvas.save();
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
        canvas.restore();

        ////// Restore Canvas
        canvas.restore();
    }

    public static void drawLeftSideImage(Canvas canvas, RectF contentRect, ResizingBehavior resizing, PreviewKey previewKey) {
        // Same shift rule as the other lower-part sides; only the left-side cache objects differ.
        int dy = previewKey.isLandScape() && previewKey.isTHKeyboard() ? 50 : previewKey.isLandScape() && !previewKey.isTHKeyboard() ? 40 : 0;
        Paint paint = CacheForLeftSide.paint;
        drawImage(canvas, contentRect, resizing, previewKey.getBackgroundImage(), paint, 0, dy, CacheForLeftSide.previewLeftRect, CacheForLeftSide.previewLeftPath, CacheForLeftSide.resizedFrame, previewKey);
    }

    /**
     * Paints backgroundImage through a shader, scaled to fit contentRect and then offset and
     * enlarged by fixed amounts. It rewrites the caller's resizedFrame, previewRect and path and
     * resets paint, so nothing the shape methods left in them is used.
     */
    public static void drawImage(Canvas canvas, RectF contentRect, ResizingBehavior resizing, Bitmap backgroundImage, Paint paint, int dx, int dy, RectF previewRect, Path path, RectF resizedFrame, PreviewKey previewKey) {
        //// General Declarations
        PaintCodeBitmap imageCache = GlobalCache.image.get(backgroundImage);
        //// Subframes
        RectF rect = new RectF(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());

        ////// Background Drawing
        canvas.save();
        // Fits the bitmap's own rectangle. A 200 x 100 bitmap in a 100 x 100 content rect gives a
        // 100 x 50 frame under AspectFit (scale 0.5 x 0.5), 200 x 100 under AspectFill (1 x 1) and
        // 100 x 100 under Stretch (0.5 x 1).
        resizingBehaviorApply(resizing, rect, contentRect, resizedFrame);
        canvas.scale(resizedFrame.width() / backgroundImage.getWidth(), resizedFrame.height() / backgroundImage.getHeight());
        // Sized from contentRect but placed at the origin, so its left and top below are both 0.
        previewRect.set(0, 0, contentRect.width(), contentRect.height());
        path.reset();
        path.addRect(previewRect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        ////Background Drawing
        paint.setShader(imageCache.getShader());
        canvas.save();
        // Because left and top are 0, this shifts by (-65 - dx, -75 - dy). The image methods pass
        // a dx of 0, or -30 for the top side in landscape.
        canvas.translate(previewRect.left - 65 - dx, previewRect.top - 75 - dy);
        // Enlarges by 1.6 about the shifted origin, inside the fit scale. A bitmap point at (10,
        // 10) lands at (-65 - dx + 16, -75 - dy + 16) in the fit-scaled space.
        canvas.scale(1.6f, 1.6f);
        // Below API 28 the clip replaces any active clip. From API 28 on, clip ops that can
        // enlarge the clip, such as REPLACE, are rejected for apps targeting that level, so the
        // plain call, which intersects with the current clip, is used instead.
        if (Build.VERSION.SDK_INT < 28) {
            canvas.clipRect(imageCache.getBounds(), Region.Op.REPLACE);
        } else {
            canvas.clipRect(imageCache.getBounds());
        }
        // Fills the clip, which is the bitmap's bounds in the scaled and shifted space, with the
        // shader.
        canvas.drawPaint(paint);
        // Drops the offset, the 1.6 scale and the clip; the restore after it drops the fit scale.
        canvas.restore();

        ////// Restore Canvas
        canvas.restore();
    }
}
