/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived first
 * passes the data, copied into a Bundle, to Localytics, then builds a notification from the
 * pc_title, pc_message, pc_link and pc_image keys. With an image URL, the picture is fetched on an
 * IO thread and the notification is posted from the main thread once the download succeeds or
 * fails. Without one it is posted at once. Tapping it opens UrlSchemeActivity with the link and
 * the push data as extras.
 */
package com.lanrevio.pixelschallenge.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.localytics.android.Localytics;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.UrlSchemeActivity;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class PCFirebaseMessagingService extends FirebaseMessagingService {

    // -------------------------------------
    // variables
    // -------------------------------------
    public final static String LOCALYTICS_PUSH = "LOCALYTICS_PUSH";
    /**
     * Extra keys put on the tracking intent by preparePendingIntent.
     */
    public static final String LOCALYTICS_NEEDS_TRACKING = "LOCALYTICS_NEEDS_TRACKING";
    public static final String LOCALYTICS_TRACKING_INTENT = "LOCALYTICS_TRACKING_INTENT";

    private static final String TAG = "PCFirebaseMessaging";

    /**
     * Keys read from the message's data payload; any of them may be absent, which gives null.
     */
    private static final String TITLE = "pc_title";
    private static final String MESSAGE = "pc_message";
    private static final String LINK = "pc_link";
    private static final String IMAGE = "pc_image";

    // -------------------------------------
    // lifecycle
    // -------------------------------------
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Push notification received");
        Map<String, String> data = remoteMessage.getData();

        Localytics.handlePushNotificationReceived(convertMapToBundle(data));
        handleNotification(data);
    }

    private Bundle convertMapToBundle(Map<String, String> data) {
        // A null map gives an empty Bundle rather than failing.
        Bundle bundle = new Bundle(data != null ? data.size() : 0);
        if (data != null) {
            Set<Map.Entry<String, String>> entries = data.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        return bundle;
    }

    private void handleNotification(final Map<String, String> data) {

        // get all values from the message data
        String title = data.get(TITLE);
        String message = data.get(MESSAGE);
        final String link = data.get(LINK);
        final String imageUrl = data.get(IMAGE);

        // Title and text set here may be null; the checks below replace an empty title with the
        // app name.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(PCFirebaseMessagingService.this)
                .setSmallIcon(R.drawable.ic_notif)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);

        // Lights, vibration and sound are combined into one bit mask for setDefaults.
        int defaults = Notification.DEFAULT_LIGHTS;
        defaults = defaults | Notification.DEFAULT_VIBRATE;
        defaults = defaults | Notification.DEFAULT_SOUND;
        builder.setDefaults(defaults);

        // A failed decode only loses the large icon; the notification is still built and posted.
        try {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        } catch (Exception e) {
            Log.w(TAG, "Unable to set large icon", e);
        }

        // Example: with no pc_title, the title becomes the app name and no ticker is set.
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
            builder.setTicker(title);
        } else {
            builder.setContentTitle(getString(R.string.app_name));
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setContentText(message);
        }

        // Only a null URL skips the download; any other value, even an empty one, goes to Picasso.
        if (imageUrl != null) {
            Observable.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    // Picasso's get() blocks until the image arrives, which is why the callable is
                    // subscribed on Schedulers.io().
                    return Picasso.with(getBaseContext()).load(imageUrl).get();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(@NonNull Bitmap bitmap) throws Exception {
                            // The style is applied on the main thread after the download, just
                            // before posting.
                            builder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bitmap));

                            onNotificationReady(builder, link, data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // A failed download still posts the notification, only without the big
                            // picture.
                            onNotificationReady(builder, link, data);
                        }
                    });
        } else {
            onNotificationReady(builder, link, data);
        }
    }

    private void onNotificationReady(NotificationCompat.Builder builder, String link, Map<String, String> data) {
        // set pending intent to track open with localytics
        PendingIntent intent = preparePendingIntent(link, convertMapToBundle(data));
        builder.setContentIntent(intent);

        // create and launch notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // The current time cast to int is the notification ID, so each push gets its own entry
            // instead of replacing the last; two posted in the same millisecond would share an ID.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed post, a non-empty link is recorded in Crashlytics under the key
            // "LargeImage".
            if (!TextUtils.isEmpty(link)) {
                Crashlytics.setString("LargeImage", link);
            }
        }
    }

    private PendingIntent preparePendingIntent(String deeplink, Bundle data) {
        Intent trackingIntent = new Intent(this.getApplicationContext(), UrlSchemeActivity.class);
        // The extra is null when pc_link was absent.
        trackingIntent.putExtra("DEEPLINK", deeplink);

        Intent pushData = new Intent();
        pushData.putExtras(data);
        // The push payload is nested as an Intent extra so it can be read separately from the deep
        // link.
        trackingIntent.putExtra(LOCALYTICS_TRACKING_INTENT, pushData);
        trackingIntent.putExtra(LOCALYTICS_PUSH, true);
        trackingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A request code taken from the time gives each notification its own PendingIntent, so a
        // newer push does not rewrite the extras of an older notification.
        return PendingIntent.getActivity(this.getBaseContext(),
                (int) System.currentTimeMillis() /* Request code */, trackingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
