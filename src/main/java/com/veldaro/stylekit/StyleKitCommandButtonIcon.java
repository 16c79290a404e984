/*
 * Draws filled keyboard-key glyphs onto an Android Canvas, each defined as a vector path in a
 * fixed 150 by 150 coordinate space. drawIcon first asks resizingBehaviorApply to map that
 * 150-unit square into the caller's frame according to a ResizingBehavior. It then translates and
 * scales the canvas so the hard-coded coordinates land inside the resulting rectangle. It picks
 * the glyph by one of the ICON_ int constants, fills it with one antialiased color, and restores
 * the canvas afterward. All calls share one Paint, one Path and scratch RectF objects held in
 * static fields of the nested cache class, which the drawing code resets or overwrites before use
 * instead of allocating new ones.
 */
package com.veldaro.stylekit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Stateless from the caller's view: both public methods are static, and the only state is the
 * shared scratch objects below.
 */
public class StyleKitCommandButtonIcon {

    /**
     * Static scratch objects reused by every drawIcon call, so drawing creates no new Paint, Path
     * or RectF; because they are shared, each call overwrites what the previous one left in them.
     */
    private static class CacheForCapslock {
        static Paint paint = new Paint();
        /**
         * Native coordinate space of every glyph below: resizingBehaviorApply fits this square
         * into the target frame, and drawIcon divides by the same 150 when scaling.
         */
        static RectF originalFrame = new RectF(0, 0, 150, 150);
        /**
         * Written by resizingBehaviorApply on each call, then read for the canvas translation and
         * scale.
         */
        static RectF resizedFrame = new RectF();
        /**
         * Receives the bounding box, in 150-unit coordinates, of whichever glyph the switch
         * builds.
         */
        static RectF iconRect = new RectF();
        /**
         * Emptied with reset() at the start of each case before that glyph's subpaths are
         * appended.
         */
        static Path iconPath = new Path();
    }

    /**
     * Ways of fitting the 150x150 design square into the caller's frame; resizingBehaviorApply
     * shows how each one sizes and places the result.
     */
    public enum ResizingBehavior {
        AspectFit,
        AspectFill,
        Stretch,
        Center
    }

