/*
 * Returns a typeface for a font file in the assets by delegating to FontDelegate.fromAssets.
 */
package com.lanrevio.pixelschallenge.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.gardenor.util.view.font.FontDelegate;

/**
 * Fonts of the assets, loaded once.
 */
public class Typefaces {

    public static Typeface get(Context context, String assetPath) {
        return FontDelegate.fromAssets(context, assetPath);
    }
}
