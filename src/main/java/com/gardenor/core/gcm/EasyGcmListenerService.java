/*
 * Turns incoming GCM data bundles into system notifications, with bundle keys, icons, channel,
 * target intent, alert defaults and tracking left to subclasses. onMessageReceived tracks any
 * non-empty bundle and then calls sendNotification. That method reads the push through
 * extractPushInfo, waits for Glide to load the large icon and optional picture, picks a
 * big-picture or big-text style, attaches the open intent and posts the notification. Every Glide
 * target it starts is cleared in a finally block, whether posting succeeded or not. The
 * notification manager is fetched in onCreate, which therefore has to run before any message is
 * handled.
 */
package com.gardenor.core.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public abstract class EasyGcmListenerService extends GcmListenerService {
    private static final String TAG = "EasyGcmListenerService";

    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Cached once; sendNotification posts through this field.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Null or empty bundles are dropped without tracking.
        if (data != null && !data.isEmpty()) {
            trackNotificationReceived(data);
            sendNotification(data);
        }
    }

    protected EasyPushInfo extractPushInfo(@NonNull Bundle data) {
        // A push counts only if it has a title; without one this returns null and nothing is
        // shown. Message, link and image may each be null.
        return data.getString(getTitleKey()) != null ? new EasyPushInfo(data.getString(getTitleKey()), data.getString(getMessageKey()), data.getString(getLinkKey()), data.getString(getImageKey())) : null;
    }

    protected void sendNotification(@NonNull Bundle data) {
        EasyPushInfo pushInfo = extractPushInfo(data);

        // Holds every Glide request so the finally block can release them even when a later step
        // throws.
        List<FutureTarget<Bitmap>> targets = new ArrayList<>();
        try {
            if (pushInfo != null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getNotificationChannelId())
                        .setSmallIcon(getSmallIcon())
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                        .setAutoCancel(true)
                        .setContentTitle(pushInfo.getTitle())
                        .setTicker(pushInfo.getTitle());

                if (!TextUtils.isEmpty(pushInfo.getMessage())) {
                    builder.setContentText(pushInfo.getMessage());
                }
                // Sound, lights and vibration are set now; they are reset without vibration only
                // if posting fails below.
                setReminders(builder, false);

                // Set large icon
                try {
                    FutureTarget<Bitmap> target = Glide.with(this)
                            .load(Integer.valueOf(getLargeIcon()))
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    targets.add(target);
                    // get() waits until the bitmap is decoded; a failure is only logged and the
                    // notification goes out without a large icon.
                    builder.setLargeIcon(target.get());
                } catch (InterruptedException | ExecutionException e) {
                    Log.w(TAG, "Unable to set large icon", e);
                }

                // Set style
                NotificationCompat.Style style = null;
                if (!TextUtils.isEmpty(pushInfo.getImageUrl())) {
                    try {
                        FutureTarget<Bitmap> target = Glide.with(this)
                                .load(pushInfo.getImageUrl())
                                .asBitmap()
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        targets.add(target);
                        Bitmap bitmap = target.get();
                        // A null bitmap leaves style null, so the text style below takes over.
                        if (null != bitmap) {
                            style = new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bitmap)
                                    .setBigContentTitle(pushInfo.getTitle());
                            if (!TextUtils.isEmpty(pushInfo.getMessage())) {
                                ((NotificationCompat.BigPictureStyle) style).setSummaryText(pushInfo.getMessage());
                            }
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.w(TAG, "Unable to load push image", e);
                    }
                }
                // Used when there is no image URL, the load failed, or it gave no bitmap.
                if (style == null) {
                    style = new NotificationCompat.BigTextStyle()
                            .bigText(pushInfo.getMessage())
                            .setBigContentTitle(pushInfo.getTitle());
                    if (!TextUtils.isEmpty(pushInfo.getMessage())) {
                        ((NotificationCompat.BigTextStyle) style).setSummaryText(pushInfo.getMessage());
                    }
                }
                builder.setStyle(style);

                // Configure intent
                builder.setContentIntent(getContentIntent(pushInfo, data));
                // Send notification
                try {
                    // The id is the push's hashCode, which includes its creation time, so two
                    // pushes with identical text still produce separate notifications.
                    mNotificationManager.notify(NOTIF_TAG, pushInfo.hashCode(), builder.build());
                } catch (SecurityException e) {
                    // On SecurityException the same builder is rebuilt with vibration removed and
                    // posted once more; a second SecurityException escapes after the finally block
                    // runs.
                    setReminders(builder, true);
                    mNotificationManager.notify(NOTIF_TAG, pushInfo.hashCode(), builder.build());
                }
            }
        } finally {
            for (FutureTarget<Bitmap> target : targets) {
                Glide.clear(target);
            }
        }
    }

    protected PendingIntent getContentIntent(EasyPushInfo pushInfo, Bundle data) {
        // FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take
        // this intent's extras.
        final Intent openIntent = getNotificationIntentToOpen(pushInfo.getLink(), data);
        // The request code matches the notification id, so each notification keeps its own
        // pending intent and extras.
        return PendingIntent.getActivity(this, pushInfo.hashCode(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected void setReminders(NotificationCompat.Builder builder, boolean forceNoVibration) {
        // Lights are always included; sound and vibration follow the subclass, and
        // forceNoVibration drops vibration. E.g. sound on, vibration on, not forced gives
        // LIGHTS|SOUND|VIBRATE.
        int reminders = Notification.DEFAULT_LIGHTS;
        if (addSoundToNotification()) {
            reminders |= Notification.DEFAULT_SOUND;
        }
        if (!forceNoVibration && addVibrationToNotification()) {
            reminders |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(reminders);
    }

    protected abstract boolean addSoundToNotification();

    protected abstract boolean addVibrationToNotification();

    @NonNull
    protected abstract String getImageKey();

    @DrawableRes
    protected abstract int getLargeIcon();

    @NonNull
    protected abstract String getLinkKey();

    @NonNull
    protected abstract String getMessageKey();

    /**
     * Gets the raw link, possibly null, and the whole bundle; its result becomes the
     * notification's content intent.
     */
    protected abstract Intent getNotificationIntentToOpen(String link, Bundle push);

    protected abstract String getNotificationChannelId();

    @DrawableRes
    protected abstract int getSmallIcon();

    @NonNull
    protected abstract String getTitleKey();

    /**
     * Called for every non-empty bundle before any notification is tried, even when the push has
     * no title.
     */
    protected abstract void trackNotificationReceived(Bundle msg);

    /**
     * Shared by every notification posted here; together with the hash id it identifies one
     * notification.
     */
    protected static final String NOTIF_TAG = "push";
}