    /**
     * Draws one of the command button icons.
     * @param frame target frame
     * @param resizing how the 150x150 icon is fitted into the frame
     * @param iconColor fill color of the icon
     * @param which one of the ICON_ constants
     */
    public static void drawIcon(Canvas canvas, RectF frame, ResizingBehavior resizing, int iconColor, int which) {
        // Shared paint; settings left from any earlier call are wiped by paint.reset() before it
        // is used below.
        Paint paint = CacheForCapslock.paint;

        // Resize to Target Frame
        canvas.save();
        // The save() just above lets the restore() at the end undo the translate and scale below,
        // leaving the caller's canvas matrix as it was.
        RectF resizedFrame = CacheForCapslock.resizedFrame;
        // Example: a 300x200 frame at (0,0) with AspectFit gives resizedFrame (50,0,250,200), a
        // centered 200x200 square.
        resizingBehaviorApply(resizing, CacheForCapslock.originalFrame, frame, resizedFrame);
        // After this translate and the scale below, a design point (x, y) lands at left +
        // x*width/150, top + y*height/150; with Stretch and a 300x150 frame the factors are 2 and
        // 1, so glyphs come out twice as wide.
        canvas.translate(resizedFrame.left, resizedFrame.top);
        canvas.scale(resizedFrame.width() / 150, resizedFrame.height() / 150);

        // Each case writes its glyph's bounds into this shared rect, in design units.
        RectF iconRect = CacheForCapslock.iconRect;
        Path path = CacheForCapslock.iconPath;

        // Each case appends one glyph as one or more subpaths: every moveTo starts a new contour,
        // and close() joins a contour back to its start.
        switch (which) {
            // Upward arrow: a tip at the top, edges out to two shoulders at y 81.6, then a rounded
            // stem down to y 105.69. It is a single contour left open here and closed by the
            // close() after the switch.
            case ICON_SHIFT:
                iconRect.set(38.52F, 44.4F, 112.0F, 105.69F);
                path.reset();
                path.moveTo(75.37F, 44.4F);
                path.lineTo(75.37F, 44.46F);
                path.cubicTo(74.69F, 44.46F, 74.04F, 44.67F, 73.72F, 45.01F);
                path.lineTo(38.75F, 80.02F);
                path.cubicTo(38.07F, 80.66F, 39.03F, 81.62F, 40.33F, 81.6F);
                path.lineTo(57.73F, 81.6F);
                path.lineTo(57.73F, 98.49F);
                path.cubicTo(57.73F, 102.48F, 60.94F, 105.69F, 64.93F, 105.69F);
                path.lineTo(85.62F, 105.69F);
                path.cubicTo(89.61F, 105.69F, 92.82F, 102.48F, 92.82F, 98.49F);
                path.lineTo(92.82F, 81.6F);
                path.lineTo(110.22F, 81.6F);
                path.cubicTo(111.49F, 81.6F, 112.43F, 80.66F, 111.8F, 80.02F);
                path.lineTo(76.83F, 44.95F);
                path.cubicTo(76.53F, 44.64F, 75.98F, 44.42F, 75.37F, 44.4F);
                break;

            // Same arrow shape as the shift glyph but with a shorter stem ending at y 95.03, plus
            // a separate bar underneath.
            case ICON_CAPSLOCK:
                iconRect.set(38.52F, 40.66F, 112.0F, 109.0F);
                path.reset();
                path.moveTo(75.28F, 40.66F);
                path.lineTo(75.28F, 40.81F);
                path.cubicTo(74.61F, 40.81F, 74.06F, 40.92F, 73.75F, 41.26F);
                path.lineTo(38.75F, 76.04F);
                path.cubicTo(38.07F, 76.68F, 38.99F, 77.58F, 40.29F, 77.56F);
                path.lineTo(57.78F, 77.56F);
                path.lineTo(57.78F, 82.27F);
                path.cubicTo(57.69F, 82.5F, 57.63F, 82.76F, 57.63F, 83.03F);
                path.lineTo(57.63F, 93.05F);
                path.cubicTo(57.63F, 94.12F, 58.55F, 95.03F, 59.63F, 95.03F);
                path.lineTo(90.79F, 95.03F);
                path.cubicTo(91.87F, 95.03F, 92.78F, 94.12F, 92.78F, 93.05F);
                path.lineTo(92.78F, 91.08F);
                path.lineTo(92.78F, 83.03F);
                path.lineTo(92.78F, 77.56F);
                path.lineTo(110.13F, 77.56F);
                path.cubicTo(111.39F, 77.56F, 112.44F, 76.68F, 111.81F, 76.04F);
                path.lineTo(76.82F, 41.26F);
                path.cubicTo(76.52F, 40.96F, 75.89F, 40.68F, 75.28F, 40.66F);
                // Closes the arrow before the bar starts, so the two contours stay separate.
                path.close();
                // Bar from x 57.63 to 92.78 and y 100.95 to 109, left open and closed after the
                // switch.
                path.moveTo(59.63F, 100.95F);
                path.cubicTo(58.54F, 100.95F, 57.63F, 101.85F, 57.63F, 102.93F);
                path.lineTo(57.63F, 107.18F);
                path.cubicTo(57.63F, 108.25F, 58.54F, 109.0F, 59.63F, 109.0F);
                path.lineTo(90.78F, 109.0F);
                path.cubicTo(91.87F, 109.0F, 92.78F, 108.25F, 92.78F, 107.18F);
                path.lineTo(92.78F, 102.93F);
                path.cubicTo(92.78F, 101.85F, 91.87F, 100.95F, 90.78F, 100.95F);
                path.lineTo(59.63F, 100.95F);
                break;

            // Two contours: an outline and an X inside it.
            case ICON_BACKSPACE:
                iconRect.set(38.69F, 47.7F, 112F, 102F);
                path.reset();
                // Outline: a rounded rectangle from about x 61 to 112 and y 47.7 to 102, whose
                // left side narrows to a point at x 38.69, y about 75. It runs top, left, bottom,
                // right.
                path.moveTo(68.12F, 47.71F);
                path.cubicTo(66.16F, 47.71F, 64.23F, 48.29F, 62.82F, 49.4F);
                path.cubicTo(62.65F, 49.44F, 62.62F, 49.48F, 62.57F, 49.53F);
                path.lineTo(61.28F, 50.57F);
                path.lineTo(41.27F, 71.01F);
                path.cubicTo(40.28F, 72.13F, 38.69F, 73.29F, 38.69F, 75.05F);
                path.cubicTo(38.69F, 76.81F, 40.23F, 78.34F, 40.49F, 78.57F);
                path.lineTo(61.53F, 99.14F);
                path.cubicTo(61.79F, 99.41F, 62.02F, 99.68F, 62.31F, 99.92F);
                path.lineTo(62.56F, 100.05F);
                path.cubicTo(62.56F, 100.09F, 62.68F, 100.17F, 62.69F, 100.18F);
                path.cubicTo(64.2F, 101.32F, 66.07F, 102.0F, 68.11F, 102.0F);
                path.lineTo(102.96F, 102.0F);
                path.cubicTo(107.97F, 102.0F, 112.0F, 97.93F, 112.0F, 92.89F);
                path.lineTo(112.0F, 56.82F);
                path.cubicTo(112.0F, 51.77F, 107.97F, 47.7F, 102.96F, 47.7F);
                path.lineTo(68.12F, 47.71F);
                path.close();
                // X of two crossing bars centered near (83.47, 74.79), traced top, right, bottom,
                // left, the reverse turning direction of the outline; under the path's default
                // non-zero winding fill the X is therefore cut out of the filled shape.
                path.moveTo(72.5F, 61.38F);
                path.lineTo(83.47F, 72.45F);
                path.lineTo(94.58F, 61.38F);
                path.lineTo(96.9F, 63.72F);
                path.lineTo(85.8F, 74.79F);
                path.lineTo(96.9F, 85.99F);
                path.lineTo(94.58F, 88.33F);
                path.lineTo(83.47F, 77.13F);
                path.lineTo(72.5F, 88.33F);
                path.lineTo(70.18F, 85.99F);
                path.lineTo(81.15F, 74.79F);
                path.lineTo(70.18F, 63.72F);
                path.lineTo(72.5F, 61.38F);
                path.close();
                break;

            // Face made of a ring, a half-disc and two dots, all inside the box 39 to 111.
            case ICON_EMOJI:
                iconRect.set(39F, 39F, 111F, 111F);
                path.reset();
                // Outer circle of radius 36 around (75,75), traced bottom, left, top, right.
                path.moveTo(75.0F, 111.0F);
                path.cubicTo(55.15F, 111.0F, 39.0F, 94.85F, 39.0F, 75.0F);
                path.cubicTo(39.0F, 55.15F, 55.15F, 39.0F, 75.0F, 39.0F);
                path.cubicTo(94.85F, 39.0F, 111.0F, 55.15F, 111.0F, 75.0F);
                path.cubicTo(111.0F, 94.85F, 94.85F, 111.0F, 75.0F, 111.0F);
                path.close();
                // Inner circle of radius about 33, traced top, left, bottom, right, the reverse
                // turning direction of the outer one; under the default non-zero winding fill the
                // band between them is filled and the inside stays empty, giving a ring.
                path.moveTo(75.0F, 42.03F);
                path.cubicTo(56.82F, 42.03F, 42.03F, 56.82F, 42.03F, 75.0F);
                path.cubicTo(42.03F, 93.18F, 56.82F, 107.98F, 75.0F, 107.98F);
                path.cubicTo(93.18F, 107.98F, 107.97F, 93.18F, 107.97F, 75.0F);
                path.cubicTo(107.97F, 56.82F, 93.18F, 42.03F, 75.0F, 42.03F);
                path.close();
                // Lower half-disc from x 52.61 to 97.39, curving down to y 97.48 and closed along
                // y 75.08; it lies in the ring's empty middle and is filled there.
                path.moveTo(97.39F, 75.08F);
                path.cubicTo(97.39F, 87.45F, 87.37F, 97.48F, 75.0F, 97.48F);
                path.cubicTo(62.63F, 97.48F, 52.61F, 87.45F, 52.61F, 75.08F);
                path.lineTo(75.0F, 75.08F);
                path.lineTo(97.39F, 75.08F);
                path.close();
                // Dot of radius about 3.65 around (65.66, 61.9).
                path.moveTo(65.66F, 58.25F);
                path.cubicTo(67.67F, 58.25F, 69.31F, 59.89F, 69.31F, 61.9F);
                path.cubicTo(69.31F, 63.92F, 67.67F, 65.56F, 65.66F, 65.56F);
                path.cubicTo(63.64F, 65.56F, 62.01F, 63.92F, 62.01F, 61.9F);
                path.cubicTo(62.01F, 59.89F, 63.64F, 58.25F, 65.66F, 58.25F);
                path.close();
                // Matching dot around (84.34, 61.9); this last contour is left open and closed
                // after the switch.
                path.moveTo(84.34F, 58.25F);
                path.cubicTo(86.36F, 58.25F, 87.99F, 59.89F, 87.99F, 61.9F);
                path.cubicTo(87.99F, 63.92F, 86.36F, 65.56F, 84.34F, 65.56F);
                path.cubicTo(82.33F, 65.56F, 80.69F, 63.92F, 80.69F, 61.9F);
                path.cubicTo(80.69F, 59.89F, 82.33F, 58.25F, 84.34F, 58.25F);
                break;

            // Two contours: a small rounded drop at the bottom, x 56.65 to 65.09 and y 103.9 to
            // 111, and a larger outline above it.
            case ICON_PASTEL:
                iconRect.set(44F, 38F, 106F, 111F);
                path.reset();
                // The drop is built from many short curves that pinch to a rounded point at y 111
                // and end flat along y 103.9.
                path.moveTo(60.87F, 111.0F);
                path.lineTo(60.86F, 111.0F);
                path.cubicTo(60.59F, 111.0F, 60.45F, 110.87F, 60.24F, 110.69F);
                path.cubicTo(59.44F, 110.05F, 58.84F, 109.12F, 58.39F, 108.43F);
                path.cubicTo(57.94F, 107.74F, 57.68F, 107.32F, 57.39F, 106.73F);
                path.cubicTo(57.29F, 106.54F, 57.23F, 106.41F, 57.16F, 106.27F);
                path.cubicTo(57.12F, 106.18F, 57.07F, 106.09F, 57.03F, 105.99F);
                path.cubicTo(57.02F, 105.97F, 57.02F, 105.96F, 57.01F, 105.94F);
                path.cubicTo(56.99F, 105.91F, 56.98F, 105.88F, 56.96F, 105.84F);
                path.cubicTo(56.9F, 105.71F, 56.85F, 105.58F, 56.8F, 105.46F);
                path.cubicTo(56.72F, 105.26F, 56.68F, 104.97F, 56.66F, 104.69F);
                path.lineTo(56.66F, 104.63F);
                path.cubicTo(56.66F, 104.55F, 56.66F, 104.48F, 56.66F, 104.41F);
                path.cubicTo(56.65F, 104.35F, 56.65F, 104.31F, 56.65F, 104.26F);
                path.lineTo(56.65F, 103.9F);
                path.lineTo(65.09F, 103.9F);
                path.lineTo(65.09F, 104.26F);
                path.cubicTo(65.09F, 104.34F, 65.09F, 104.42F, 65.08F, 104.5F);
                path.cubicTo(65.08F, 104.53F, 65.07F, 104.56F, 65.07F, 104.6F);
                path.cubicTo(65.05F, 104.9F, 65.02F, 105.24F, 64.93F, 105.46F);
                path.cubicTo(64.91F, 105.52F, 64.87F, 105.6F, 64.84F, 105.66F);
                path.cubicTo(64.8F, 105.79F, 64.75F, 105.92F, 64.69F, 106.04F);
                path.cubicTo(64.67F, 106.06F, 64.65F, 106.09F, 64.64F, 106.11F);
                path.cubicTo(64.56F, 106.29F, 64.47F, 106.47F, 64.35F, 106.73F);
                path.cubicTo(64.04F, 107.32F, 63.8F, 107.74F, 63.35F, 108.43F);
                path.cubicTo(62.89F, 109.12F, 62.29F, 110.05F, 61.5F, 110.69F);
                path.cubicTo(61.28F, 110.87F, 61.14F, 111.0F, 60.87F, 111.0F);
                path.close();
                // Larger outline: a horizontal arm starting at x 48.4 along y 79.33 to 87.67, a
                // stem from x 56.65 to 65.09 down to y 98.24, and an arc reaching x 106 at the
                // right and y 38 at the top; left open and closed after the switch.
                path.moveTo(48.4F, 87.67F);
                path.cubicTo(48.28F, 87.67F, 48.16F, 87.67F, 48.05F, 87.67F);
                path.cubicTo(45.71F, 87.57F, 43.91F, 85.62F, 44.0F, 83.32F);
                path.cubicTo(44.1F, 81.02F, 46.07F, 79.24F, 48.4F, 79.33F);
                path.lineTo(56.65F, 79.33F);
                path.lineTo(56.65F, 75.27F);
                path.cubicTo(56.62F, 72.96F, 58.48F, 71.07F, 60.8F, 71.04F);
                path.lineTo(60.92F, 71.04F);
                path.cubicTo(63.26F, 71.07F, 65.11F, 72.96F, 65.09F, 75.27F);
                path.lineTo(65.09F, 79.33F);
                path.lineTo(80.35F, 79.33F);
                path.cubicTo(81.96F, 79.33F, 86.98F, 78.89F, 90.86F, 76.8F);
                path.cubicTo(94.73F, 74.71F, 97.77F, 71.73F, 97.56F, 64.24F);
                path.cubicTo(97.36F, 57.65F, 95.1F, 53.51F, 91.7F, 50.68F);
                path.cubicTo(88.28F, 47.85F, 83.4F, 46.34F, 77.75F, 46.34F);
                path.cubicTo(70.62F, 46.34F, 68.24F, 48.98F, 66.69F, 51.7F);
                path.cubicTo(65.18F, 54.39F, 65.1F, 57.1F, 65.1F, 57.17F);
                path.lineTo(65.1F, 60.21F);
                path.cubicTo(65.09F, 62.51F, 63.21F, 64.37F, 60.89F, 64.38F);
                path.cubicTo(58.55F, 64.38F, 56.66F, 62.51F, 56.66F, 60.21F);
                path.lineTo(56.66F, 57.13F);
                path.cubicTo(56.66F, 57.13F, 56.63F, 52.4F, 59.33F, 47.63F);
                path.cubicTo(62.03F, 42.86F, 68.09F, 38.0F, 77.75F, 38.0F);
                path.cubicTo(84.91F, 38.0F, 91.83F, 39.91F, 97.11F, 44.29F);
                path.cubicTo(102.4F, 48.67F, 105.74F, 55.49F, 105.99F, 64.01F);
                path.cubicTo(106.29F, 74.24F, 100.77F, 80.96F, 94.88F, 84.13F);
                path.cubicTo(89.07F, 87.25F, 83.2F, 87.66F, 80.46F, 87.67F);
                path.lineTo(65.09F, 87.67F);
                path.lineTo(65.09F, 98.24F);
                path.lineTo(56.65F, 98.24F);
                path.lineTo(56.65F, 87.67F);
                path.lineTo(48.4F, 87.67F);
                break;

            // Globe inside the box 39 to 111: panels first, then the outer circle.
            case ICON_GLOBE:
                iconRect.set(39F, 39F, 111F, 111F);
                path.reset();
                // Each closed contour from here is one panel. The gaps at x 73.56 to 76.44 and y
                // 73.56 to 76.44 form the central cross between panels.
                path.moveTo(100.59F, 95.99F);
                path.cubicTo(97.36F, 94.21F, 93.93F, 92.76F, 90.34F, 91.68F);
                path.cubicTo(91.5F, 87.09F, 92.19F, 81.92F, 92.29F, 76.44F);
                path.lineTo(108.08F, 76.44F);
                path.cubicTo(107.77F, 83.84F, 105.01F, 90.62F, 100.59F, 95.99F);
                path.close();
                path.moveTo(82.71F, 107.2F);
                path.cubicTo(85.51F, 104.3F, 87.87F, 99.87F, 89.55F, 94.45F);
                path.cubicTo(92.71F, 95.41F, 95.74F, 96.66F, 98.61F, 98.2F);
                path.cubicTo(94.33F, 102.56F, 88.85F, 105.73F, 82.71F, 107.2F);
                path.close();
                path.moveTo(76.44F, 107.89F);
                path.lineTo(76.44F, 92.31F);
                path.cubicTo(79.99F, 92.42F, 83.43F, 92.89F, 86.76F, 93.69F);
                path.cubicTo(84.26F, 101.63F, 80.32F, 106.82F, 76.44F, 107.89F);
                path.close();
                path.moveTo(76.44F, 76.44F);
                path.lineTo(89.4F, 76.44F);
                path.cubicTo(89.29F, 81.79F, 88.62F, 86.68F, 87.55F, 90.92F);
                path.cubicTo(83.97F, 90.05F, 80.26F, 89.54F, 76.44F, 89.44F);
                path.lineTo(76.44F, 76.44F);
                path.close();
                path.moveTo(76.44F, 60.54F);
                path.cubicTo(80.26F, 60.44F, 83.97F, 59.93F, 87.55F, 59.06F);
                path.cubicTo(88.62F, 63.3F, 89.29F, 68.2F, 89.4F, 73.56F);
                path.lineTo(76.44F, 73.56F);
                path.lineTo(76.44F, 60.54F);
                path.close();
                path.moveTo(76.44F, 42.11F);
                path.cubicTo(80.32F, 43.18F, 84.26F, 48.35F, 86.76F, 56.29F);
                path.cubicTo(83.43F, 57.1F, 79.99F, 57.56F, 76.44F, 57.66F);
                path.lineTo(76.44F, 42.11F);
                path.close();
                path.moveTo(98.6F, 51.79F);
                path.cubicTo(95.74F, 53.32F, 92.71F, 54.58F, 89.55F, 55.53F);
                path.cubicTo(87.87F, 50.12F, 85.51F, 45.7F, 82.71F, 42.79F);
                path.cubicTo(88.84F, 44.26F, 94.32F, 47.44F, 98.6F, 51.79F);
                path.close();
                path.moveTo(100.58F, 53.99F);
                path.cubicTo(105.0F, 59.37F, 107.77F, 66.15F, 108.08F, 73.56F);
                path.lineTo(92.29F, 73.56F);
                path.cubicTo(92.19F, 68.07F, 91.5F, 62.9F, 90.33F, 58.31F);
                path.cubicTo(93.93F, 57.22F, 97.35F, 55.77F, 100.58F, 53.99F);
                path.close();
                path.moveTo(73.56F, 57.66F);
                path.cubicTo(69.99F, 57.56F, 66.51F, 57.09F, 63.16F, 56.27F);
                path.cubicTo(65.68F, 48.29F, 69.66F, 43.09F, 73.56F, 42.07F);
                path.lineTo(73.56F, 57.66F);
                path.close();
                path.moveTo(73.56F, 73.56F);
                path.lineTo(60.52F, 73.56F);
                path.cubicTo(60.62F, 68.19F, 61.29F, 63.29F, 62.36F, 59.04F);
                path.cubicTo(65.97F, 59.93F, 69.72F, 60.44F, 73.56F, 60.54F);
                path.lineTo(73.56F, 73.56F);
                path.close();
                path.moveTo(73.56F, 89.44F);
                path.cubicTo(69.72F, 89.54F, 65.97F, 90.05F, 62.36F, 90.94F);
                path.cubicTo(61.29F, 86.69F, 60.62F, 81.8F, 60.52F, 76.44F);
                path.lineTo(73.56F, 76.44F);
                path.lineTo(73.56F, 89.44F);
                path.close();
                path.moveTo(73.56F, 107.92F);
                path.cubicTo(69.65F, 106.9F, 65.68F, 101.7F, 63.15F, 93.71F);
                path.cubicTo(66.51F, 92.89F, 69.99F, 92.42F, 73.56F, 92.31F);
                path.lineTo(73.56F, 107.92F);
                path.close();
                path.moveTo(51.39F, 98.2F);
                path.cubicTo(54.23F, 96.68F, 57.23F, 95.43F, 60.36F, 94.47F);
                path.cubicTo(62.04F, 99.87F, 64.39F, 104.28F, 67.17F, 107.18F);
                path.cubicTo(61.08F, 105.69F, 55.64F, 102.52F, 51.39F, 98.2F);
                path.close();
                path.moveTo(49.41F, 96.0F);
                path.cubicTo(44.99F, 90.62F, 42.23F, 83.84F, 41.92F, 76.44F);
                path.lineTo(57.61F, 76.44F);
                path.cubicTo(57.72F, 81.93F, 58.42F, 87.11F, 59.58F, 91.7F);
                path.cubicTo(56.02F, 92.78F, 52.62F, 94.23F, 49.41F, 96.0F);
                path.close();
                path.moveTo(49.41F, 54.0F);
                path.cubicTo(52.62F, 55.77F, 56.02F, 57.21F, 59.58F, 58.29F);
                path.cubicTo(58.42F, 62.88F, 57.72F, 68.06F, 57.61F, 73.56F);
                path.lineTo(41.92F, 73.56F);
                path.cubicTo(42.23F, 66.15F, 44.99F, 59.37F, 49.41F, 54.0F);
                path.close();
                path.moveTo(67.17F, 42.82F);
                path.cubicTo(64.39F, 45.72F, 62.04F, 50.12F, 60.36F, 55.5F);
                path.cubicTo(57.24F, 54.55F, 54.24F, 53.3F, 51.4F, 51.79F);
                path.cubicTo(55.65F, 47.46F, 61.09F, 44.3F, 67.17F, 42.82F);
                path.close();
                // Outer circle of radius 36 around (75,75), the last contour, left open and closed
                // after the switch.
                path.moveTo(75.0F, 39.0F);
                path.lineTo(74.91F, 39.0F);
                path.cubicTo(55.07F, 39.05F, 39.0F, 55.14F, 39.0F, 75.0F);
                path.cubicTo(39.0F, 94.84F, 55.07F, 110.94F, 74.91F, 110.99F);
                path.lineTo(74.92F, 110.99F);
                path.lineTo(74.95F, 111.0F);
                path.lineTo(75.0F, 111.0F);
                path.cubicTo(94.88F, 111.0F, 111.0F, 94.88F, 111.0F, 75.0F);
                path.cubicTo(111.0F, 55.11F, 94.88F, 39.0F, 75.0F, 39.0F);
                break;

            // Three letters in one path, spanning x 27.83 to 123 and y 56.48 to 94; contours are
            // appended C, A, B, then the counters.
            case ICON_ABC:
                iconRect.set(27.83F, 56.48F, 123.0F, 94.0F);
                path.reset();
                // The C, from x 93.17 to 123, drawn first although it is last in reading order.
                path.moveTo(110.28F, 56.48F);
                path.cubicTo(99.65F, 56.48F, 93.17F, 62.5F, 93.17F, 75.17F);
                path.cubicTo(93.17F, 88.32F, 99.65F, 94.0F, 110.28F, 94.0F);
                path.cubicTo(115.32F, 94.0F, 120.15F, 91.71F, 122.56F, 88.29F);
                path.cubicTo(122.78F, 87.97F, 123.0F, 87.72F, 123.0F, 87.29F);
                path.cubicTo(123.0F, 86.33F, 122.23F, 85.58F, 121.25F, 85.58F);
                path.cubicTo(120.81F, 85.58F, 120.17F, 85.76F, 119.78F, 86.3F);
                path.cubicTo(117.65F, 89.29F, 113.9F, 90.58F, 110.28F, 90.58F);
                path.cubicTo(101.84F, 90.58F, 96.98F, 86.29F, 96.98F, 75.17F);
                path.cubicTo(96.98F, 64.69F, 101.84F, 59.76F, 110.28F, 59.76F);
                path.cubicTo(114.39F, 59.76F, 117.92F, 61.81F, 119.78F, 64.33F);
                path.cubicTo(120.22F, 64.86F, 120.75F, 65.04F, 121.25F, 65.04F);
                path.cubicTo(122.23F, 65.04F, 123.0F, 64.29F, 123.0F, 63.33F);
                path.cubicTo(123.0F, 62.95F, 122.84F, 62.56F, 122.56F, 62.19F);
                path.cubicTo(119.98F, 58.71F, 115.48F, 56.48F, 110.28F, 56.48F);
                path.close();
                // Outer outline of the A: two legs meeting at the top near x 43.18, with a
                // crossbar at y 82.58.
                path.moveTo(43.18F, 56.76F);
                path.cubicTo(42.19F, 56.76F, 41.7F, 57.41F, 41.42F, 58.05F);
                path.lineTo(28.12F, 91.0F);
                path.cubicTo(28.01F, 91.22F, 27.83F, 91.64F, 27.83F, 91.86F);
                path.cubicTo(27.83F, 92.82F, 28.69F, 93.57F, 29.73F, 93.57F);
                path.cubicTo(30.66F, 93.57F, 31.36F, 92.98F, 31.63F, 92.29F);
                path.lineTo(35.58F, 82.58F);
                path.lineTo(50.78F, 82.58F);
                path.lineTo(54.73F, 92.43F);
                path.cubicTo(55.0F, 93.12F, 55.7F, 93.57F, 56.63F, 93.57F);
                path.cubicTo(57.78F, 93.57F, 58.53F, 92.82F, 58.53F, 91.86F);
                path.cubicTo(58.53F, 91.7F, 58.48F, 91.27F, 58.38F, 91.0F);
                path.lineTo(44.93F, 58.05F);
                path.cubicTo(44.66F, 57.41F, 44.11F, 56.76F, 43.18F, 56.76F);
                path.close();
                // Outer outline of the B, from x 64.37 to 88.5.
                path.moveTo(66.28F, 57.19F);
                path.cubicTo(65.29F, 57.19F, 64.37F, 58.03F, 64.37F, 59.05F);
                path.lineTo(64.37F, 91.43F);
                path.cubicTo(64.37F, 92.45F, 65.29F, 93.14F, 66.28F, 93.14F);
                path.lineTo(77.24F, 93.14F);
                path.cubicTo(84.47F, 93.14F, 88.5F, 89.07F, 88.5F, 82.87F);
                path.cubicTo(88.5F, 77.69F, 85.42F, 74.99F, 81.48F, 74.03F);
                path.cubicTo(84.55F, 73.17F, 86.74F, 70.28F, 86.74F, 66.75F);
                path.cubicTo(86.74F, 60.98F, 83.36F, 57.19F, 75.63F, 57.19F);
                path.lineTo(66.28F, 57.19F);
                path.close();
                // Upper counter of the B. Each counter is traced in the reverse turning direction
                // of its letter's outline, so the default winding fill leaves it as a hole.
                path.moveTo(68.18F, 60.47F);
                path.lineTo(75.49F, 60.47F);
                path.cubicTo(80.58F, 60.47F, 82.94F, 62.9F, 82.94F, 66.75F);
                path.cubicTo(82.94F, 70.49F, 80.36F, 72.89F, 75.49F, 72.89F);
                path.lineTo(68.18F, 72.89F);
                path.lineTo(68.18F, 60.47F);
                path.close();
                // Triangular counter of the A, between the legs above the crossbar.
                path.moveTo(43.18F, 62.9F);
                path.lineTo(49.75F, 79.3F);
                path.lineTo(36.74F, 79.3F);
                path.lineTo(43.18F, 62.9F);
                path.close();
                // Lower counter of the B, left open and closed after the switch.
                path.moveTo(68.18F, 76.02F);
                path.lineTo(77.09F, 76.02F);
                path.cubicTo(81.75F, 76.02F, 84.7F, 78.49F, 84.7F, 82.87F);
                path.cubicTo(84.7F, 87.2F, 82.08F, 89.86F, 77.09F, 89.86F);
                path.lineTo(68.18F, 89.86F);
                path.lineTo(68.18F, 76.02F);
                break;

            default:
                path = null;
                break;
        }

        // Closes the last contour of whichever glyph was built; several cases end without their
        // own close() and rely on this call.
        path.close();
        // Clears any flags, style or color left on the shared paint before the three settings
        // below are applied.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(iconColor);

        // Drawn under the translate and scale set above, so the 150-unit coordinates map into the
        // fitted frame.
        canvas.drawPath(path, paint);

        // Pops the matrix pushed by save(), so the caller's later drawing is unaffected by this
        // icon's translate and scale.
        canvas.restore();
    }

