/*
 * Integer constants for native placement, with source-retained IntDef annotations so lint accepts
 * only the listed values: position types ABSOLUTE, AFTER and NONE, and modes REPEATING and
 * SPECIFIC.
 */
package com.gardenor.core.recycler.interfaces;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EasyNativeConstants {
    int NATIVE_LOAD_THRESHOLD = 3;

    @IntDef({ABSOLUTE, AFTER, NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NativePositionType {
    }

    int ABSOLUTE = 0;
    int AFTER = 1;
    int NONE = 2;

    @IntDef({REPEATING, SPECIFIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpecificNativePositionMode {
    }

    int REPEATING = 0;

    int SPECIFIC = 1;
}
