package com.gardenor.core.ads.interstitial.models;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Enumeration listing interstitial dismissed states.
 */

public final class EasyInterstitialStatus {

    private EasyInterstitialStatus() {
    }

    /**
     * Source-only retention: callers get lint checks on these ints, nothing survives at runtime.
     */
    @IntDef({CLICKED, CLOSE_BUTTON, CLOSED, TIMEOUT, BACK_PRESSED, EXIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Values are distinct from 1 to 6; adding a status needs a new value and an entry in the
     * IntDef list.
     */
    public static final int CLICKED = 1;
    public static final int CLOSE_BUTTON = 2;
    public static final int CLOSED = 3;
    public static final int TIMEOUT = 4;
    public static final int BACK_PRESSED = 5;
    public static final int EXIT = 6;

}
