/*
 * Tests the immersive ad manager against a local MockWebServer that serves both the campaign list
 * and every asset file. setUp starts the server on the port named in the campaigns URL resource,
 * waits for the manager to finish reading its saved campaigns, then asks it for fresh campaigns.
 * The manager answers by sending download intents to its download service, which downloadRequests
 * collects from the shadow application. The first test feeds those intents to a single service and
 * checks that the campaign becomes openable, its files are stored, and the content provider has a
 * row for each one. The second test opens the immersive activity from the manager's intent and
 * pages through the two panels, with choreographer frames paused.
 */
package com.gardenor.core.ads.immersive.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.analytics.TagManager;
import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.activities.EasyImmersiveActivity;
import com.gardenor.core.ads.immersive.fragments.EasyImmersiveChildFragment;
import com.gardenor.core.ads.immersive.model.Skin;
import com.gardenor.core.ads.immersive.providers.EasyImmersiveContentProvider;
import com.gardenor.core.ads.immersive.services.EasyImmersiveDownloadService;
import com.gardenor.core.ads.immersive.widgets.EasyImmersiveViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.gardenor.core.ads.AdsTestSupport.idleUntil;
import static com.gardenor.core.ads.AdsTestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plain Application is used, so the tests themselves set up TagManager and the manager
 * singleton.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyImmersiveManagerTest {

    /** Campaign 12: two panels, a web page under the first, a video under the second. */
    private static final String CAMPAIGNS = "{\"ads\":[{\"id\":12,\"name\":\"Spring\","
            + "\"period\":{\"end\":4102444800,\"lastModified\":1},"
            + "\"skin\":{\"color\":\"black\",\"textColor\":\"#FFFFFF\",\"backgroundColor\":\"#000000\",\"colors\":{\"bottomArrow\":\"#FF0000\"}},"
            + "\"loader\":{\"background\":\"%1$sbg.png\",\"image\":\"%1$sloader.gif\"},"
            + "\"panels\":[{\"mediaUrl\":\"%1$sp1.mp4\",\"callToAction\":{\"image\":\"%1$scta.png\",\"label\":\"Discover\"},"
            + "\"bottomAsset\":{\"type\":\"webview\",\"url\":\"%1$spage.html\"}},"
            + "{\"mediaUrl\":\"%1$sp2.mp4\",\"callToAction\":{\"image\":\"%1$scta.png\",\"label\":\"Play\"},"
            + "\"bottomAsset\":{\"type\":\"video\",\"url\":\"%1$slong.mp4\"}}]}]}";

    /** A helper the immersive ad may be opened with. */
    public static class Creator implements EasyImmersiveFragmentCreator {
        @Override
        public EasyImmersiveChildFragment createNativeFragment(Context context, int ad, Skin skin, int adUid, String name) {
            // Builds no fragment; the tests only pass this class to canOpenImmersiveAd and
            // getImmersiveIntent.
            return null;
        }
    }

    /**
     * The amount of looper time advanced after each UI step. Because the choreographer is paused,
     * posted work and frames run only as this clock moves forward.
     */
    private static final Duration FRAMES = Duration.ofMillis(50);

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * shuts down.
     */
    private final MockWebServer mServer = new MockWebServer();
    private Application mApp;
    private EasyImmersiveManager mManager;
    /**
     * The asset base URL that replaces each %1$s in CAMPAIGNS. The dispatcher reads it when a
     * request arrives, so it only has to be set before updateCampaigns.
     */
    private String mAssets;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        TagManager.init(mApp, false);
        resetSingletons(EasyImmersiveManager.class);
        // The port of this URL binds the server, and its path tells the dispatcher which request
        // is asking for the campaign list.
        Uri campaignsUrl = Uri.parse(mApp.getString(R.string.easy_immersive_campaigns_url));
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the campaigns path gets the JSON. Every other path gets "file " plus the
                // path, so each downloaded file's length is known ahead of time.
                return request.getPath().equals(campaignsUrl.getPath())
                        ? new MockResponse().setBody(String.format(CAMPAIGNS, mAssets))
                        : new MockResponse().setBody(new Buffer().writeUtf8("file " + request.getPath()));
            }
        });
        // The manager builds its requests from the same resource URL, so they reach this server
        // only if it listens on that exact port.
        mServer.start(InetAddress.getByName("localhost"), campaignsUrl.getPort());
        // url() needs the port of the started server, so this has to come after start.
        mAssets = mServer.url("/immersive/assets/").toString();
        // Called after the reset, so a new manager is built on this test's application.
        mManager = EasyImmersiveManager.get(mApp);
        // The saved campaigns are read first, so the fresh list is not taken for a saved one
        idleUntil(EasyImmersiveManager::isInitialized);
        // The fetch runs in the background. Tests observe its effects through the download intents
        // it produces.
        mManager.updateCampaigns(campaignsUrl.toString());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /** The download requests the manager sent to its service. */
    private List<Intent> downloadRequests(int count) throws Exception {
        // Lives outside the lambda, so intents found on earlier polls are kept.
        List<Intent> intents = new ArrayList<>();
        idleUntil(() -> {
            Intent intent;
            // Drains every service started so far. Intents for other services are dropped.
            while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
                if (EasyImmersiveDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                    intents.add(intent);
                }
            }
            // Checks for exactly count, not at least count, so an extra request also ends in
            // idleUntil's 10 s timeout.
            return intents.size() == count;
        });
        return intents;
    }

    @Test
    public void updateCampaignsDownloadsTheCampaignAssetsIntoTheProvider() throws Exception {
        // Loader background and image, two looping videos, one call to action image
        List<Intent> requests = downloadRequests(5);
        // The downloads have only been requested, not run, so the ad cannot be opened yet.
        assertFalse(mManager.canOpenImmersiveAd("immersive://12", Creator.class));

        // As on a device, one service gets every request and downloads them in turn
        EasyImmersiveDownloadService service = Robolectric.buildService(EasyImmersiveDownloadService.class).create().get();
        for (int i = 0; i < requests.size(); i++) {
            // Start ids count up from 1, the way the system numbers each start of a service.
            service.onStartCommand(requests.get(i), 0, i + 1);
        }
        // The downloads finish in the background, and campaign 12 is listed once they are done.
        idleUntil(() -> mManager.getDownloadedIds().contains(12));

        assertTrue(mManager.canOpenImmersiveAd("immersive://12", Creator.class));
        // For campaign 12, the first smart target is "immersive_12".
        assertEquals("immersive_12", mManager.getSmartTargets().get(0));
        File video = mManager.getDownloadedFile(mAssets + "p2.mp4");
        // The served body is "file /immersive/assets/p2.mp4", which is 5 + 24 = 29 characters
        // long, so the stored file must be 29 bytes.
        assertEquals("file /immersive/assets/p2.mp4".length(), video.length());
        try (Cursor rows = mApp.getContentResolver().query(EasyImmersiveContentProvider.getDownloadUri(mApp),
                new String[]{"url"}, "adId = ? AND status = ?", new String[]{"12", "1"}, null)) {
            // One row per download request: two loader files, two panel videos and the shared call
            // to action image.
            assertEquals(5, rows.getCount());
        }
    }

    /**
     * Searches depth-first, in child order, for the call to action text with this label and
     * returns the text's parent, which is the view the test clicks. Returns null when nothing
     * matches.
     */
    private static View findCallToAction(View view, String label) {
        if (view.getId() == R.id.easy_cta_text && label.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findCallToAction(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void immersiveActivityPagesThroughThePanels() throws Exception {
        // Waiting for the five requests ensures the campaign list has been fetched before the
        // intent is built. The files themselves are never downloaded here.
        downloadRequests(5);
        Intent intent = mManager.getImmersiveIntent(mApp, "immersive://12", Creator.class);
        // Frames run only as time passes: the down arrows animate in an endless loop
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume.
        EasyImmersiveActivity activity = Robolectric.buildActivity(EasyImmersiveActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(FRAMES);
        EasyImmersiveViewPager pager = (EasyImmersiveViewPager) activity.findViewById(R.id.easy_view_pager);
        View left = activity.findViewById(R.id.easy_left_button);
        View right = activity.findViewById(R.id.easy_right_button);
        // There is no panel before the first one, so the left button is hidden.
        assertEquals(View.GONE, left.getVisibility());

        right.performClick();
        shadowOf(activity.getMainLooper()).idleFor(FRAMES);
        // Page 1 is the second and last panel, so the left button appears and the right one hides.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        // The second panel's call to action opens its bottom page, which hides the close button
        findCallToAction(pager, "Play").performClick();
        shadowOf(activity.getMainLooper()).idleFor(FRAMES);
        // The bottom asset of the second panel is a video, and opening it hides the close button.
        assertEquals(View.GONE, activity.findViewById(R.id.easy_close_button).getVisibility());
    }
}
