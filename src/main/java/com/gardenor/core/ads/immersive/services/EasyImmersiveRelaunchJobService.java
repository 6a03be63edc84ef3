/*
 * Turns a scheduled job into a download request: job extras become a type 0 intent for
 * EasyImmersiveDownloadService, with the fromRetry int mapped to a boolean. The intent is marked
 * fromConnectionRetry so the service completes the wake lock it is started with.
 */
package com.gardenor.core.ads.immersive.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.v4.content.WakefulBroadcastReceiver;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EasyImmersiveRelaunchJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        Intent service = new Intent(this, EasyImmersiveDownloadService.class);
        service.putExtra("type", 0);
        service.putExtra("adId", extras.getInt("adId"));
        service.putExtra("url", extras.getString("url"));
        service.putExtra("assetType", extras.getInt("assetType"));
        service.putExtra("fromConnectionRetry", true);
        service.putExtra("fromRetry", extras.getInt("fromRetry", 0) == 1);
        WakefulBroadcastReceiver.startWakefulService(this, service);
        // Returning false ends the job at once, since the service does the actual work.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
