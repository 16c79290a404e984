package com.veldaro.stylekit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws the spacebar's cursor-mode sign, shown while a long press on the spacebar moves the
 * cursor: a left and a right arrow on either side of the key's centre. The arrows are laid out in
 * a 134x46 design space and fitted into the caller's frame.
 */
public class StyleKitSpacebarMoveCursorText {

    private static class CacheForText {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0.0f, 0.0f, 134.0f, 46.0f);
        private static RectF resizedFrame = new RectF();
        private static Path arrowPath = new Path();
    }

    public enum ResizingBehavior {
        AspectFit, AspectFill, Stretch, Center
    }

    public static void drawText(Canvas canvas, RectF frame, ResizingBehavior resizing, int textColor) {
        Paint paint = CacheForText.paint;

        //// Resize to Target Frame
        canvas.save();
        RectF resizedFrame = CacheForText.resizedFrame;
        resizingBehaviorApply(resizing, CacheForText.originalFrame, frame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        canvas.scale(resizedFrame.width() / 134.0f, resizedFrame.height() / 46.0f);

        //// Arrows Drawing
        Path arrowPath = CacheForText.arrowPath;
        arrowPath.reset();
        // Left arrow, its tip at x 38
        arrowPath.moveTo(38.0f, 23.0f);
        arrowPath.lineTo(52.0f, 13.0f);
        arrowPath.lineTo(52.0f, 33.0f);
        arrowPath.close();
        // Right arrow, the mirror image about x 67
        arrowPath.moveTo(96.0f, 23.0f);
        arrowPath.lineTo(82.0f, 13.0f);
        arrowPath.lineTo(82.0f, 33.0f);
        arrowPath.close();

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawPath(arrowPath, paint);

        //// Cleanup
        canvas.restore();
    }

    /**
     * Writes into result where rect lands inside target, centred on target.
     */
    public static void resizingBehaviorApply(ResizingBehavior behavior, RectF rect, RectF target, RectF result) {
        if (rect.equals(target) || target == null) {
            result.set(rect);
            return;
        }

        if (behavior == ResizingBehavior.Stretch) {
            result.set(target);
            return;
        }

        float xRatio = Math.abs(target.width() / rect.width());
        float yRatio = Math.abs(target.height() / rect.height());
        float scale = 0.0f;

        switch (behavior) {
            case AspectFit:
                scale = Math.min(xRatio, yRatio);
                break;
            case AspectFill:
                scale = Math.max(xRatio, yRatio);
                break;
            case Center:
                scale = 1.0f;
                break;
        }

        float newWidth = Math.abs(rect.width() * scale);
        float newHeight = Math.abs(rect.height() * scale);
        result.set(target.centerX() - newWidth / 2, target.centerY() - newHeight / 2, target.centerX() + newWidth / 2, target.centerY() + newHeight / 2);
    }
}
