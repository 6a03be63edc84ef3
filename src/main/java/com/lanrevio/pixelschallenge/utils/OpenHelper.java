package com.lanrevio.pixelschallenge.utils;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.lanrevio.pixelschallenge.analytics.ga.GaCustomDimValues;

/**
 * Tells how the app was opened, for the analytics.
 */
public class OpenHelper {

    /**
     * Push notifications of the app open it with a "LOCALYTICS_PUSH" extra.
     */
    private static final String EXTRA_PUSH = "LOCALYTICS_PUSH";

    /**
     * @return open_from_notif from a push, open_from_browser from a link, open_classic otherwise
     */
    public static String getGAOpeningTypeFrom(AppCompatActivity activity) {
        Intent intent = activity.getIntent();
        if (intent != null && intent.hasExtra(EXTRA_PUSH)) {
            return GaCustomDimValues.OPEN_FROM_NOTIF;
        } else if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            return GaCustomDimValues.OPEN_FROM_BROWSER;
        }
        return GaCustomDimValues.OPEN_CLASSIC;
    }
}
