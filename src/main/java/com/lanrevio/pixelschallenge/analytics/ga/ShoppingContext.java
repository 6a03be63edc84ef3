/*
 * Limits shop-context String parameters, checked by lint only since retention is SOURCE, to the
 * three shop entry values GAHelper.Shop puts in dimension 8.
 */
package com.lanrevio.pixelschallenge.analytics.ga;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({ShoppingContext.FROM_SETTINGS, ShoppingContext.FROM_EMPTY_WARNING, ShoppingContext.FROM_PLAYING})
@Retention(RetentionPolicy.SOURCE)
public @interface ShoppingContext {
    String FROM_SETTINGS = GaCustomDimValues.FROM_SETTINGS;
    String FROM_EMPTY_WARNING = GaCustomDimValues.FROM_EMPTY_WARNING;
    String FROM_PLAYING = GaCustomDimValues.FROM_PLAYING;
}
