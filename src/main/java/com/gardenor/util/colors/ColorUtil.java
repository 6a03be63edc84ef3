package com.gardenor.util.colors;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

/**
 * Static utility methods for colors.
 */
public final class ColorUtil {

    /**
     * Step between two websafe channel values (0x00, 0x33, 0x66, 0x99, 0xCC, 0xFF).
     */
    private static final int WEBSAFE_STEP = 0x33;

    private ColorUtil() {
        // Static utils only
    }

    /**
     * @param color  the source color
     * @param factor the factor applied to the alpha channel, 0.5f halves it
     * @return the color with its alpha multiplied by factor
     */
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        // Alpha 200 with factor 0.5f gives 100; factor 2 gives 400, clamped to 255.
        int alpha = clamp(Math.round(Color.alpha(color) * factor));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * @param color  the source color
     * @param factor the factor applied to the red, green and blue channels, below 1 darkens
     * @return the multiplied color, with the alpha of the source
     */
    @ColorInt
    public static int multiplyColor(@ColorInt int color, double factor) {
        // Each channel is rounded then clamped, e.g. red 200 times 1.5 gives 300, kept at 255.
        return Color.argb(Color.alpha(color),
                clamp((int) Math.round(Color.red(color) * factor)),
                clamp((int) Math.round(Color.green(color) * factor)),
                clamp((int) Math.round(Color.blue(color) * factor)));
    }

    /**
     * Parses a color string, as {@link Color#parseColor(String)} does ('#RRGGBB', '#AARRGGBB' or
     * a color name).
     *
     * @param colorString the string to parse
     * @return the color
     * @throws IllegalArgumentException if the string is null, empty or not a color
     */
    @ColorInt
    public static int parseColor(String colorString) {
        // Empty or null input is rejected here with the same exception type Color.parseColor
        // throws for a bad color.
        if (TextUtils.isEmpty(colorString)) {
            throw new IllegalArgumentException("Unknown color: " + colorString);
        }
        return Color.parseColor(colorString);
    }

    /**
     * @param color the source color
     * @return the opaque websafe color whose channels are the closest to the source ones
     */
    @ColorInt
    public static int getClosestWebsafeColor(@ColorInt int color) {
        return Color.rgb(toWebsafe(Color.red(color)), toWebsafe(Color.green(color)), toWebsafe(Color.blue(color)));
    }

    private static int toWebsafe(int channel) {
        // 128 / 51 = 2.51 rounds to 3, giving 153 (0x99); 255 maps to 5 * 51 = 255, so results
        // stay within 0 to 255.
        return Math.round(channel / (float) WEBSAFE_STEP) * WEBSAFE_STEP;
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}
