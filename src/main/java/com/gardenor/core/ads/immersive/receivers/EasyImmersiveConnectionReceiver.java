/*
 * Retries queued downloads when connectivity returns. Once the active network is connected or
 * connecting, it reads every row with status 3 from the provider's download table. For each row it
 * starts the download service with type 0, the row's adId, url and assetType, and the retry flag.
 */
package com.gardenor.core.ads.immersive.receivers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.gardenor.core.ads.immersive.providers.EasyImmersiveContentProvider;
import com.gardenor.core.ads.immersive.services.EasyImmersiveDownloadService;

public class EasyImmersiveConnectionReceiver extends WakefulBroadcastReceiver
 {
    /**
     * Intent extra key marking a download request as a retry; EasyImmersiveRetryReceiver sets it
     * as well.
     */
    public static final String FROM_CONNECTION_RETRY = "fromConnectionRetry";

    @Override
    public void onReceive(Context context, Intent intent) {
        // On each connection occurred
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, and then nothing is retried.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Check if it is a connection
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            Cursor c = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // Downloads waiting for a retry have status 3
                c = contentResolver.query(EasyImmersiveContentProvider.getDownloadUri(context),
                        new String[] {"adId",
                                "url",
                                "assetType" }, "status = ?"
                        , new String[] {Integer.toString(3)}, null);

                // The query can return null, which skips the loop; a cursor with no rows starts no
                // service.
                if (c != null ) {
                    // Column indexes are looked up once, before the loop, and reused for every
                    // row.
                    int idIndex = c.getColumnIndex("adId");
                    int urlIndex = c.getColumnIndex("url");
                    int typeIndex = c.getColumnIndex("assetType");

                    // Retry downloads
                    while (c.moveToNext()) {

                        int adId = c.getInt(idIndex);
                        String url = c.getString(urlIndex);
                        int assetType = c.getInt(typeIndex);

                        Intent downloadIntent = new Intent(context, EasyImmersiveDownloadService.class);
                        downloadIntent.putExtra("type", 0);
                        downloadIntent.putExtra("adId", adId);
                        downloadIntent.putExtra("url", url);
                        downloadIntent.putExtra("assetType", assetType);
                        downloadIntent.putExtra(FROM_CONNECTION_RETRY, true);
                        // Holds a wake lock until the service releases it with
                        // completeWakefulIntent, so the service must make that call for each
                        // intent.
                        startWakefulService(context, downloadIntent);

                    }
                }
            }
            finally {
                // Closing in finally releases the cursor even when starting a service throws
                // partway through the rows.
                if (c != null) {
                    c.close();
                }
            }
        }
    }
}
