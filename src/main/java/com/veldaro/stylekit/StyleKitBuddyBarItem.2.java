/*
 * Draws small filled vector icons onto an Android Canvas, each defined in a fixed 114 by 114
 * design space and mapped into a caller-given target frame. Every draw method first calls
 * resizingBehaviorApply to fit the 114-unit square into the target, then translates and scales the
 * canvas so the hard-coded path coordinates land in that frame. All draw methods share one static
 * set of Paint, RectF and Path objects and reset them on each call. Calls must therefore run one
 * after another, and nothing drawn leaves state in those objects that a caller can rely on
 * afterwards.
 */
package com.veldaro.stylekit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.facebook.FacebookSdk;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.object.EventInfo;

public class StyleKitBuddyBarItem {

    private static class GlobalCache {
        static PaintCodeBitmap image = new PaintCodeBitmap();
    }

    /**
     * Scratch objects shared by every draw method so that no Paint, Path or RectF is allocated per
     * frame; each method overwrites them before use.
     */
    private static class CacheForKeyboard {
        private static Paint paint = new Paint();

        /**
         * The design-space bounds that every hard-coded coordinate below is written against; the
         * scale factors divide by this same 114.
         */
        private static RectF originalFrame = new RectF(0, 0, 114, 114);
        private static RectF resizedFrame = new RectF();

        private static RectF backgroundSelectedRect = new RectF();
        private static Path backgroundSelectedPath = new Path();

        private static RectF iconRect = new RectF();
        private static Path iconPath = new Path();
    }

