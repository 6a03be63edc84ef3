/*
 * Passes a retry broadcast on to the download service: the Bundle stored under EXTRAS is copied
 * into a new service intent, both retry flags are set, and the service is started with a wake
 * lock.
 */
package com.gardenor.core.ads.immersive.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.gardenor.core.ads.immersive.services.EasyImmersiveDownloadService;

public class EasyImmersiveRetryReceiver extends WakefulBroadcastReceiver {
    public static final String EXTRAS = "extras";
    public static final String FROM_RETRY = "fromRetry";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle intentExtras = intent.getBundleExtra(EXTRAS);

        Intent downloadIntent = new Intent(context, EasyImmersiveDownloadService.class);
        downloadIntent.putExtras(intentExtras);
        // Both flags are set, so the service treats this like a connectivity retry and can also
        // tell it apart through FROM_RETRY.
        downloadIntent.putExtra(EasyImmersiveConnectionReceiver.FROM_CONNECTION_RETRY, true);
        downloadIntent.putExtra(FROM_RETRY, true);
        startWakefulService(context, downloadIntent);
    }
}
