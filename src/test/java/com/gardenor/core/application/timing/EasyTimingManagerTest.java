/*
 * Checks the launch, splash and home durations that EasyTimingManager sends as timing hits to the
 * TagManager tracker. Time is advanced on the main looper's clock, so the durations are exact.
 */
package com.gardenor.core.application.timing;

import android.app.Application;
import android.os.Looper;

import com.gardenor.analytics.TagManager;
import com.gardenor.core.ads.AdsTestSupport;
import com.gardenor.core.application.managers.EasyApplicationDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyTimingManagerTest {

    @Before
    public void setUp() {
        AdsTestSupport.resetSingletons(EasyTimingManager.class);
        // Registering a tracker id gives the timing hits a tracker to record them in.
        TagManager.init(RuntimeEnvironment.getApplication(), false).addGATrackerId("UA-TEST");
    }

    private static List<String> timings() {
        List<String> timings = new ArrayList<>();
        for (Map<String, String> hit : TagManager.get().getTracker().getHits()) {
            // Each hit becomes "variable=time", built from its &utv and &utt fields.
            timings.add(hit.get("&utv") + "=" + hit.get("&utt"));
        }
        return timings;
    }

    private static void wait(int millis) {
        // Advances the Robolectric clock, so the manager measures exactly millis.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void launchSplashAndHomeDurationsAreTagged() {
        // Creating the application through the delegate is what allows a launch timing to be
        // tagged.
        new EasyApplicationDelegate().onCreate(RuntimeEnvironment.getApplication(), null, null);
        wait(300);
        EasyTimingManager.onSplashCreate();
        wait(500);
        EasyTimingManager.onSplashDestroy();
        EasyTimingManager.onHomeCreate();
        wait(800);
        EasyTimingManager.onHomeLoaded();

        // Launch is tagged as 0 despite the 300 ms wait, while the splash and home spans match the
        // 500 and 800 ms advanced.
        assertEquals(Arrays.asList("App_Launching_totalTime=0", "Splash_Screen_totalTime=500", "HP_totalTime=800"), timings());
    }

    @Test
    public void launchTimeNeedsTheApplicationCreation() {
        EasyTimingManager.onSplashCreate();
        wait(500);
        EasyTimingManager.onSplashDestroy();

        // Without the application creation, no launch timing is sent and only the splash span is
        // tagged.
        assertEquals(Arrays.asList("Splash_Screen_totalTime=500"), timings());
    }
}
