/*
 * Exercises the push path end to end. A data map is wrapped in a RemoteMessage and handed to a
 * newly created PCFirebaseMessagingService, and the test waits for the posted notification. Its
 * fields are read from the shadow NotificationManager, and its content intent is replayed into
 * UrlSchemeActivity to see which screen the link leads to. Localytics calls made during a test are
 * isolated by recording the call count before it and taking the sublist after. A last test
 * refreshes the token through PCFirebaseInstanceIdService.
 */
package com.lanrevio.pixelschallenge.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.MainActivity;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.UrlSchemeActivity;
import com.localytics.android.Localytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: a push given to PCFirebaseMessagingService becomes a notification whose tap opens
 * UrlSchemeActivity with its link; Localytics hears of the push, of its opening and of the token.
 */
@RunWith(RobolectricTestRunner.class)
public class PCFirebaseMessagingServiceTest {

    /**
     * Base64 text of a PNG image, which is decoded and served by the mock server as the push
     * picture.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGP4z8AARwzIHABvqgf5gNwAKAAAAABJRU5ErkJggg==";

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    private static ShadowNotificationManager notifications() {
        // Robolectric's shadow of the notification service, through which posted notifications are
        // counted and read.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Gives the push to the service as Firebase does and waits for its notification.
     */
    private static Notification receive(Map<String, String> data) throws Exception {
        // A new service is built and created for each push.
        PCFirebaseMessagingService service = Robolectric.buildService(PCFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // Waits for exactly one notification, so it suits only a test's first push; a second push
        // is awaited with a count of 2 instead.
        AppTestSupport.waitFor(() -> notifications().size() == 1);
        return notifications().getAllNotifications().get(0);
    }

    /**
     * Builds the data keys that the service reads; a null title is stored as a null value.
     */
    private static Map<String, String> push(String title, String link) {
        Map<String, String> data = new HashMap<>();
        data.put("pc_title", title);
        data.put("pc_message", "A new picture is waiting");
        data.put("pc_link", link);
        return data;
    }

    @Test
    public void pushWithImageShowsItAndItsTapOpensTheLink() throws Exception {
        MockWebServer server = new MockWebServer();
        // One response is queued, so the image can be fetched once, which the request count below
        // confirms.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, Base64.DEFAULT))));
        server.start();
        Map<String, String> data = push("New level", "pixelschallenge://play");
        data.put("pc_image", server.url("/push.png").toString());
        // Calls recorded before the push; only those after this index come from this test.
        int callsBefore = Localytics.getCalls().size();

        Notification notification = receive(data);
        server.shutdown();
        assertEquals(1, server.getRequestCount());
        assertEquals("New level", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new picture is waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The big picture extra is present only when the image was downloaded.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // The saved intent is the one wrapped by the notification's PendingIntent, that is, what a
        // tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), UrlSchemeActivity.class), tap.getComponent());
        assertEquals("pixelschallenge://play", tap.getStringExtra(UrlSchemeActivity.KEY_DEEPLINK));

        // Starting UrlSchemeActivity with that intent shows which screen the link opens.
        UrlSchemeActivity opened = Robolectric.buildActivity(UrlSchemeActivity.class, tap).setup().get();
        Intent started = shadowOf(opened).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The play link opens MainActivity on the classic game fragment; -1 would mean the extra
        // is missing.
        assertEquals(MainActivity.CLASSIC_GAME_FRAGMENT, started.getIntExtra("fragment_displayed", -1));

        List<String> calls = Localytics.getCalls().subList(callsBefore, Localytics.getCalls().size());
        // Expected text of the push data passed to Localytics, with the keys in the order shown.
        String payload = "{pc_image=" + data.get("pc_image") + ", pc_link=pixelschallenge://play, pc_message=A new picture is waiting, pc_title=New level}";
        // The received call must come first after the push; the opened call may come anywhere
        // after it.
        assertEquals("handlePushNotificationReceived(" + payload + ")", calls.get(0));
        assertTrue(calls.contains("handlePushNotificationOpened(" + payload + ")"));
    }

    @Test
    public void pushWithoutImageOrTitleIsShownAtOnceUnderTheAppName() throws Exception {
        Notification notification = receive(push(null, "pixelschallenge://"));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // Without pc_image no picture is set, and the notification is posted without a download.
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("pixelschallenge://", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(UrlSchemeActivity.KEY_DEEPLINK));
    }

    @Test
    public void aNewerPushLeavesTheLinkOfTheEarlierNotification() throws Exception {
        Notification home = receive(push("Home", "pixelschallenge://"));
        // Notifications and their taps are told apart by the time they are posted at
        Thread.sleep(2);
        Robolectric.buildService(PCFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(push("New level", "pixelschallenge://play")));
        AppTestSupport.waitFor(() -> notifications().size() == 2);

        // After the second notification is posted, a tap on the first one still carries its own
        // link.
        assertEquals("pixelschallenge://", shadowOf(home.contentIntent).getSavedIntent().getStringExtra(UrlSchemeActivity.KEY_DEEPLINK));
    }

    @Test
    public void refreshedTokenReachesLocalytics() {
        int before = Localytics.getCalls().size();
        Robolectric.buildService(PCFirebaseInstanceIdService.class).create().get().onTokenRefresh();

        List<String> calls = Localytics.getCalls().subList(before, Localytics.getCalls().size());
        // The last recorded call must pass the current instance token to Localytics.
        assertEquals("setPushRegistrationId(" + FirebaseInstanceId.getInstance().getToken() + ")", calls.get(calls.size() - 1));
    }
}
