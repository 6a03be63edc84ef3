/*
 * Notification service that, when a suitable activity is in front, shows the push as a snackbar in
 * that activity instead. onMessageReceived picks the activity through getCurrentActivity, tracks
 * the push and posts sendSnackbar to the UI thread. The snackbar anchors on the first
 * CoordinatorLayout found under the content view, or on the content view itself. With no such
 * activity, the parent's notification path runs. sendSnackbar in turn posts a notification on a
 * new thread when it lacks the text, link or intent it needs.
 */
package com.gardenor.core.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import com.gardenor.core.application.managers.EasyApplicationStateManager;
import com.gardenor.core.splash.activities.EasySplashActivity;
import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.view.ViewUtil;

import java.util.List;

public abstract class EasySnackbarGcmListenerService extends EasyGcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        if (data != null && !data.isEmpty()) {
            final Activity activity = getCurrentActivity();
            if (activity != null) {
                // Tracked here because the early return below skips the parent, which would
                // otherwise track it.
                trackNotificationReceived(data);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null content view ends the push with neither snackbar nor
                        // notification.
                        View rootView = activity.findViewById(android.R.id.content);
                        if (rootView != null) {
                            List<CoordinatorLayout> coordinatorLayouts = ViewUtil.findViews(rootView, CoordinatorLayout.class);
                            // Takes the first CoordinatorLayout in the order ViewUtil returns
                            // them, or the content view when there is none.
                            View view = IterUtil.isEmpty(coordinatorLayouts) ? rootView : coordinatorLayouts.get(0);
                            sendSnackbar(activity, view, data);
                        }
                    }
                });
                // The early return keeps the parent from also posting a notification; a push that
                // gives no snackbar gets it from sendSnackbar.
                return;
            }
        }
        super.onMessageReceived(from, data);
    }

    protected Activity getCurrentActivity() {
        // The splash activity, and any activity whose window is missing or inactive, count as no
        // activity, so the push falls through to a notification.
        Activity activity = EasyApplicationStateManager.get(this).getLastActivity();
        if (activity instanceof EasySplashActivity) {
            activity = null;
        }
        if (activity != null && (activity.getWindow() == null || !activity.getWindow().isActive())) {
            activity = null;
        }
        return activity;
    }

    protected void sendSnackbar(final Activity activity, View anchorView, final Bundle data) {
        EasyPushInfo pushInfo = extractPushInfo(data);
        // A push without a title is dropped here with neither snackbar nor notification.
        if (pushInfo == null) {
            return;
        }

        String message = pushInfo.getMessage();
        // An empty message falls back to the title.
        if (TextUtils.isEmpty(message)) {
            message = pushInfo.getTitle();
        }
        // Needs text (the message, or the title in its place), a link, and a non-null intent from
        // the subclass.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(pushInfo.getLink())) {
            final Intent linkIntent = getSnackbarIntent(pushInfo.getLink());
            if (linkIntent != null) {
                Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);
                snackbar.setAction(getSnackbarOpenTitle(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tracks using the activity's own launch intent, not linkIntent.
                        trackNotificationOpened(activity.getIntent());
                        activity.startActivity(linkIntent);
                    }
                });
                snackbar.show();
                return;
            }
        }
        // Without a snackbar the push becomes a notification, whose images load off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendNotification(data);
            }
        }).start();
    }

    /**
     * Returning null declines the snackbar for this link, and the push becomes a notification.
     */
    protected abstract Intent getSnackbarIntent(String link);

    @StringRes
    protected abstract int getSnackbarOpenTitle();

    protected abstract void trackNotificationOpened(Intent intent);
}
