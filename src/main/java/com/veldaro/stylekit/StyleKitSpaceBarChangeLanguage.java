package com.veldaro.stylekit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Draws the label shown on the spacebar while it is swiped to change language: the title of the
 * language the swipe leads to, in a rounded bubble centred on the key. The bubble is placed in a
 * 134x46 design frame fitted into the caller's frame; the text keeps the pixel size it is given.
 */
public class StyleKitSpaceBarChangeLanguage {

    private static class CacheForSwipeLabel {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0.0f, 0.0f, 134.0f, 46.0f);
        private static RectF resizedFrame = new RectF();
        private static RectF bubbleRect = new RectF();
        private static Path bubblePath = new Path();
        private static Rect textBounds = new Rect();
    }

    public enum ResizingBehavior {
        AspectFit, AspectFill, Stretch, Center
    }

    /**
     * The text is drawn in black or white, whichever stands out on bubbleColor. The bubble is as
     * wide as the label plus 12 dp on each side, at most as wide as frame.
     */
    public static void drawSwipeLabel(Canvas canvas, Context context, RectF frame, ResizingBehavior resizing, Typeface font, float textSize, String label, int bubbleColor) {
        Paint paint = CacheForSwipeLabel.paint;
        float density = context.getResources().getDisplayMetrics().density;

        //// Resize to Target Frame
        canvas.save();
        RectF resizedFrame = CacheForSwipeLabel.resizedFrame;
        resizingBehaviorApply(resizing, CacheForSwipeLabel.originalFrame, frame, resizedFrame);

        //// Text Measure
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font);
        paint.setTextSize(textSize);
        String text = label == null ? "" : label;
        Rect textBounds = CacheForSwipeLabel.textBounds;
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float textWidth = paint.measureText(text);

        //// Bubble Drawing
        float bubbleWidth = Math.min(textWidth + 24.0f * density, frame.width());
        float bubbleHeight = Math.min(textSize * 1.8f, resizedFrame.height());
        RectF bubbleRect = CacheForSwipeLabel.bubbleRect;
        bubbleRect.set(resizedFrame.centerX() - bubbleWidth / 2, resizedFrame.centerY() - bubbleHeight / 2,
                resizedFrame.centerX() + bubbleWidth / 2, resizedFrame.centerY() + bubbleHeight / 2);
        Path bubblePath = CacheForSwipeLabel.bubblePath;
        bubblePath.reset();
        bubblePath.addRoundRect(bubbleRect, bubbleHeight / 2, bubbleHeight / 2, Path.Direction.CW);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bubbleColor);
        canvas.drawPath(bubblePath, paint);

        //// Text Drawing
        int luminance = (Color.red(bubbleColor) * 299 + Color.green(bubbleColor) * 587 + Color.blue(bubbleColor) * 114) / 1000;
        paint.setColor(luminance > 150 ? Color.BLACK : Color.WHITE);
        canvas.clipRect(bubbleRect);
        canvas.drawText(text, bubbleRect.centerX() - textWidth / 2, bubbleRect.centerY() - textBounds.exactCenterY(), paint);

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