    /**
     * Values for drawIcon's which argument; each one selects one case of its switch.
     */
    public static final int ICON_SHIFT = 0x01;
    public static final int ICON_CAPSLOCK = 0x02;
    public static final int ICON_BACKSPACE = 0x03;
    public static final int ICON_EMOJI = 0x04;
    public static final int ICON_PASTEL = 0x05;
    public static final int ICON_GLOBE = 0x06;
    public static final int ICON_ABC = 0x07;

    /**
     * Computes into result where rect should sit inside target. Stretch copies target exactly,
     * while the other behaviors scale rect uniformly and center it on target, so the result may be
     * smaller than target or spill past its edges. Only result is written; rect and target are
     * only read.
     */
    public static void resizingBehaviorApply(ResizingBehavior behavior, RectF rect, RectF target, RectF result) {
        // When target equals rect, or target is null, result is a plain copy of rect with no
        // scaling; for drawIcon, a 0,0,150,150 frame therefore draws the icon at its native size.
        if (rect.equals(target) || target == null) {
            result.set(rect);
            return;
        }
        
        // Stretch ignores aspect ratio, so drawIcon later applies different x and y scale factors.
        if (behavior == ResizingBehavior.Stretch) {
            result.set(target);
            return;
        }

        // Per-axis ratio of target size to rect size; abs keeps the ratios positive if a width or
        // height is negative because left exceeds right.
        float xRatio = Math.abs(target.width() / rect.width());
        float yRatio = Math.abs(target.height() / rect.height());
        // Example with a 300x200 target and the 150x150 rect: xRatio is 2 and yRatio about 1.333.
        // AspectFit takes 1.333 so the whole square fits, AspectFill takes 2 so the square covers
        // the target and overflows vertically, and Center keeps 1 whatever the target size.
        float scale = 0.0F;

        switch (behavior) {
            case AspectFit:
                scale = Math.min(xRatio, yRatio);
                break;
            case AspectFill:
                scale = Math.max(xRatio, yRatio);
                break;
            case Center:
                scale = 1.0F;
                break;
        }

        // The scaled size is centered on target. Continuing the example with the target at (0,0)
        // and center (150,100): AspectFit gives 200x200 at (50,0,250,200), AspectFill 300x300 at
        // (0,-50,300,250), and Center 150x150 at (75,25,225,175).
        float newWidth = Math.abs(rect.width() * scale);
        float newHeight = Math.abs(rect.height() * scale);
        result.set(
                target.centerX() - newWidth / 2.0F,
                target.centerY() - newHeight / 2.0F,
                target.centerX() + newWidth / 2.0F,
                target.centerY() + newHeight / 2.0F);
    }
}
