/*
 * Integer IDs for the supported social networks, with a source-only IntDef so lint checks that
 * values marked Provider are FACEBOOK or GOOGLE_PLUS.
 */
package com.gardenor.core.socialnetwork.models;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EasySocialNetworkProvider {
    public static final int FACEBOOK = 1;
    public static final int GOOGLE_PLUS = 2;

    @IntDef({FACEBOOK, GOOGLE_PLUS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Provider {
    }
}
