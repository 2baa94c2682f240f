/*
 * Static helpers for sizing and colors: one converts density-independent pixels to device pixels,
 * the other parses a hex color string into a packed ARGB int. The private constructor prevents
 * instances, and the two methods share no state.
 */
package com.zalmetia.colorpicker;

import android.content.Context;
import android.graphics.Color;

public class Util {
    private Util(){}

    /**
     * Multiplies by the display density and truncates toward zero, so 3 dp at density 1.5 gives
     * 4.5, returned as 4.
     */
    public static int dpToPx(Context c, int dp){
        return (int)((float)dp * c.getResources().getDisplayMetrics().density);
    }

    /**
     * Drops an optional leading '#', then the remaining length picks the layout. Components a
     * layout does not name keep their defaults, alpha 255 and color 0. Single-digit fields are not
     * doubled, so "fff" gives red, green and blue of 15 each, not 255. Any non-hex character makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int convertToColorInt(String argb) {
        if (argb.startsWith("#")) {
            argb = argb.substring(1);
        }

        int alpha = 255, red = 0, green = 0, blue = 0;

        // An empty string keeps the defaults, giving opaque black.
        if (argb.length() == 0) {

        } else if (argb.length() <= 2) {
            blue = Integer.parseInt(argb, 16);
        } else if (argb.length() == 3) {
            red = Integer.parseInt(argb.substring(0, 1), 16);
            green = Integer.parseInt(argb.substring(1, 2), 16);
            blue = Integer.parseInt(argb.substring(2, 3), 16);
        } else if (argb.length() == 4) {
            green = Integer.parseInt(argb.substring(0, 2), 16);
            blue = Integer.parseInt(argb.substring(2, 4), 16);
        } else if (argb.length() == 5) {
            red = Integer.parseInt(argb.substring(0, 1), 16);
            green = Integer.parseInt(argb.substring(1, 3), 16);
            blue = Integer.parseInt(argb.substring(3, 5), 16);
        } else if (argb.length() == 6) {
            red = Integer.parseInt(argb.substring(0, 2), 16);
            green = Integer.parseInt(argb.substring(2, 4), 16);
            blue = Integer.parseInt(argb.substring(4, 6), 16);
        } else if (argb.length() == 7) {
            // One leading digit becomes alpha, so "8ff0000" gives alpha 8 with full red.
            alpha = Integer.parseInt(argb.substring(0, 1), 16);
            red = Integer.parseInt(argb.substring(1, 3), 16);
            green = Integer.parseInt(argb.substring(3, 5), 16);
            blue = Integer.parseInt(argb.substring(5, 7), 16);
        } else if (argb.length() == 8) {
            alpha = Integer.parseInt(argb.substring(0, 2), 16);
            red = Integer.parseInt(argb.substring(2, 4), 16);
            green = Integer.parseInt(argb.substring(4, 6), 16);
            blue = Integer.parseInt(argb.substring(6, 8), 16);
        } else {
            // Too long to be a color: fully transparent black
            alpha = 0;
        }

        return Color.argb(alpha, red, green, blue);
    }
}
