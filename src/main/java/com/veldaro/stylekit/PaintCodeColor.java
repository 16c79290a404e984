/*
 * Static helpers on packed ARGB ints. Hue, saturation and value helpers convert to HSV, read or
 * replace one component, and convert back with the original alpha. Blending mixes each channel
 * linearly, and highlight and shadow blend toward white or black.
 */
package com.veldaro.stylekit;

import android.graphics.Color;

class PaintCodeColor extends Color {

    // - Extended color functions
    private static float[] ColorToHSV (int color) {
        // Filled by RGBToHSV as hue in degrees, then saturation and value, each from 0 to 1.
        float[] result = new float[3];
        RGBToHSV(red(color), green(color), blue(color),result);
        return result;
    }

    public static int colorByChangingHue (int color, float hue) {
        float[] hsv = ColorToHSV(color);
        hsv[0] = hue;
        return HSVToColor(alpha(color), hsv);
    }

    public static int colorByChangingSaturation (int color, float saturation) {
        float[] hsv = ColorToHSV(color);
        hsv[1] = saturation;
        return HSVToColor(alpha(color), hsv);
    }

    public static int colorByChangingValue (int color, float value) {
        float[] hsv = ColorToHSV(color);
        hsv[2] = value;
        return HSVToColor(alpha(color), hsv);
    }

    public static float hue (int color) {
        return ColorToHSV(color)[0];
    }

    public static float saturation (int color) {
        return ColorToHSV(color)[1];
    }

    public static float brightness (int color) {
        return ColorToHSV(color)[2];
    }

    public static int colorByChangingAlpha (int color, int alpha) {
        return argb(alpha, red(color), green(color), blue(color));
    }

    public static int colorByBlendingColors(int color1, float ratio, int color2) {
        // A ratio of 0 gives color1 and 1 gives color2. For example, red channels 200 and 100 at
        // ratio 0.25 give 200*0.75 + 100*0.25 = 175. The cast truncates any fraction.
        int a = (int)(alpha(color1) * (1.f - ratio) + alpha(color2) * ratio);
        int r = (int)(red(color1) * (1.f - ratio) + red(color2) * ratio);
        int g = (int)(green(color1) * (1.f - ratio) + green(color2) * ratio);
        int b = (int)(blue(color1) * (1.f - ratio) + blue(color2) * ratio);
        return argb(a, r, g, b);
    }

    public static int colorByApplyingHighlight(int color, float ratio) {
        // White takes this color's alpha, so the blend moves mainly the RGB channels toward white.
        return colorByBlendingColors(color, ratio, colorByChangingAlpha(Color.WHITE, alpha(color)));
    }

    public static int colorByApplyingShadow(int color, float ratio) {
        return colorByBlendingColors(color, ratio, colorByChangingAlpha(Color.BLACK, alpha(color)));
    }


}
