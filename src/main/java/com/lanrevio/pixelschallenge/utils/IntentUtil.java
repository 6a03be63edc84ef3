package com.lanrevio.pixelschallenge.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents started by the app.
 */
public class IntentUtil {

    /**
     * Opens the url in the browser of the device, if there is one.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when the context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a handling app, startActivity would throw ActivityNotFoundException.
        if (com.gardenor.util.application.IntentUtil.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }
}
