/*
 * Runs under a test subclass of EasyApplication, so the SDK's real application startup takes
 * place. TestApplication supplies a Localytics key and a rate helper, and records silent in-app
 * campaigns in events. Its constructor and tearDown reset the state and rate manager singletons,
 * so each test's application builds fresh ones. The first test checks the Localytics integration
 * and the background and foreground transitions sent to state listeners. The second checks that
 * silent in-app campaigns are held back and passed to the app only while it is in the foreground.
 */
package com.gardenor.core.application;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.support.annotation.NonNull;

import com.gardenor.core.ads.AdsTestSupport;
import com.gardenor.core.application.managers.EasyApplicationStateManager;
import com.gardenor.core.rate.manager.EasyRateHelper;
import com.gardenor.core.rate.manager.EasyRateManager;
import com.localytics.android.InAppCampaign;
import com.localytics.android.Localytics;
import com.localytics.android.MessagingListenerV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric builds a new TestApplication for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EasyApplicationTest.TestApplication.class)
public class EasyApplicationTest {

    /**
     * An app built on the SDK, as its callers write one: a Localytics key and a rate helper.
     */
    public static class TestApplication extends EasyApplication {
        public final List<String> events = new ArrayList<>();
        /** Localytics keeps its calls for the whole run; this app's start from this index. */
        public final int localyticsCallsBefore = Localytics.getCalls().size();

        public TestApplication() {
            // Singletons left by earlier tests would hold their application.
            resetSingletons();
        }

        @Override
        protected String getLocalyticsKey() {
            // This key shows up in the expected "autoIntegrate(loca-key)" call.
            return "loca-key";
        }

        @Override
        protected EasyRateHelper getEasyRateHelper() {
            // tag and disableNextBackgroundInterstitial record an event instead of acting.
            return new EasyRateHelper() {
                @Override
                protected String getSupportMailAddress() {
                    return "support@example.com";
                }

                @Override
                protected String getSupportMailSubject() {
                    return "Support";
                }

                @Override
                public void tag(Context context, int answer) {
                    events.add("tag " + answer);
                }

                @Override
                public void disableNextBackgroundInterstitial(Context context) {
                    events.add("no interstitial");
                }
            };
        }

        @Override
        public void onSilentInApp(@NonNull InAppCampaign inAppCampaign) {
            // The name is used as given, so " silent_bonus " is recorded as "silent  silent_bonus
            // ", with two spaces.
            events.add("silent " + inAppCampaign.getName());
        }
    }

    /**
     * The SDK keeps process-wide singletons; each test's application gets fresh ones.
     */
    public static void resetSingletons() {
        AdsTestSupport.resetSingletons(EasyApplicationStateManager.class, EasyRateManager.class);
    }

    @After
    public void tearDown() {
        // Clears the singletons again so none of them outlives its test.
        resetSingletons();
    }

    @Test
    public void startThenBackgroundAndForegroundReachStateListeners() {
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        List<String> localyticsCalls = Localytics.getCalls();
        // Only the calls after this app's index count, so calls from applications built in earlier
        // tests are ignored.
        assertTrue(localyticsCalls.subList(app.localyticsCallsBefore, localyticsCalls.size()).contains("autoIntegrate(loca-key)"));
        EasyApplicationStateManager stateManager = EasyApplicationStateManager.get(app);
        final List<String> transitions = new ArrayList<>();
        EasyApplicationStateManager.EasyApplicationStateListener listener = new EasyApplicationStateManager.EasyApplicationStateListener() {
            @Override
            public void onBecameForeground(Activity toActivity, long millisInBackground) {
                transitions.add("foreground " + toActivity.getLocalClassName());
            }

            @Override
            public void onBecameBackground() {
                transitions.add("background");
            }
        };
        stateManager.addStateListener(listener);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), stateManager.getLastActivity());
        // The first launch sets the last activity but reaches no listener.
        assertTrue(transitions.isEmpty());

        controller.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Called twice: the second call must not add a second "background" transition.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(stateManager.isAppInBackground());
        assertTrue(stateManager.getLastBackgroundTimestamp() > 0);

        controller.restart().resume();
        assertFalse(stateManager.isAppInBackground());
        // Exactly one background and one foreground, the latter named after the resumed activity.
        assertEquals(Arrays.asList("background", "foreground " + controller.get().getLocalClassName()), transitions);
    }

    @Test
    public void silentInAppsReachTheAppOnlyInForeground() {
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        MessagingListenerV2 listener = Localytics.getMessagingListener();

        // An ordinary campaign is shown.
        assertTrue(listener.localyticsShouldShowInAppMessage(new InAppCampaign("promo")));
        // This campaign is held back and passed to onSilentInApp with its name unchanged.
        assertFalse(listener.localyticsShouldShowInAppMessage(new InAppCampaign(" silent_bonus ")));
        assertEquals(Collections.singletonList("silent  silent_bonus "), app.events);

        // Puts the app in the background.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(listener.localyticsShouldShowInAppMessage(new InAppCampaign("silent_bonus")));
        // In the background the silent campaign is still held back, but it is not passed to the
        // app.
        assertEquals(1, app.events.size());
    }
}
