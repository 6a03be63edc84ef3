/*
 * Robolectric tests of push handling through a snackbar-capable GCM listener service. PushService
 * supplies the bundle keys, icons, intents and tracking hooks that the base service reads.
 * receive() starts it with a GCM receive intent and runs the main thread until a condition holds.
 * A push with no resumed activity must become a notification with title, text, picture and link.
 * With an activity on screen, a push with a link must become a snackbar whose action opens the
 * link, while one without a link still becomes a notification.
 */
package com.gardenor.core.gcm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import com.gardenor.core.ads.AdsTestSupport;
import com.gardenor.core.application.EasyApplicationTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EasyApplicationTest.TestApplication.class)
public class EasyGcmListenerServiceTest {
    /**
     * A PNG image in Base64, served by the mock server as the push picture.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    /**
     * Static because Robolectric creates the service instance, which the test cannot reach;
     * tearDown clears it between tests.
     */
    private static final List<String> sTracked = new ArrayList<>();

    /**
     * An app's push service: its bundle keys, icons and the screen a push opens; a snackbar when
     * the app is on screen, else the notification of EasyGcmListenerService.
     */
    public static class PushService extends EasySnackbarGcmListenerService {
        @Override
        protected Intent getSnackbarIntent(String link) {
            // The snackbar action starts this VIEW intent on the push link, which the snackbar
            // test reads back as the next started activity.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }

        @Override
        protected int getSnackbarOpenTitle() {
            return android.R.string.ok;
        }

        @Override
        protected void trackNotificationOpened(Intent intent) {
            sTracked.add("opened");
        }

        @Override
        protected boolean addSoundToNotification() {
            return true;
        }

        @Override
        protected boolean addVibrationToNotification() {
            return false;
        }

        /**
         * These four keys name the push extras the service reads: "image", "link", "text" and
         * "title".
         */
        @Override
        protected String getImageKey() {
            return "image";
        }

        @Override
        protected int getLargeIcon() {
            return android.R.drawable.sym_def_app_icon;
        }

        @Override
        protected String getLinkKey() {
            return "link";
        }

        @Override
        protected String getMessageKey() {
            return "text";
        }

        @Override
        protected Intent getNotificationIntentToOpen(String link, Bundle push) {
            // Uri.parse throws on null, so a push without a link, such as the "Daily bonus" one,
            // gets an intent with no data.
            return new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        }

        @Override
        protected String getNotificationChannelId() {
            return "push";
        }

        @Override
        protected int getSmallIcon() {
            return android.R.drawable.stat_notify_chat;
        }

        @Override
        protected String getTitleKey() {
            return "title";
        }

        @Override
        protected void trackNotificationReceived(Bundle msg) {
            // Records the title, so the tests can check which push was tracked.
            sTracked.add("received " + msg.getString("title"));
        }
    }

    @After
    public void tearDown() {
        sTracked.clear();
        // Resets the application test singletons so each test starts fresh.
        EasyApplicationTest.resetSingletons();
    }

    /**
     * Delivers a push the way GCM does, then runs the main thread until the condition holds.
     */
    private static void receive(Class<? extends EasyGcmListenerService> service, Intent push, Callable<Boolean> until) throws Exception {
        // The intent carries the GCM receive action; startCommand runs it with flags 0 and start
        // id 1.
        Robolectric.buildService(service, push.setAction("com.google.android.c2dm.intent.RECEIVE")).create().startCommand(0, 1);
        AdsTestSupport.idleUntil(until);
    }

    @Test
    public void pushBecomesANotificationWithItsImageAndLink() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT))));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow counts the notifications that were posted, which is what the wait condition
        // polls.
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        receive(PushService.class, new Intent()
                .putExtra("from", "sender")
                .putExtra("title", "New levels")
                .putExtra("text", "Come and play")
                .putExtra("link", "myapp://play")
                .putExtra("image", server.url("/push.png").toString()), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() > 0;
            }
        });
        // MockWebServer keeps recorded requests after shutdown, and the last assertion reads one.
        server.shutdown();

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New levels", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come and play", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A picture extra is present only if the image was downloaded and attached.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The notification's content intent carries the push link as its data.
        assertEquals("myapp://play", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        assertEquals(Arrays.asList("received New levels"), sTracked);
        assertEquals("/push.png", server.takeRequest().getPath());
    }

    @Test
    public void pushBecomesASnackbarWhenTheAppIsOnScreen() throws Exception {
        // A resumed activity is what makes the app count as on screen, so the push should become a
        // snackbar.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        receive(PushService.class, new Intent()
                .putExtra("title", "New levels")
                .putExtra("link", "myapp://play"), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The snackbar's text view uses the design support library id and appears only
                // once the snackbar is shown.
                return activity.findViewById(android.support.design.R.id.snackbar_text) != null;
            }
        });

        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("New levels", text.getText().toString());
        // Tapping the action opens the link and triggers the "opened" tracking call.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("myapp://play", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("received New levels", "opened"), sTracked);
        // A push shown as a snackbar posts no notification.
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // Without a link there is nothing to open from a snackbar: it becomes a notification
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        receive(PushService.class, new Intent().putExtra("title", "Daily bonus"), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() > 0;
            }
        });
        assertEquals("Daily bonus", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
