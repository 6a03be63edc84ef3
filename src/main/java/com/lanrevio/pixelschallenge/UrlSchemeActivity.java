package com.lanrevio.pixelschallenge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gardenor.core.deeplink.exceptions.DeepLinkingException;
import com.lanrevio.pixelschallenge.firebase.DeepLinkManager;
import com.lanrevio.pixelschallenge.firebase.PCFirebaseMessagingService;
import com.localytics.android.Localytics;

/**
 * Entry point of the pixelschallenge:// links and of the push notifications: forwards the opening
 * of a push to Localytics, opens the screen the link names and finishes.
 */
public class UrlSchemeActivity extends Activity {

    public static final String KEY_DEEPLINK = "DEEPLINK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Only an opened push carries the tracking intent.
        if (intent.getBooleanExtra(PCFirebaseMessagingService.LOCALYTICS_PUSH, false)) {
            Intent trackingIntent = intent.getParcelableExtra(PCFirebaseMessagingService.LOCALYTICS_TRACKING_INTENT);
            if (trackingIntent != null) {
                Localytics.handlePushNotificationOpened(trackingIntent);
            }
        }

        // A link opened from outside comes as the intent data, a push gives it as an extra
        Uri deepLink = intent.getData();
        // The intent data wins over the extra.
        if (deepLink == null && intent.getStringExtra(KEY_DEEPLINK) != null) {
            deepLink = Uri.parse(intent.getStringExtra(KEY_DEEPLINK));
        }

        try {
            // deepLink is null when the intent has neither data nor extra.
            DeepLinkManager.getInstance().openFromUri(this, deepLink);
        }
        catch (DeepLinkingException e) {
            // A link that cannot be opened leads to the home screen.
            MainActivity.openMe(this, MainActivity.HOME_FRAGMENT);
        }
        // Finished in every case; this activity shows nothing itself.
        finish();
    }
}
