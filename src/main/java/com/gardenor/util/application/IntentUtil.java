package com.gardenor.util.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.gardenor.util.collection.IterUtil;

import java.util.Collections;
import java.util.List;

/**
 * Utilities to manage Intent
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class IntentUtil {

    /**
     * Determines if an intent is available
     * <p>
     * The Intent is considered as available if it can be handled by at least one activity
     *
     * @param context Context
     * @param intent Intent to test
     * @return true if the intent can be launched, false otherwise
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // True as soon as one activity can resolve the intent. A null intent is always false.
        return !IterUtil.isEmpty(getOpeningActivities(context, intent));
    }

    /**
     * Return list of applications that can open the intent provided
     *
     * @param context The context
     * @param intent Intent to test
     * @return list of {@link ResolveInfo resolved packages} and activities
     */
    public static List<ResolveInfo> getOpeningActivities(Context context, Intent intent) {
        // A null intent gives an empty list without touching the context. MATCH_DEFAULT_ONLY keeps
        // only activities in CATEGORY_DEFAULT, the ones startActivity can resolve.
        return intent == null ? Collections.<ResolveInfo>emptyList()
                              : context.getPackageManager()
                                       .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
