/*
 * Robolectric tests of the discovery scroll views, which push the end of the content down as it is
 * scrolled past, uncovering a discovery image placed beneath it. show() builds a fixed layout
 * inside a given scroll view and applies a config. idle() runs the main thread for 100 ms. The
 * tests cover three configs, a bitmap, a drawable resource and a Smart ad fetched from a local
 * mock server. For each they check the final height, and for the bitmap also the pushed part's
 * translation at several scroll positions.
 */
package com.gardenor.core.discovery.views;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.gardenor.analytics.TagManager;
import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveManager;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.models.EasySmartSharedPreferences;
import com.gardenor.core.discovery.models.EasyDiscoveryBitmapConfig;
import com.gardenor.core.discovery.models.EasyDiscoveryConfig;
import com.gardenor.core.discovery.models.EasyDiscoveryDrawableResConfig;
import com.gardenor.core.discovery.models.EasyDiscoverySmartAdConfig;
import com.gardenor.core.discovery.models.EasyDiscoveryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static com.gardenor.core.ads.AdsTestSupport.idleUntil;
import static com.gardenor.core.ads.AdsTestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyDiscoveryScrollViewTest {

    /**
     * All views are this wide, and images are scaled to it: a 100 x 50 bitmap becomes 300 x 150,
     * and a 4 x 2 image becomes 300 x 150, which is WIDTH / 2.
     */
    private static final int WIDTH = 300;

    /**
     * A discovery layout: 1000 px of content then the pushed part ending with a 20 px anchor, and
     * the discovery image under the pushed part, in a 400 px high scroll view.
     */
    private static EasyDiscoveryView show(ViewGroup scroll, EasyDiscoveryConfig config) {
        // The scroll view must be built with an Activity, whose content view show() replaces.
        Activity activity = (Activity) scroll.getContext();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new View(activity), new LinearLayout.LayoutParams(WIDTH, 1000));
        LinearLayout pushed = new LinearLayout(activity);
        // The tests read this view back by id to check its translation.
        pushed.setId(R.id.easy_discovery_pushed_content);
        View anchor = new View(activity);
        anchor.setId(R.id.easy_discovery_anchor);
        pushed.addView(anchor, new LinearLayout.LayoutParams(WIDTH, 20));
        content.addView(pushed);

        LinearLayout discoveryParent = new LinearLayout(activity);
        EasyDiscoveryView discovery = new EasyDiscoveryView(activity);
        discovery.setId(R.id.easy_discovery_view);
        discoveryParent.addView(discovery, new LinearLayout.LayoutParams(WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout frame = new FrameLayout(activity);
        frame.addView(content);
        FrameLayout.LayoutParams underTheContent = new FrameLayout.LayoutParams(WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1000 px top margin starts the image exactly where the pushed part begins, so the image
        // stays covered until the pushed part moves down.
        underTheContent.topMargin = 1000;
        frame.addView(discoveryParent, underTheContent);
        scroll.addView(frame);
        FrameLayout root = new FrameLayout(activity);
        // A 400 px viewport: the content's anchor ends at 1020 px, so it reaches the viewport's
        // bottom edge once the scroll passes 620.
        root.addView(scroll, new FrameLayout.LayoutParams(WIDTH, 400));
        activity.setContentView(root);
        // The config is set only after the layout is attached to the activity.
        discovery.setConfig(config);
        idle();
        return discovery;
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task due by then,
        // including layout passes and posted work.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void scrollingToTheEndUncoversTheDiscoveryImage() {
        Activity activity = activity();
        EasyDiscoveryScrollView scroll = new EasyDiscoveryScrollView(activity);
        EasyDiscoveryView discovery = show(scroll,
                EasyDiscoveryBitmapConfig.Builder.with(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)).build());
        // The image is shown at the full width: 300 x 150.
        assertEquals(150, discovery.getFinalHeight());
        View pushed = activity.findViewById(R.id.easy_discovery_pushed_content);
        assertEquals(0f, pushed.getTranslationY(), 0f);

        // At 600 the viewport's bottom edge is at 1000 px, still 20 px above the anchor's bottom
        // at 1020, so nothing moves.
        scroll.scrollTo(0, 600);
        idle();
        assertEquals(0f, pushed.getTranslationY(), 0f);

        // Scrolling on past the anchor pushes the end of the content down, uncovering the image.
        scroll.scrollTo(0, 700);
        idle();
        // At 700 the bottom edge is at 1100 px, 80 px past the anchor's bottom, and the push
        // equals that overshoot.
        assertEquals(80f, pushed.getTranslationY(), 0f);
        scroll.scrollTo(0, 1000);
        idle();
        // At 1000 the overshoot would pass the image's 150 px height; the expected push stops at
        // the image height.
        assertEquals(150f, pushed.getTranslationY(), 0f);
    }

    @Test
    public void drawableDiscoveryIsDecodedAndShown() throws Exception {
        Activity activity = activity();
        // The same layout in the nested scroll view, with a 10 px top margin above the drawable.
        final EasyDiscoveryView discovery = show(new EasyDiscoveryNestedScrollView(activity),
                EasyDiscoveryDrawableResConfig.Builder.with(android.R.drawable.btn_star_big_on).topMargin(10).build());

        // Decoded off the main thread, then set on it.
        idleUntil(() -> discovery.getFinalBitmapHeight() > 0);
        // The final height is the scaled bitmap's height plus the 10 px top margin.
        assertEquals(discovery.getFinalBitmapHeight() + 10, discovery.getFinalHeight());
    }

    /** A device whose user has since turned on limited ad tracking. */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowLimitedAdTracking {
        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            // Limit-ad-tracking is on in the returned info, with an id different from the stored
            // one.
            return new AdvertisingIdClient.Info("new-id", true);
        }
    }

    @Test
    @Config(shadows = ShadowLimitedAdTracking.class)
    public void smartDiscoveryShowsTheServedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An id is stored before the query runs, so the test can check that it is not sent either.
        EasySmartSharedPreferences.storeAdvertisingIdInfo(app, "old-id");
        TagManager.init(app, false);
        resetSingletons(EasySmartQueriesManager.class, EasyImmersiveManager.class);
        MockWebServer server = new MockWebServer();
        // A local Smart server, which also serves the 4 x 2 image.
        server.start(InetAddress.getByName("localhost"), 0);
        try {
            EasySmartQueriesManager.get().init(app, 1234);
            // The server's "/smart/" path becomes the base of every Smart query.
            EasySmartQueriesManager.get().setSmartBaseUrl(Uri.parse(server.url("/smart/").toString()));
            // MockWebServer answers in enqueue order, so the first request, the ad query, gets
            // this JSON, whose image URL points back at the same server.
            server.enqueue(new MockResponse().setBody("{\"ad\":{\"image\":\"" + server.url("/discovery.png") + "\"}}"));
            // The second response is a PNG sent as raw bytes, answering the image fetch.
            server.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGP4z8AARwzIHABvqgf5gNwAKAAAAABJRU5ErkJggg==", Base64.DEFAULT))));

            final EasyDiscoveryView discovery = show(new EasyDiscoveryScrollView(activity()),
                    EasyDiscoverySmartAdConfig.Builder.with(EasySmartArgs.Builder.with("discovery", 9).build()).build());
            // Waits for both downloads and the decode, which finish off the main thread.
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return discovery.getFinalHeight() > 0;
                }
            });
            // takeRequest returns requests in arrival order: the ad query, then the image.
            String path = server.takeRequest().getPath();
            // The path carries the site id 1234 from init, then the "discovery" placement and the
            // 9 from the Smart arguments.
            assertTrue(path.startsWith("/smart/1234/discovery/9/"));
            // Neither the id stored before nor the new one is sent
            assertFalse(path, path.contains("-id"));
            assertEquals("/discovery.png", server.takeRequest().getPath());
            assertEquals(WIDTH / 2, discovery.getFinalHeight());
            // The image came after the first layout, which then runs again to show it.
            idle();
            // getHeight is the laid-out height, so it is checked only after the extra idle lets
            // the second layout run.
            assertEquals(WIDTH / 2, discovery.getHeight());
        } finally {
            // Shutting down in finally frees the port even when an assertion fails.
            server.shutdown();
        }
    }
}
