/*
 * Starts the app with every analytics output observable and checks what each one received. GA hits
 * come from the tracker's recorded hits, AppsFlyer and Facebook app events from Robolectric's
 * captured logs, and Localytics tags from its recorded calls. A MockWebServer answers the tags
 * request with a single profile, whose name must then appear in the Facebook event. After the
 * start and the closed interstitial, the test opens the settings, turns the sound off and taps the
 * action button again. It checks the screenview, event and Localytics tags these steps produce.
 */
package com.lanrevio.pixelschallenge.analytics;


import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.gardenor.analytics.TagManager;
import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.MainActivity;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.localytics.android.Localytics;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: a start, the home screen and its interstitial, the settings visited with the sound turned
 * off: the tags reach Google Analytics, AppsFlyer, Facebook app events and Localytics with the
 * values the code sets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAnalyticsTest {

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @After
    public void tearDown() {
        AppTestSupport.destroyApps();
        // Turns off the Facebook logging and debug mode the test switched on, since FacebookSdk
        // keeps them in static state.
        FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.setIsDebugEnabled(false);
    }

    /**
     * @return the GA hits of the given type, each as "name" or "name/label", custom dimensions after
     */
    private static List<String> hits(String type) {
        // Screenviews are named by their &cd screen name, and events by action and label as
        // &ea/&el. A hit carrying custom dimension 3 gets " cd3=" and its value appended, as in
        // Open_app/Open cd3=No.
        List<String> hits = new ArrayList<>();
        for (Map<String, String> hit : TagManager.get().getTracker().getHits()) {
            if (type.equals(hit.get("&t"))) {
                String name = "screenview".equals(type) ? hit.get("&cd") : hit.get("&ea") + "/" + hit.get("&el");
                hits.add(hit.containsKey("&cd3") ? name + " cd3=" + hit.get("&cd3") : name);
            }
        }
        return hits;
    }

    private static String logs(String tag) {
        // Joins the messages logged under one tag, one per line, so a single contains or regex can
        // search them.
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.append(item.msg).append('\n');
        }
        return logs.toString();
    }

    @Test
    public void startHomeAndSettingsAreTagged() throws Exception {
        AppTestSupport.setUpApp();
        // The tags name the profile drawn for the player
        MockWebServer server = new MockWebServer();
        // The only profile offered, so it is the one the app draws.
        server.enqueue(new MockResponse().setBody("{\"p\":[{\"n\":\"Tagged\",\"p\":100}]}"));
        server.start();
        // Every request the app queues is sent to this server's /tags.json.
        AppTestSupport.routeRequests(url -> server.url("/tags.json").toString());
        // Debug mode plus APP_EVENTS logging make Facebook app events show up in the log under
        // FacebookSDK.AppEvents, which logs() reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Only the Localytics calls made after this count are examined at the end.
        int locaCalls = Localytics.getCalls().size();

        ActivityController<MainActivity> controller = AppTestSupport.startApp();
        // The tags server is needed only for the start, so it is shut down right after.
        server.shutdown();
        controller.windowFocusChanged(true);
        shadowOf(getMainLooper()).idle();
        AppTestSupport.closeInterstitial();
        MainActivity activity = controller.get();

        assertTrue(hits("screenview").contains("Homepage"));
        // Play Games said not signed in
        assertTrue(hits("event").contains("Open_app/Open cd3=No"));
        // The native ad of the home
        String appsFlyer = logs("AppsFlyerLib");
        assertTrue(appsFlyer, appsFlyer.contains("trackEvent af_pub") && appsFlyer.contains("af_content_type=Native"));
        // The home interstitial, worth 500 of its unit: 0.005 USD
        assertTrue(appsFlyer, appsFlyer.matches("(?s).*af_revenue=0\\.005[^\\n]*af_content_type=Interstitial.*"));
        String facebook = logs("FacebookSDK.AppEvents");
        assertTrue(facebook, facebook.contains("\"_eventName\":\"ActivateProfile\"") && facebook.contains("\"profile\":\"" + ProfileManager.getName() + "\""));

        activity.findViewById(R.id.ib_action).performClick();
        shadowOf(getMainLooper()).idle();
        // After the tap on the action button, the latest screenview is the settings screen.
        assertEquals("Settings", hits("screenview").get(hits("screenview").size() - 1));

        AppTestSupport.tap(activity, R.string.settings_sound);
        assertTrue(hits("event").contains("Sounds/OFF"));

        activity.findViewById(R.id.ib_action).performClick();
        // Keeps only this test's Localytics calls; the last of them must be the settings visit,
        // with the sound reported as disabled.
        List<String> loca = Localytics.getCalls().subList(locaCalls, Localytics.getCalls().size());
        String settingsVisit = loca.get(loca.size() - 1);
        assertTrue(settingsVisit, settingsVisit.startsWith("tagEvent(Settings, {") && settingsVisit.contains("SoundOn=disabled"));
    }
}
