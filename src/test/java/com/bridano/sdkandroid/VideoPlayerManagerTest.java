/*
 * Robolectric tests of the video SDK. Showing a video for key "p1" either starts MovieActivity
 * with the ready campaign or logs an error event. The web page activity's title follows load
 * progress, and the player controls hide on a timer. Events are checked through the EventTracker
 * log lines, and the SDK callback is checked through the willAppear flag.
 */
package com.bridano.sdkandroid;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.SdkConfig;
import com.bridano.sdkandroid.core.VideoSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicBoolean willAppear = new AtomicBoolean();
    private final Campaign campaign = new Campaign(null);
    private final VideoSettings settings = new VideoSettings("p1", "track-1", "err-1");

    private VideoPlayerManager manager(final Campaign ready) {
        // An anonymous subclass sets the fields in its instance initializer, so each manager
        // starts enabled, with a session and known settings. The callback given to SdkConfig only
        // records in willAppear that it ran.
        return new VideoPlayerManager(app, new SdkConfig("app-1", () -> willAppear.set(true))) {{
            enabled = true;
            settings = VideoPlayerManagerTest.this.settings;
            sessionInfo = new SessionInfo("s-1");
            // With null, no campaign is stored under "p1", and the error test relies on that.
            if (ready != null) campaigns.put("p1", ready);
        }};
    }

    @Test
    public void showVideoStartsMovieActivityWithReadyCampaignAndTracksView() {
        manager(campaign).showVideo(app, "p1", 7);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        // The campaign, the settings and the animation value 7 passed to showVideo all travel as
        // extras of the started intent.
        assertSame(campaign, intent.getSerializableExtra("campaign"));
        assertSame(settings, intent.getSerializableExtra("settings"));
        assertEquals(7, intent.getIntExtra("animation", -1));
        assertTrue(willAppear.get());
        // The view event is the first EventTracker line. "track-1" and "s-1" come from the
        // settings and the session set in manager().
        assertEquals("VIEW null track-1 null null s-1", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
    }

    @Test
    public void showVideoWithoutReadyCampaignTracksError() {
        manager(null).showVideo(app, "p1", -1);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(willAppear.get());
        String event = ShadowLog.getLogsForTag("EventTracker").get(0).msg;
        // Only the start and the end of the message are fixed, so whatever is written between them
        // is not checked.
        assertTrue(event, event.startsWith("ERROR Error err-1 1501 : Video not available") && event.endsWith(" - p1 s-1"));
    }

    @Test
    public void webPageTitleShowsLoadProgressThenOverride() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "about:blank").putExtra("title", "Offer");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The test expects the WebView to be the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ActivityWebChromeClient client = (ActivityWebChromeClient) shadowOf(webView).getWebChromeClient();

        client.onProgressChanged(webView, 40);
        // While the page loads, the title shows the percentage followed by a trailing space.
        assertEquals("Loading (40%) ", activity.getSupportActionBar().getTitle().toString());
        client.onReceivedTitle(webView, "Page");
        // At 100%, the "title" extra "Offer" becomes the title, not the page's own title "Page".
        client.onProgressChanged(webView, 100);
        assertEquals("Offer", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void playerControlsHideAfterDelay() {
        manager(campaign).showVideo(app, "p1", -1);
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        PlayerFragment fragment = (PlayerFragment) activity.getSupportFragmentManager().getFragments().get(0);

        assertFalse(fragment.controlsHidden);
        // Idling for exactly CONTROLS_DELAY ms runs the delayed hide, and that hide sets
        // controlsHidden.
        ShadowLooper.idleMainLooper(PlayerFragment.CONTROLS_DELAY, TimeUnit.MILLISECONDS);
        assertTrue(fragment.controlsHidden);
        // The bars are checked only after one more second, so they are expected to reach INVISIBLE
        // some time after the flag is set.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, fragment.topBar.getVisibility());
        assertEquals(View.INVISIBLE, fragment.ctaBar.getVisibility());
        assertEquals(View.INVISIBLE, fragment.progressBar.getVisibility());
    }
}
