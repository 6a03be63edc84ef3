package com.gardenor.util.unit;

import android.content.Context;
import android.support.annotation.NonNull;

import com.gardenor.util.screen.ScreenUtil;

/**
 * Both conversions throw on a null context through getDensity.
 */
public class ConversionUtil {

    /**
     * Convert a dimension in dp to a dimension in pixel (px)
     */
    public static int dpToPx(@NonNull final Context context, final float dpSize) {
        final float scale = ScreenUtil.getDensity(context);
        // Adding 0.5 before truncation rounds to nearest, e.g. 10dp at density 1.5 gives 15.5, so
        // 15.
        return (int) ((dpSize * scale) + 0.5f);
    }

    /**
     * Convert a dimension in pixel (px) to a dimension in dp
     */
    public static float pxToDp(@NonNull final Context context, final int pxSize) {
        final float scale = ScreenUtil.getDensity(context);
        // The result stays fractional, so no rounding offset like dpToPx's is applied.
        return pxSize / scale;
    }
}
