/*
 * Draws keyboard key visuals onto a caller's Android Canvas: rounded key backgrounds with
 * theme-driven corner radius and optional dashed stroke, a translucent spacebar shape during
 * language swipe, bitmap-tiled key backgrounds, accessory and button images, and a dot-grid
 * spacebar glyph. Scratch Paint, Path and RectF objects live in private static cache classes and
 * are reset or overwritten at the start of each use rather than allocated per draw. Bitmaps are
 * drawn by taking a shader from a PaintCodeBitmap holder and filling a translated, scaled and
 * clipped canvas with drawPaint. resizingBehaviorApply computes the frame that drawSpacebarDot and
 * drawButtonImage draw into. drawAccessoryImageSymbol pops one save beyond its own, so it pairs
 * with the save drawAccessoryImage makes just before calling it; every other method restores
 * exactly the saves it makes.
 */
package com.veldaro.stylekit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.SizeF;

import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.KeyboardThemeColor;

import java.util.Stack;

public class StyleKitKeyboardButton {

    /**
     * Fills the key's rounded rectangle in backgroundColor, then strokes the same path. When
     * deviceType is "phone", the corner radius depends only on key shape and the stroke is
     * transparent; otherwise theme values take precedence. deviceType must not be null because
     * equals is called on it, and theme must not be null when deviceType is not "phone".
     */
    public static void drawButton(Context context, Canvas canvas, RectF rect, int backgroundColor, int highlighted, KeyboardThemeColor theme, boolean isBottomRow, boolean isSpacebar, String deviceType, boolean isWideKey, boolean isTallKey) {
        // Shared with the other draw methods in this class, so it is reset before each use.
        Paint paint = CacheForButton.paint;

        //// General Declarations
        canvas.save();

        //// Rounded Bezier Drawing
        RectF keyboardBackgroundRect = CacheForButton.keyboardBackgroundRect;
        keyboardBackgroundRect.set(rect);

        Path keyboardBackgroundPath = CacheForButton.keyboardBackgroundPath;
        keyboardBackgroundPath.reset();
        Float keyboardBackgroundRadius;
        // Orientation matters only for keys that are both wide and tall.
        final int orientation = context.getResources().getConfiguration().orientation;
        final boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Phone radii by shape: wide and tall gives 5 dp in landscape or 7 dp in portrait, wide
        // but not tall gives 10 dp, and any other key gives 5 dp.
        if(deviceType.equals("phone")) {
            if (isWideKey) {
                if (isTallKey) {
                    if (isLandscape) {
                        keyboardBackgroundRadius = Helper.convertDpToPixels(context, 5.0f);
                    } else {
                        keyboardBackgroundRadius = Helper.convertDpToPixels(context, 7.0f);
                    }
                }else{
                    keyboardBackgroundRadius = Helper.convertDpToPixels(context, 10.0f);
                }
            } else {
                keyboardBackgroundRadius = Helper.convertDpToPixels(context, 5.0f);
            }

        } else if (theme.getBottomRowCornerRadius() != null && isBottomRow){
            // Precedence runs bottom row, then ordinary key, then spacebar. A spacebar also
            // flagged as bottom row therefore gets the bottom-row radius whenever that value is
            // set. Theme strings are dp values, so "8" becomes convertDpToPixels(8). A string that
            // is not a number throws NumberFormatException.
            keyboardBackgroundRadius = Helper.convertDpToPixels(context, Float.parseFloat(theme.getBottomRowCornerRadius()));
        } else if (theme.getButtonCornerRadius() != null && !isBottomRow && !isSpacebar){
            keyboardBackgroundRadius = Helper.convertDpToPixels(context, Float.parseFloat(theme.getButtonCornerRadius()));
        } else if (theme.getSpacebarCornerRadius() != null && isSpacebar) {
            keyboardBackgroundRadius = Helper.convertDpToPixels(context, Float.parseFloat(theme.getSpacebarCornerRadius()));
        }else if (isWideKey) {
            // Fallback when no matching theme radius applies. It uses the same shape table as the
            // phone branch.
            if (isTallKey) {
                if (isLandscape) {
                    keyboardBackgroundRadius = Helper.convertDpToPixels(context, 5.0f);
                } else {
                    keyboardBackgroundRadius = Helper.convertDpToPixels(context, 7.0f);
                }
            }else{
                keyboardBackgroundRadius = Helper.convertDpToPixels(context, 10.0f);
            }
        } else {
            keyboardBackgroundRadius = Helper.convertDpToPixels(context, 5.0f);
        }
        // The same value is passed for x and y, so the corners are circular arcs.
        keyboardBackgroundPath.addRoundRect(keyboardBackgroundRect, keyboardBackgroundRadius, keyboardBackgroundRadius, Path.Direction.CW);

        //// Style Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawPath(keyboardBackgroundPath, paint);


        //====== Draw Stroke ==================

        paint.reset();
        // A fresh reset keeps the fill's style and colour from carrying into the stroke.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // ---- Draw Stroke
        int backgroundStrokeColor;

        float lineWidth;

        // The stroke follows the same precedence as the radius. Once a shape string is set, the
        // matching width string must parse as a float, and the matching colour drawable must not
        // be null.
        if (!deviceType.equals("phone")) {
            if (theme.getBottomRowStrokeShape() != null && isBottomRow) {
                lineWidth = Helper.convertDpToPixels(context, Float.parseFloat(theme.getBottomRowStrokeWidth()));
                backgroundStrokeColor = theme.getBottomRowStrokeColorDrawable().getColor();
                paint.setStrokeWidth(lineWidth);

                // "dash" draws 3 dp dashes with 2 dp gaps at phase 0. Any other non-null shape
                // draws a solid line of lineWidth.
                if (theme.getBottomRowStrokeShape() != null && theme.getBottomRowStrokeShape().equals("dash")) {
                    paint.setStrokeMiter(Helper.convertDpToPixels(context, 10.0f));
                    // The cached effect is rebuilt only when the pixel values change, so repeated
                    // draws at one density reuse one DashPathEffect.
                    paint.setPathEffect(CacheForButton.rectanglePathDashEffect.get(Helper.convertDpToPixels(context, 3.0f), Helper.convertDpToPixels(context, 2.0f), Helper.convertDpToPixels(context, 0.0f)));
                }

            }else if (theme.getButtonStrokeShape() != null && !isBottomRow && !isSpacebar) {
                lineWidth = Helper.convertDpToPixels(context, Float.parseFloat(theme.getButtonStrokeWidth()));
                backgroundStrokeColor = theme.getButtonStrokeColorDrawable().getColor();
                paint.setStrokeWidth(lineWidth);

                if (theme.getButtonStrokeShape() != null && theme.getButtonStrokeShape().equals("dash")) {
                    paint.setStrokeMiter(Helper.convertDpToPixels(context, 10.0f));
                    paint.setPathEffect(CacheForButton.rectanglePathDashEffect.get(Helper.convertDpToPixels(context, 3.0f), Helper.convertDpToPixels(context, 2.0f), Helper.convertDpToPixels(context, 0.0f)));
                }

            }else if (theme.getSpacebarStrokeShape() != null && isSpacebar) {
                lineWidth = Helper.convertDpToPixels(context, Float.parseFloat(theme.getSpacebarStrokeWidth()));
                backgroundStrokeColor = theme.getSpacebarStrokeColorDrawable().getColor();
                paint.setStrokeWidth(lineWidth);

                if (theme.getSpacebarStrokeShape() != null && theme.getSpacebarStrokeShape().equals("dash")) {
                    paint.setStrokeMiter(Helper.convertDpToPixels(context, 10.0f));
                    paint.setPathEffect(CacheForButton.rectanglePathDashEffect.get(Helper.convertDpToPixels(context, 3.0f), Helper.convertDpToPixels(context, 2.0f), Helper.convertDpToPixels(context, 0.0f)));
                }
            }else{
                // No matching theme stroke means a transparent colour, so the stroke pass paints
                // nothing visible.
                backgroundStrokeColor = Color.TRANSPARENT;
            }
        }else{
            backgroundStrokeColor = Color.TRANSPARENT;
        }
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backgroundStrokeColor);
        // Android centres a stroke on the path, so half of lineWidth lands outside the rect.
        canvas.drawPath(keyboardBackgroundPath, paint);
        canvas.restore();
        // Pops the save made at the start of the method.
        canvas.restore();
    }

    /**
     * Draws the spacebar while it is swiped to change language: the key shape in backgroundColor
     * at the given alpha (0 to 255), with no stroke, so the language label drawn over it stands
     * out. The corner radius is the theme's spacebar radius when set, else 5 dp.
     */
    public static void drawSpaceBarSwipe(Context context, Canvas canvas, RectF rect, int backgroundColor, int alpha, KeyboardThemeColor theme, boolean isSpacebar) {
        Paint paint = CacheForButton.paint;

        RectF keyboardBackgroundRect = CacheForButton.keyboardBackgroundRect;
        keyboardBackgroundRect.set(rect);
        Path keyboardBackgroundPath = CacheForButton.keyboardBackgroundPath;
        keyboardBackgroundPath.reset();
        Float keyboardBackgroundRadius;
        if (theme.getSpacebarCornerRadius() != null && isSpacebar) {
            keyboardBackgroundRadius = Helper.convertDpToPixels(context, Float.parseFloat(theme.getSpacebarCornerRadius()));
        } else {
            keyboardBackgroundRadius = Helper.convertDpToPixels(context, 5.0f);
        }
        keyboardBackgroundPath.addRoundRect(keyboardBackgroundRect, keyboardBackgroundRadius, keyboardBackgroundRadius, Path.Direction.CW);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // setAlpha after setColor, which would otherwise replace it with the colour's own alpha.
        paint.setAlpha(alpha);
        canvas.drawPath(keyboardBackgroundPath, paint);
    }

    /**
     * Fills a 5 dp rounded key with the bitmap tiled through its shader, with the whole key faded
     * by alpha (0 to 255).
     */
    public static void drawButtonWithTileBackground(Canvas canvas, Context c, RectF rect, Bitmap bitmap, int alpha) {
        Paint paint = CacheForButton.paint;

        // ---- Cache Objects
        PaintCodeBitmap tileDrawable = GlobalCache.background.get(bitmap);

        // ---- Cache Values
        Float keyboardBackgroundRadius = (float) Utils.dpToPixel(c, 5);

        //// Rounded Bezier Drawing
        RectF keyboardBackgroundRect = CacheForButton.keyboardBackgroundRect;
        keyboardBackgroundRect.set(rect);
        Path keyboardBackgroundPath = CacheForButton.keyboardBackgroundPath;
        keyboardBackgroundPath.reset();
        keyboardBackgroundPath.addRoundRect(keyboardBackgroundRect, keyboardBackgroundRadius, keyboardBackgroundRadius, Path.Direction.CW);

        //// ---- Local Paint
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(tileDrawable.getShader());

        //// Clipping Group
        canvas.save();
        // The layer applies alpha once to everything drawn inside it, rather than to each pixel
        // write.
        canvas.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
        // Clipping to the rounded path confines drawPaint below to the key shape.
        canvas.clipPath(keyboardBackgroundPath);

        // Moving the origin to the key's top-left makes the pattern start at each key's corner
        // rather than at the canvas origin.
        canvas.translate(keyboardBackgroundRect.left, keyboardBackgroundRect.top);

        // The scale is Utils.getDp() / 2 times the keyboard zoom on each axis. For example, getDp
        // 3 with a zoom of 1 by 1 draws the bitmap at 1.5 times its pixel size.
        float factorXY = Utils.getDp() / 2.0f;
        final SizeF scale = Helper.getKeyboardZoomScale(c);

        canvas.scale(factorXY*scale.getWidth(), factorXY*scale.getHeight());

        // drawPaint covers the whole clip, which is the rounded key.
        canvas.drawPaint(paint);

        //// Cleanup
        canvas.restore();
        // The first restore drops the alpha layer and the second drops the initial save.
        canvas.restore();
    }

    /**
     * Draws sourceImage scaled to the rect's height, keeping its aspect ratio, aligned by
     * alignmentX and faded by alpha. Example: a 40 by 20 bitmap in a rect 30 high gives a factor
     * of 1.5 and a drawn width of 60. A null image draws nothing.
     */
    public static void drawAccessoryImage(Canvas ctx, RectF rect, Bitmap sourceImage, String alignmentX, int alpha) {
        if (sourceImage != null) {

            Stack<Matrix> savedMatrix = new Stack<>();
            savedMatrix.push(new Matrix());

            // Image is scaled to the height of the rect
            float factor = rect.height() / sourceImage.getHeight();
            float scaleImageWidth = sourceImage.getWidth() * factor;

            float leftX = rect.left;
            float leftY = rect.top + rect.height();

            ctx.save();
            // The image already matches the rect's height, so a clip is needed only when its
            // scaled width spills past the sides.
            if (scaleImageWidth > rect.width()) {
                ctx.clipRect(rect);
            }

            // Horizontal alignment
            if(alignmentX != null) {
                // "center" offsets by half the spare width, for example (100 − 60) / 2 = 20.
                // "right" offsets by all of it. A null or any other value stays left-aligned.
                if (alignmentX.equals("center")) {
                    leftX = leftX + rect.width() / 2 - (scaleImageWidth / 2);
                } else if (alignmentX.equals("right")) {
                    leftX = leftX + rect.width() - scaleImageWidth;
                }
            }


            ctx.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
            // The origin moves to the bottom-left of the image slot. symbolRect then reaches
            // upward by the rect's height, so the image occupies exactly the rect's vertical span.
            ctx.translate(leftX, leftY);
            savedMatrix.peek().postTranslate(leftX,leftY);


            RectF symbolRect = CacheForButton.symbolRect;
            symbolRect.set(0, -1 * rect.height(), scaleImageWidth, 0);

            ctx.save();
            ctx.clipRect(symbolRect);
            ctx.translate(symbolRect.left, symbolRect.top);
            RectF symbolTargetRect = CacheForButton.symbolTargetRect;
            symbolTargetRect.set(0, 0, scaleImageWidth, rect.height());

            // This call restores its own save and also the save made just above.
            drawAccessoryImageSymbol(ctx, symbolTargetRect, sourceImage);

            // Drops the alpha layer. The next restore pops the save made before any clipping.
            ctx.restore();
            ctx.restore();
        }
    }

    /**
     * Stretches sourceImage to fill targetRect, starting at the canvas origin. The caller must
     * make one save immediately before calling, because this method ends with two restores.
     */
    public static void drawAccessoryImageSymbol(Canvas canvas, RectF targetRect, Bitmap sourceImage) {
        Paint paint = CacheForAccessorySymbol.paint;

        //// ---- Local Paint & Brush
        PaintCodeBitmap pictureDrawable = GlobalCache.image.get(sourceImage);

        //// ---- Local Rectangles
        RectF pictureRect = CacheForAccessorySymbol.pictureRect;
        pictureRect.set(0, 0, targetRect.width(), targetRect.height());

        //// Picture Drawing
        Path picturePath = CacheForAccessorySymbol.picturePath;
        picturePath.reset();
        picturePath.addRect(pictureRect, Path.Direction.CW);

        //// ---- Local Paint
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        paint.setShader(pictureDrawable.getShader());

        //// ---- Local Clipping
        canvas.save();

        canvas.translate(pictureRect.left, pictureRect.top);

        // Maps bitmap pixels onto the target. A 40 by 20 bitmap into a 60 by 30 rect gives 1.5 on
        // each axis.
        float factorX = targetRect.width() / sourceImage.getWidth();
        float factorY = targetRect.height() / sourceImage.getHeight();

        canvas.scale(factorX, factorY);

        // The clip is in bitmap pixel space after scaling, so drawPaint paints only the image's
        // own area.
        canvas.clipRect(pictureDrawable.getBounds());

        canvas.drawPaint(paint);

        //// ---- Local Cleanup
        canvas.restore();

        // Also restores the save made by the caller
        canvas.restore();
    }

    /**
     * Fills localRect as a 5 dp rounded rectangle in backgroundColor, then draws a staggered grid
     * of dots in dotColor inside the frame that resizing produces.
     */
    public static void drawSpacebarDot(Canvas canvas, RectF localRect, ResizingBehavior resizing, int dotColor, int backgroundColor) {
        Paint paint = CacheForSpacebarDot.paint;

        //// General Declarations
        canvas.save();

        //// Rounded Bezier Drawing
        RectF keyboardBackgroundRect = CacheForButton.keyboardBackgroundRect;
        keyboardBackgroundRect.set(localRect);
        Path keyboardBackgroundPath = CacheForButton.keyboardBackgroundPath;
        keyboardBackgroundPath.reset();
        // Uses Utils.pxFromDp, unlike drawButton, which converts through Helper with a Context.
        Float keyboardBackgroundRadius = Utils.pxFromDp(5.0f);
        keyboardBackgroundPath.addRoundRect(keyboardBackgroundRect, keyboardBackgroundRadius, keyboardBackgroundRadius, Path.Direction.CW);

        //// Style Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawPath(keyboardBackgroundPath, paint);

        //// Group
        canvas.save();

        //// Resize to Target Area
        RectF resizedFrame = CacheForSpacebarDot.resizedFrame;
        // The design frame is fitted into localRect. With Stretch, the result is localRect itself.
        resizingBehaviorApply(resizing, CacheForSpacebarDot.originalFrame, localRect, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // The dot path is written in 250 by 86 units, so these divisors map those units onto the
        // resized frame.
        canvas.scale(resizedFrame.width() / 250.0f, resizedFrame.height() / 86.0f);

        RectF dotRect = CacheForSpacebarDot.dotRect;
        dotRect.set(4.44f, 6.53f, 245.56f, 79.63f);
        Path dotPath = CacheForSpacebarDot.dotPath;
        dotPath.reset();
        // Builds 13 closed circles from four cubic arcs each, in rows of 4, 5 and 4. The middle
        // row sits half a step left, which staggers the grid.
        dotPath.moveTo(41.23f, 6.53f);
        dotPath.cubicTo(36.32f, 6.53f, 32.38f, 10.53f, 32.38f, 15.44f);
        dotPath.cubicTo(32.38f, 20.36f, 36.32f, 24.36f, 41.23f, 24.36f);
        dotPath.cubicTo(46.15f, 24.36f, 50.14f, 20.36f, 50.14f, 15.44f);
        dotPath.cubicTo(50.14f, 10.53f, 46.15f, 6.53f, 41.23f, 6.53f);
        dotPath.close();
        dotPath.moveTo(97.05f, 6.53f);
        dotPath.cubicTo(92.14f, 6.53f, 88.2f, 10.53f, 88.2f, 15.44f);
        dotPath.cubicTo(88.2f, 20.36f, 92.14f, 24.36f, 97.05f, 24.36f);
        dotPath.cubicTo(101.97f, 24.36f, 105.97f, 20.36f, 105.97f, 15.44f);
        dotPath.cubicTo(105.97f, 10.53f, 101.97f, 6.53f, 97.05f, 6.53f);
        dotPath.close();
        dotPath.moveTo(152.94f, 6.53f);
        dotPath.cubicTo(148.03f, 6.53f, 144.03f, 10.53f, 144.03f, 15.44f);
        dotPath.cubicTo(144.03f, 20.36f, 148.03f, 24.36f, 152.94f, 24.36f);
        dotPath.cubicTo(157.85f, 24.36f, 161.79f, 20.36f, 161.79f, 15.44f);
        dotPath.cubicTo(161.79f, 10.53f, 157.85f, 6.53f, 152.94f, 6.53f);
        dotPath.close();
        dotPath.moveTo(208.76f, 6.53f);
        dotPath.cubicTo(203.85f, 6.53f, 199.85f, 10.53f, 199.85f, 15.44f);
        dotPath.cubicTo(199.85f, 20.36f, 203.85f, 24.36f, 208.76f, 24.36f);
        dotPath.cubicTo(213.68f, 24.36f, 217.62f, 20.36f, 217.62f, 15.44f);
        dotPath.cubicTo(217.62f, 10.53f, 213.68f, 6.53f, 208.76f, 6.53f);
        dotPath.close();
        dotPath.moveTo(13.35f, 34.17f);
        dotPath.cubicTo(8.44f, 34.17f, 4.44f, 38.17f, 4.44f, 43.08f);
        dotPath.cubicTo(4.44f, 48.0f, 8.44f, 51.99f, 13.35f, 51.99f);
        dotPath.cubicTo(18.26f, 51.99f, 22.2f, 48.0f, 22.2f, 43.08f);
        dotPath.cubicTo(22.2f, 38.17f, 18.26f, 34.17f, 13.35f, 34.17f);
        dotPath.close();
        dotPath.moveTo(69.17f, 34.17f);
        dotPath.cubicTo(64.26f, 34.17f, 60.26f, 38.17f, 60.26f, 43.08f);
        dotPath.cubicTo(60.26f, 48.0f, 64.26f, 51.99f, 69.17f, 51.99f);
        dotPath.cubicTo(74.09f, 51.99f, 78.09f, 48.0f, 78.09f, 43.08f);
        dotPath.cubicTo(78.09f, 38.17f, 74.09f, 34.17f, 69.17f, 34.17f);
        dotPath.close();
        dotPath.moveTo(125.0f, 34.17f);
        dotPath.cubicTo(120.08f, 34.17f, 116.09f, 38.17f, 116.09f, 43.08f);
        dotPath.cubicTo(116.09f, 48.0f, 120.08f, 51.99f, 125.0f, 51.99f);
        dotPath.cubicTo(129.91f, 51.99f, 133.91f, 48.0f, 133.91f, 43.08f);
        dotPath.cubicTo(133.91f, 38.17f, 129.91f, 34.17f, 125.0f, 34.17f);
        dotPath.close();
        dotPath.moveTo(180.82f, 34.17f);
        dotPath.cubicTo(175.91f, 34.17f, 171.91f, 38.17f, 171.91f, 43.08f);
        dotPath.cubicTo(171.91f, 48.0f, 175.91f, 51.99f, 180.82f, 51.99f);
        dotPath.cubicTo(185.73f, 51.99f, 189.73f, 48.0f, 189.73f, 43.08f);
        dotPath.cubicTo(189.73f, 38.17f, 185.73f, 34.17f, 180.82f, 34.17f);
        dotPath.close();
        dotPath.moveTo(236.64f, 34.17f);
        dotPath.cubicTo(231.73f, 34.17f, 227.79f, 38.17f, 227.79f, 43.08f);
        dotPath.cubicTo(227.79f, 48.0f, 231.73f, 51.99f, 236.64f, 51.99f);
        dotPath.cubicTo(241.56f, 51.99f, 245.56f, 48.0f, 245.56f, 43.08f);
        dotPath.cubicTo(245.56f, 38.17f, 241.56f, 34.17f, 236.64f, 34.17f);
        dotPath.close();
        dotPath.moveTo(41.23f, 61.81f);
        dotPath.cubicTo(36.32f, 61.81f, 32.38f, 65.81f, 32.38f, 70.72f);
        dotPath.cubicTo(32.38f, 75.63f, 36.32f, 79.63f, 41.23f, 79.63f);
        dotPath.cubicTo(46.15f, 79.63f, 50.14f, 75.63f, 50.14f, 70.72f);
        dotPath.cubicTo(50.14f, 65.81f, 46.15f, 61.81f, 41.23f, 61.81f);
        dotPath.close();
        dotPath.moveTo(97.05f, 61.81f);
        dotPath.cubicTo(92.14f, 61.81f, 88.2f, 65.81f, 88.2f, 70.72f);
        dotPath.cubicTo(88.2f, 75.63f, 92.14f, 79.63f, 97.05f, 79.63f);
        dotPath.cubicTo(101.97f, 79.63f, 105.97f, 75.63f, 105.97f, 70.72f);
        dotPath.cubicTo(105.97f, 65.81f, 101.97f, 61.81f, 97.05f, 61.81f);
        dotPath.close();
        dotPath.moveTo(152.94f, 61.81f);
        dotPath.cubicTo(148.03f, 61.81f, 144.03f, 65.81f, 144.03f, 70.72f);
        dotPath.cubicTo(144.03f, 75.63f, 148.03f, 79.63f, 152.94f, 79.63f);
        dotPath.cubicTo(157.85f, 79.63f, 161.79f, 75.63f, 161.79f, 70.72f);
        dotPath.cubicTo(161.79f, 65.81f, 157.85f, 61.81f, 152.94f, 61.81f);
        dotPath.close();
        dotPath.moveTo(208.76f, 61.81f);
        dotPath.cubicTo(203.85f, 61.81f, 199.85f, 65.81f, 199.85f, 70.72f);
        dotPath.cubicTo(199.85f, 75.63f, 203.85f, 79.63f, 208.76f, 79.63f);
        dotPath.cubicTo(213.68f, 79.63f, 217.62f, 75.63f, 217.62f, 70.72f);
        dotPath.cubicTo(217.62f, 65.81f, 213.68f, 61.81f, 208.76f, 61.81f);
        dotPath.close();

        //// Style Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
        canvas.drawPath(dotPath, paint);

        //// Cleanup
        canvas.restore();
        // Pops the group save, then the save made at the start of the method.
        canvas.restore();

    }

    private static class CacheForSpacebarDot {
        private static Paint paint = new Paint();
        /**
         * Reference frame whose proportions AspectFit, AspectFill and Center keep when fitting
         * into localRect.
         */
        private static RectF originalFrame = new RectF(0.0f, 0.0f, 134.0f, 46.0f);
        private static RectF resizedFrame = new RectF();
        private static RectF dotRect = new RectF();
        private static Path dotPath = new Path();
    }

    public enum ResizingBehavior {
        AspectFit, AspectFill, Stretch, Center
    }

    /**
     * Writes into result where rect lands inside target. For rect 0,0,100,50 and target
     * 0,0,200,200 the ratios are 2 and 4. AspectFit gives 0,50,200,150. AspectFill gives
     * −100,0,300,200. Center gives 50,75,150,125. Stretch gives the target itself. rect must not
     * be null.
     */
    public static void resizingBehaviorApply(final ResizingBehavior behavior, RectF rect, RectF target, RectF result) {
        // An equal or null target leaves rect unchanged. rect.equals(null) is false, so the null
        // check still runs.
        if (rect.equals(target) || target == null) {
            result.set(rect);
            return;
        }

        if (behavior == ResizingBehavior.Stretch) {
            result.set(target);
            return;
        }

        // Absolute values keep the scale positive even when either rect is inverted.
        float widthRatio = Math.abs(target.width() / rect.width());
        float heightRatio = Math.abs(target.height() / rect.height());

        float scales = 0.0f;
        switch (behavior) {
            case AspectFit:
                scales = Math.min(widthRatio, heightRatio);
                break;
            case AspectFill:
                scales = Math.max(widthRatio, heightRatio);
                break;
            case Center:
                scales = 1.0f;
                break;
            default:
                break;
        }

        float newWidth = Math.abs(rect.width() * scales);
        float newHeight = Math.abs(rect.height() * scales);
        // Every non-Stretch result is centred on the target's centre.
        result.set(target.centerX() - newWidth / 2, target.centerY() - newHeight / 2, target.centerX() + newWidth / 2, target.centerY() + newHeight / 2);
    }

    /**
     * Draws image into rect according to behavior. A null image draws nothing. isPhone must not be
     * null, because it is unboxed below.
     */
    public static void drawButtonImage(Canvas canvas, RectF rect, ResizingBehavior behavior, Bitmap image, Boolean isPhone) {
        if (image != null) {
            Paint paint = CacheForButtonImage.paint;

            // ---- Cache Objects
            PaintCodeBitmap pictureDrawable = GlobalCache.image.get(image);

            // ---- Local Rectangles
            RectF pictureRect = new RectF(0, 0, image.getWidth(), image.getHeight());

            //// Picture Drawing
            canvas.save();

            RectF resizedFrame = CacheForButtonImage.resizedFrame;
            resizingBehaviorApply(behavior, pictureRect, rect, resizedFrame);
            canvas.translate(resizedFrame.left, resizedFrame.top);
            // After this, one canvas unit equals one image pixel inside resizedFrame.
            canvas.scale(resizedFrame.width() / image.getWidth(), resizedFrame.height() / image.getHeight());

            RectF keyboardBackgroundRect = CacheForButtonImage.keyboardBackgroundRect;
            keyboardBackgroundRect.set(0, 0, rect.width(), rect.height());
            Path keyboardBackgroundPath = CacheForButtonImage.keyboardBackgroundPath;
            keyboardBackgroundPath.reset();
            keyboardBackgroundPath.addRect(keyboardBackgroundRect, Path.Direction.CW);

            //// ---- Local Paint
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(pictureDrawable.getShader());


            //// ---- Local Clipping
            if(!isPhone) {
                // Non-phone keys shift the image 8 by 10 image pixels up and left and enlarge it
                // by 20%. Both steps happen after the scale, so they are in image pixel units.
                canvas.translate(-8.0f, -10.0f);
                canvas.scale(1.2f, 1.2f);
            }
            // This clip follows the transforms applied above, so the visible area moves and grows
            // with them.
            canvas.clipRect(pictureDrawable.getBounds());

            canvas.drawPaint(paint);

            //// Cleanup
            canvas.restore();
        }
    }

    private static class CacheForButtonImage {
        private static Paint paint = new Paint();
        private static RectF resizedFrame = new RectF();
        private static RectF keyboardBackgroundRect = new RectF();
        private static Path keyboardBackgroundPath = new Path();
    }

    /**
     * Scratch objects shared by drawButton, drawSpaceBarSwipe, drawButtonWithTileBackground,
     * drawAccessoryImage and drawSpacebarDot. Their paths and rects are rebuilt on each call, so
     * overlapping calls on different threads would overwrite each other's geometry.
     */
    private static class CacheForButton {
        private static Paint paint = new Paint();
        private static RectF keyboardBackgroundRect = new RectF();
        private static Path keyboardBackgroundPath = new Path();
        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();

        private static PaintCodeShadow buttonInnerShadow = new PaintCodeShadow();

        private static PaintCodeDashPathEffect rectanglePathDashEffect = new PaintCodeDashPathEffect();
    }

    private static class CacheForAccessorySymbol {
        private static Paint paint = new Paint();
        private static RectF pictureRect = new RectF();
        private static Path picturePath = new Path();
    }


    /**
     * Holds one PaintCodeBitmap for tiled backgrounds and one for button and accessory images.
     */
    private static class GlobalCache {

        static PaintCodeBitmap background = new PaintCodeBitmap();
        static PaintCodeBitmap image = new PaintCodeBitmap();
        static PorterDuffXfermode blendModeDestinationOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    }

    /**
     * Memoises one DashPathEffect for the last dash, gap and phase requested.
     */
    static class PaintCodeDashPathEffect {
        private DashPathEffect effect;
        private float dash, gap, phase;

        DashPathEffect get(float dash, float gap, float phase) {
            // A new effect is built only when an argument differs from the previous call. Matching
            // calls return the same instance.
            if (this.dash != dash || this.gap != gap || this.phase != phase) {
                this.dash = dash;
                this.gap = gap;
                this.phase = phase;
                effect = new DashPathEffect(new float[]{dash, gap}, phase);
            }
            return effect;
        }
    }
}