    /**
     * Fills a downward-pointing chevron with rounded arm ends, centred horizontally at x 56.22, in
     * fillColor inside targetFrame.
     */
    public static void drawHidden(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int fillColor) {
        Paint paint = CacheForKeyboard.paint;

        // Saving here and restoring at the end keeps the translate and scale local to this icon,
        // so the caller's canvas matrix is unchanged afterwards.
        canvas.save();

        RectF resizedFrame = CacheForKeyboard.resizedFrame;
        StyleKitBuddyBarItem.resizingBehaviorApply(resizing, CacheForKeyboard.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        // Maps design units to pixels; for example, a resized frame 228 wide and 114 high gives
        // scales of 2 and 1, so x 56.22 draws at 112.44 past the frame's left edge.
        canvas.scale(resizedFrame.width() / 114, resizedFrame.height() / 114);

        RectF iconRect = CacheForKeyboard.iconRect;
        iconRect.set(33, 43.62f, 79.44f, 69.84f);
        Path iconPath = CacheForKeyboard.iconPath;
        // The path is shared, so it must be emptied before new segments are added or the previous
        // icon's outline would be drawn again.
        iconPath.reset();
        // Starts at the chevron's bottom tip; the lines run up-left and up-right, and the cubic
        // pairs round off each arm end at y 44.5.
        iconPath.moveTo(56.22f, 69.84f);
        iconPath.cubicTo(55.42f, 69.84f, 54.66f, 69.52f, 54.1f, 68.96f);
        iconPath.lineTo(33.88f, 48.74f);
        iconPath.cubicTo(32.71f, 47.57f, 32.71f, 45.67f, 33.88f, 44.5f);
        iconPath.cubicTo(35.05f, 43.33f, 36.95f, 43.33f, 38.12f, 44.5f);
        iconPath.lineTo(56.22f, 62.6f);
        iconPath.lineTo(74.32f, 44.5f);
        iconPath.cubicTo(75.49f, 43.33f, 77.39f, 43.33f, 78.56f, 44.5f);
        iconPath.cubicTo(79.73f, 45.67f, 79.73f, 47.57f, 78.56f, 48.74f);
        iconPath.lineTo(58.34f, 68.96f);
        iconPath.cubicTo(57.78f, 69.52f, 57.02f, 69.84f, 56.22f, 69.84f);
        iconPath.close();

        // Reset clears whatever style or colour the previous icon left on the shared paint before
        // this icon's settings are applied.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(iconPath, paint);


        canvas.restore();
    }

    /**
     * Draws an icon only when the current event name is "pre-halloween" or "halloween". The
     * "ShowEventAnimationKeyBoard" preference, which defaults to true, chooses which of two shapes
     * is filled. For any other event, or when there is no event info, the canvas is saved and
     * restored with nothing drawn.
     */
    public static void drawEventAnimation(Canvas canvas, RectF targetFrame, ResizingBehavior resizing,  int fillColor) {
        // Read on every call, so a change to the preference takes effect at the next redraw
        // without any caching here.
        boolean isAnimation = AppPreferences.defaultPreferences(FacebookSdk.getApplicationContext()).getBoolean("ShowEventAnimationKeyBoard", true);

        EventInfo eventInfo = Setting.getEventInfo();
        // With no event info the name stays empty; it matches neither event string below, so this
        // method then draws nothing.
        String eventName ="";
        if(eventInfo != null){
            eventName = eventInfo.getEventName();
        }
        Paint paint = CacheForKeyboard.paint;
        canvas.save();

        RectF resizedFrame = CacheForKeyboard.resizedFrame;
        // The frame is fitted before the event checks, so the canvas transform is applied even on
        // calls that end up drawing nothing.
        StyleKitBuddyBarItem.resizingBehaviorApply(resizing, CacheForKeyboard.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        canvas.scale(resizedFrame.width() / 114, resizedFrame.height() / 114);

        RectF iconRect = CacheForKeyboard.iconRect;
        Path iconPath = CacheForKeyboard.iconPath;
        // Preference on: fills the wide single-outline shape spanning x 12.94 to 102 and y 36 to
        // 77.
        if (isAnimation) {
            if (eventName.equals("pre-halloween") || eventName.equals("halloween")) {
                iconRect.set(12.94f, 36, 102, 77);

                iconPath.reset();
                iconPath.moveTo(101.27f, 36);
                iconPath.lineTo(84.6f, 36);
                iconPath.cubicTo(75.95f, 36, 68.35f, 43.13f, 63.24f, 49.59f);
                iconPath.cubicTo(62.92f, 48.04f, 62.48f, 45.36f, 62.12f, 42.89f);
                iconPath.cubicTo(62.08f, 42.65f, 61.94f, 42.45f, 61.72f, 42.34f);
                iconPath.cubicTo(61.51f, 42.23f, 61.26f, 42.23f, 61.05f, 42.35f);
                iconPath.cubicTo(61, 42.37f, 60.05f, 42.9f, 59.18f, 43.87f);
                iconPath.cubicTo(58.06f, 43.58f, 56.88f, 43.58f, 55.76f, 43.87f);
                iconPath.cubicTo(54.89f, 42.9f, 53.94f, 42.37f, 53.89f, 42.35f);
                iconPath.cubicTo(53.68f, 42.23f, 53.43f, 42.23f, 53.22f, 42.34f);
                iconPath.cubicTo(53.01f, 42.45f, 52.86f, 42.65f, 52.83f, 42.89f);
                iconPath.cubicTo(52.46f, 45.37f, 52.02f, 48.05f, 51.71f, 49.59f);
                iconPath.cubicTo(46.6f, 43.13f, 38.99f, 36, 30.34f, 36);
                iconPath.lineTo(13.67f, 36);
                iconPath.cubicTo(13.32f, 36, 13.02f, 36.25f, 12.96f, 36.6f);
                iconPath.cubicTo(12.89f, 36.95f, 13.08f, 37.3f, 13.4f, 37.43f);
                iconPath.cubicTo(20.18f, 40.18f, 24.74f, 46.95f, 24.74f, 54.26f);
                iconPath.cubicTo(24.74f, 54.58f, 24.73f, 54.87f, 24.71f, 55.18f);
                iconPath.cubicTo(24.7f, 55.41f, 24.79f, 55.63f, 24.96f, 55.78f);
                iconPath.cubicTo(25.13f, 55.93f, 25.35f, 55.99f, 25.58f, 55.95f);
                iconPath.cubicTo(26.41f, 55.79f, 27.18f, 55.71f, 27.91f, 55.71f);
                iconPath.cubicTo(34.75f, 55.71f, 40.52f, 61.56f, 40.52f, 68.5f);
                iconPath.cubicTo(40.52f, 68.68f, 40.69f, 69, 40.81f, 69.13f);
                iconPath.cubicTo(41, 69.34f, 41.27f, 69.42f, 41.53f, 69.35f);
                iconPath.cubicTo(42.6f, 69.07f, 43.69f, 68.93f, 44.79f, 68.93f);
                iconPath.cubicTo(49.81f, 68.93f, 54.53f, 71.93f, 56.82f, 76.59f);
                iconPath.cubicTo(56.85f, 76.66f, 56.9f, 76.73f, 56.96f, 76.78f);
                iconPath.cubicTo(57.05f, 76.88f, 57.17f, 76.95f, 57.31f, 76.98f);
                iconPath.cubicTo(57.36f, 76.99f, 57.42f, 77, 57.47f, 77);
                iconPath.cubicTo(57.75f, 77, 58, 76.84f, 58.13f, 76.59f);
                iconPath.cubicTo(60.41f, 71.93f, 65.13f, 68.93f, 70.16f, 68.93f);
                iconPath.cubicTo(71.25f, 68.93f, 72.35f, 69.07f, 73.41f, 69.35f);
                iconPath.cubicTo(73.67f, 69.41f, 73.95f, 69.33f, 74.13f, 69.13f);
                iconPath.cubicTo(74.26f, 68.99f, 74.42f, 68.67f, 74.42f, 68.49f);
                iconPath.cubicTo(74.42f, 61.55f, 80.2f, 55.69f, 87.03f, 55.69f);
                iconPath.cubicTo(87.81f, 55.69f, 88.59f, 55.77f, 89.36f, 55.92f);
                iconPath.cubicTo(89.59f, 55.96f, 89.81f, 55.9f, 89.98f, 55.75f);
                iconPath.cubicTo(90.15f, 55.6f, 90.24f, 55.38f, 90.23f, 55.15f);
                iconPath.cubicTo(90.21f, 54.84f, 90.2f, 54.58f, 90.2f, 54.26f);
                iconPath.cubicTo(90.2f, 46.95f, 94.76f, 40.18f, 101.54f, 37.43f);
                iconPath.cubicTo(101.87f, 37.3f, 102.05f, 36.95f, 101.99f, 36.6f);
                iconPath.cubicTo(101.92f, 36.25f, 101.62f, 36, 101.27f, 36);
                iconPath.close();


                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                canvas.drawPath(iconPath, paint);
            }
        } else {
            // Preference off: fills a taller shape made of two subpaths, one spanning y 25 to
            // about 77 and one spanning y 71.73 to 89.
            if (eventName.equals("pre-halloween") || eventName.equals("halloween")) {

                iconRect.set(38.17f, 25, 75, 89);
                iconPath.reset();
                iconPath.moveTo(56.59f, 71.73f);
                iconPath.cubicTo(56.63f, 71.73f, 56.67f, 71.72f, 56.71f, 71.73f);
                iconPath.cubicTo(57.7f, 71.93f, 59.77f, 74.16f, 62.12f, 75.97f);
                iconPath.cubicTo(63.51f, 77.04f, 65.94f, 79.14f, 65.94f, 79.14f);
                iconPath.cubicTo(66.68f, 79.74f, 66.27f, 80.17f, 66.14f, 80.7f);
                iconPath.cubicTo(65.61f, 83.1f, 64.97f, 85.44f, 64.95f, 87.9f);
                iconPath.cubicTo(64.95f, 87.9f, 64.6f, 89.21f, 63.61f, 88.62f);
                iconPath.cubicTo(62.98f, 88.17f, 62.35f, 87.73f, 61.72f, 87.3f);
                iconPath.cubicTo(60.64f, 86.56f, 59.46f, 85.69f, 59.46f, 85.69f);
                iconPath.cubicTo(59.12f, 85.74f, 58.78f, 85.77f, 58.45f, 85.81f);
                iconPath.cubicTo(57.86f, 85.86f, 57.22f, 85.84f, 56.59f, 85.81f);
                iconPath.cubicTo(55.96f, 85.84f, 55.32f, 85.86f, 54.73f, 85.81f);
                iconPath.cubicTo(54.39f, 85.77f, 54.05f, 85.74f, 53.71f, 85.69f);
                iconPath.cubicTo(53.71f, 85.69f, 52.52f, 86.79f, 51.43f, 87.53f);
                iconPath.cubicTo(50.8f, 87.96f, 50.17f, 88.4f, 49.55f, 88.85f);
                iconPath.cubicTo(48.56f, 89.44f, 48.2f, 88.13f, 48.2f, 88.13f);
                iconPath.cubicTo(48.18f, 85.67f, 47.57f, 83.1f, 47.04f, 80.7f);
                iconPath.cubicTo(46.91f, 80.17f, 46.5f, 79.74f, 47.23f, 79.14f);
                iconPath.cubicTo(47.23f, 79.14f, 49.67f, 77.04f, 51.06f, 75.97f);
                iconPath.cubicTo(53.41f, 74.16f, 55.47f, 71.93f, 56.47f, 71.73f);
                iconPath.cubicTo(56.51f, 71.72f, 56.55f, 71.73f, 56.59f, 71.73f);
                iconPath.close();
                iconPath.moveTo(46.1f, 25);
                iconPath.lineTo(67.08f, 25);
                iconPath.cubicTo(68.26f, 25, 69.22f, 25.98f, 69.22f, 27.19f);
                iconPath.cubicTo(69.22f, 28.4f, 68.26f, 29.38f, 67.08f, 29.38f);
                iconPath.lineTo(63.72f, 29.38f);
                iconPath.lineTo(63.72f, 32.26f);
                iconPath.cubicTo(65.36f, 34.69f, 66.57f, 37.81f, 67.71f, 40.67f);
                iconPath.cubicTo(71.15f, 49.29f, 73.85f, 58.26f, 74.97f, 67.53f);
                iconPath.cubicTo(75.02f, 68.03f, 75, 68.13f, 74.96f, 68.41f);
                iconPath.cubicTo(74.52f, 71.87f, 71.5f, 74.63f, 68.88f, 76.93f);
                iconPath.cubicTo(68.88f, 76.93f, 68.52f, 77.38f, 66.79f, 76.21f);
                iconPath.cubicTo(63.42f, 73.83f, 60.54f, 71.38f, 57.26f, 68.72f);
                iconPath.cubicTo(57.07f, 68.57f, 56.88f, 68.49f, 56.68f, 68.48f);
                iconPath.lineTo(56.68f, 68.48f);
                iconPath.cubicTo(56.65f, 68.48f, 56.62f, 68.48f, 56.59f, 68.47f);
                iconPath.cubicTo(56.56f, 68.48f, 56.53f, 68.48f, 56.49f, 68.48f);
                iconPath.lineTo(56.49f, 68.48f);
                iconPath.cubicTo(56.3f, 68.49f, 56.1f, 68.57f, 55.92f, 68.72f);
                iconPath.cubicTo(52.64f, 71.38f, 49.75f, 73.83f, 46.39f, 76.21f);
                iconPath.cubicTo(44.65f, 77.38f, 44.29f, 76.93f, 44.29f, 76.93f);
                iconPath.cubicTo(41.67f, 74.63f, 38.66f, 71.87f, 38.21f, 68.41f);
                iconPath.cubicTo(38.18f, 68.13f, 38.15f, 68.03f, 38.2f, 67.53f);
                iconPath.cubicTo(39.33f, 58.26f, 42.02f, 49.29f, 45.46f, 40.67f);
                iconPath.cubicTo(46.6f, 37.81f, 47.82f, 34.69f, 49.45f, 32.26f);
                iconPath.lineTo(49.45f, 29.38f);
                iconPath.lineTo(46.1f, 29.38f);
                iconPath.cubicTo(44.91f, 29.38f, 43.95f, 28.4f, 43.95f, 27.19f);
                iconPath.cubicTo(43.95f, 25.98f, 44.91f, 25, 46.1f, 25);
                iconPath.close();

                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // With even-odd filling, the band where the two subpaths overlap (y 71.73 to about
                // 77) is covered twice and so left unpainted, while each subpath's remaining area
                // is filled.
                iconPath.setFillType(Path.FillType.EVEN_ODD);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                canvas.drawPath(iconPath, paint);
            }
        }

        // Reached on every path through this method, including when no branch drew anything, so
        // each save is matched by exactly one restore.
        canvas.restore();
    }

    /**
     * Fills an X made of two rounded bars crossing at (58.5, 58.5) in design units, in fillColor
     * inside targetFrame.
     */
    public static void drawCloseSuggest(Canvas canvas, RectF targetFrame, ResizingBehavior resizing, int fillColor) {
        Paint paint = CacheForKeyboard.paint;

        canvas.save();

        RectF resizedFrame = CacheForKeyboard.resizedFrame;
        StyleKitBuddyBarItem.resizingBehaviorApply(resizing, CacheForKeyboard.originalFrame, targetFrame, resizedFrame);
        canvas.translate(resizedFrame.left, resizedFrame.top);
        canvas.scale(resizedFrame.width() / 114, resizedFrame.height() / 114);

        RectF iconRect = CacheForKeyboard.iconRect;
        iconRect.set(36, 36, 81, 81);
        Path iconPath = CacheForKeyboard.iconPath;
        iconPath.reset();
        // Traces the outline clockwise from the notch above the centre; each arm is 3 units wide,
        // with its inner corners at 54.26 and 62.74, which are 4.24 units either side of the 58.5
        // centre.
        iconPath.moveTo(58.5f, 54.26f);
        iconPath.lineTo(75.88f, 36.88f);
        iconPath.cubicTo(77.05f, 35.71f, 78.95f, 35.71f, 80.12f, 36.88f);
        iconPath.cubicTo(81.29f, 38.05f, 81.29f, 39.95f, 80.12f, 41.12f);
        iconPath.lineTo(62.74f, 58.5f);
        iconPath.lineTo(80.12f, 75.88f);
        iconPath.cubicTo(81.29f, 77.05f, 81.29f, 78.95f, 80.12f, 80.12f);
        iconPath.cubicTo(79.53f, 80.71f, 78.77f, 81, 78, 81);
        iconPath.cubicTo(77.23f, 81, 76.47f, 80.71f, 75.88f, 80.12f);
        iconPath.lineTo(58.5f, 62.74f);
        iconPath.lineTo(41.12f, 80.12f);
        iconPath.cubicTo(40.53f, 80.71f, 39.77f, 81, 39, 81);
        iconPath.cubicTo(38.23f, 81, 37.47f, 80.71f, 36.88f, 80.12f);
        iconPath.cubicTo(35.71f, 78.95f, 35.71f, 77.05f, 36.88f, 75.88f);
        iconPath.lineTo(54.26f, 58.5f);
        iconPath.lineTo(36.88f, 41.12f);
        iconPath.cubicTo(35.71f, 39.95f, 35.71f, 38.05f, 36.88f, 36.88f);
        iconPath.cubicTo(38.05f, 35.71f, 39.95f, 35.71f, 41.12f, 36.88f);
        iconPath.lineTo(58.5f, 54.26f);
        iconPath.close();

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(iconPath, paint);


        canvas.restore();
    }

    /**
     * Computes where the 114-unit source rect should be drawn inside target and writes it into
     * resultRect. It returns rect unchanged when target is null or equal to it. For Stretch it
     * returns target as is. Otherwise it scales rect uniformly and centres the result on target,
     * so the result can extend beyond target for AspectFill.
     */
    public static void resizingBehaviorApply(ResizingBehavior behavior, RectF rect, RectF target, RectF resultRect) {
        float resizedWidth;
        float resizedHeight;

        // The equality test runs first; target is checked for null only after it, and a null
        // target yields the unscaled source rect.
        if (rect.equals(target) || target == null) {
            resultRect.set(rect);
            return;
        }

        // Stretch keeps no aspect ratio, so the translate and the two independent scales in the
        // callers reproduce target exactly.
        if (behavior == ResizingBehavior.Stretch) {
            resultRect.set(target);
            return;
        }

        // Per-axis scale factors; abs keeps a flipped (negative-width) target from producing a
        // negative scale.
        float xRatio = Math.abs(target.width() / rect.width());
        float yRatio = Math.abs(target.height() / rect.height());
        float ratio = 0;

        // Example with rect 114x114 and target (0,0,228,114): xRatio is 2 and yRatio is 1, so
        // AspectFit uses 1 and AspectFill uses 2.
        switch (behavior) {
            case AspectFit:
                ratio = Math.min(xRatio, yRatio);
                break;
            case AspectFill:
                ratio = Math.max(xRatio, yRatio);
                break;
            case Center:
                ratio = 1;
                break;
            default:
                break;
        }

        // Continuing the example, AspectFit gives a 114x114 result; AspectFill gives 228x228.
        resizedWidth = Math.abs(rect.width() * ratio);
        resizedHeight = Math.abs(rect.height() * ratio);

        // The size is centred on target: AspectFit yields (57,0,171,114), and AspectFill yields
        // (0,-57,228,171), which overhangs the target vertically.
        resultRect.set(target.centerX() - resizedWidth / 2, target.centerY() - resizedHeight / 2, target.centerX() + resizedWidth / 2,
                target.centerY() + resizedHeight / 2);
    }

    /**
     * Chooses how resizingBehaviorApply maps the design square into the target frame passed to
     * each draw method.
     */
    public enum ResizingBehavior {
        AspectFit, //The content is proportionally resized to fit into the target rectangle.
        AspectFill, //The content is proportionally resized to completely fill the target rectangle.
        Stretch, //The content is stretched to match the entire target rectangle.
        Center, //The content is centered in the target rectangle, but it is NOT resized.
    }
}
