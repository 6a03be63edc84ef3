package com.lanrevio.pixelschallenge.utils;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.lanrevio.pixelschallenge.analytics.ga.GaCustomDimValues;
import com.lanrevio.pixelschallenge.firebase.PCFirebaseMessagingService;

/**
 * Tells how the app was opened, for the analytics.
 */
public class OpenHelper {

    /**
     * @return open_from_notif from a push, open_from_browser from a link, open_classic otherwise
     */
    public static String getGAOpeningTypeFrom(AppCompatActivity activity) {
        Intent intent = activity.getIntent();
        // The push extra is checked first, so a push intent that also carries view data counts as
        // a notification.
        if (intent != null && intent.hasExtra(PCFirebaseMessagingService.LOCALYTICS_PUSH)) {
            return GaCustomDimValues.OPEN_FROM_NOTIF;
        } else if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            return GaCustomDimValues.OPEN_FROM_BROWSER;
        }
        return GaCustomDimValues.OPEN_CLASSIC;
    }
}
