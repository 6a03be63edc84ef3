/*
 * Exercises TagsManager's download against a local MockWebServer, with the test itself as the
 * TagsListener recording each callback as success or error. The routing set up before each test
 * records every URL the app asks for. It answers with the local server's URL when online, or null
 * when offline. Each download waits for one new callback, then the test checks the profile values
 * the player ends up with and whether another download is due.
 */
package com.lanrevio.pixelschallenge.common.tag;

import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.callback.TagsListener;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.model.Locale;
import com.lanrevio.pixelschallenge.model.RemoveLetterWheelAction;
import com.lanrevio.pixelschallenge.model.RevealLetterWheelAction;
import com.lanrevio.pixelschallenge.model.WheelAction;
import com.lanrevio.pixelschallenge.model.json.GridProgressionData;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J2: the tags are downloaded when due and give the player a profile; offline the bundled defaults
 * stay. The tags server is served here: the requests the app makes are sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsManagerTest implements TagsListener {

    /**
     * One profile, Generous. The first test traces its fields into the app: ic 500 to coins, PIS 8
     * to spins, fspd 60 to the regeneration time, and gr to a 3-by-2 grid. The wh types 8 and 7
     * become reveal-letter and remove-letter actions, the second with amount 2.
     */
    private static final String TAGS = "{\"p\": [{\"n\": \"Generous\", \"p\": 100, \"ic\": 500, \"PIS\": 8, \"fspd\": 60,"
            + " \"gr\": [{\"img\": 0, \"rows\": 3, \"cols\": 2}],"
            + " \"wh\": [{\"type\": 8, \"amount\": 1, \"icon\": \"wheel_reveal_letter\"},"
            + " {\"type\": 7, \"amount\": 2, \"icon\": \"wheel_remove_letters\"}]}]}";

    private final MockWebServer mServer = new MockWebServer();
    /**
     * URLs as the app asked for them, recorded before they are rerouted.
     */
    private final List<String> mRequestedUrls = new ArrayList<>();
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Decides whether routed requests get a destination; the offline test sets it to false before
     * downloading.
     */
    private boolean mOnline = true;

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        mServer.start();
        // The app's request queue sends its requests to the local server (or nowhere, offline)
        AppTestSupport.routeRequests(url -> {
            mRequestedUrls.add(url);
            // Offline the route is null, so the request has nowhere to go and the app reports an
            // error.
            return mOnline ? mServer.url("/tags.json").toString() : null;
        });
        // English locale, which is where the en in the requested URL comes from.
        GameSettingsManager.setGameLocale(new Locale(1, 0, "en", "English", null));
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Override
    public void onSuccessTagsDownload() {
        mEvents.add("success");
    }

    @Override
    public void onErrorTagsDownload() {
        mEvents.add("error");
    }

    private void downloadTagsIfNecessary() throws Exception {
        // The target is one more callback than already recorded, so waitFor polls until this
        // download has reported.
        final int expectedEvents = mEvents.size() + 1;
        new TagsManager(this).downloadTagsIfNecessary();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mEvents.size() == expectedEvents;
            }
        });
    }

    @Test
    public void dueTagsAreDownloadedAndGiveTheirProfile() throws Exception {
        mServer.enqueue(new MockResponse().setBody(TAGS));

        downloadTagsIfNecessary();

        assertEquals(Arrays.asList("success"), mEvents);
        // Exactly one request was made, to the app's own tags URL for the English locale.
        assertEquals(Arrays.asList("https://pixelschallenge.s3.amazonaws.com/android/35/en/tags.json"), mRequestedUrls);
        assertEquals("Generous", ProfileManager.getName());
        assertEquals(500, PlayerManager.getInstance().getCoins());
        assertEquals(8, PlayerManager.getInstance().getSpins());
        assertEquals(60, ProfileManager.getSpinsRegenerationTime());
        List<WheelAction> wheelActions = ProfileManager.getWheelAction();
        assertEquals(2, wheelActions.size());
        assertTrue(wheelActions.get(0) instanceof RevealLetterWheelAction);
        assertTrue(wheelActions.get(1) instanceof RemoveLetterWheelAction);
        assertEquals(2, wheelActions.get(1).getValue());
        GridProgressionData grid = ProfileManager.getGridProgression().get(0);
        assertEquals(3, grid.getCountRows());
        assertEquals(2, grid.getCountColumns());

        // Not due again before two hours
        assertTrue(!TagsManager.canDownloadTags());
        // No wait is needed here: while the tags are not due, no request is made, so the URL count
        // stays at one.
        new TagsManager(this).downloadTagsIfNecessary();
        assertEquals(1, mRequestedUrls.size());
    }

    @Test
    public void offlineTheBundledDefaultsStay() throws Exception {
        mOnline = false;

        downloadTagsIfNecessary();

        assertEquals(Arrays.asList("error"), mEvents);
        // The bundled defaults stay: the Default profile, 200 coins and a regeneration time of
        // 600.
        assertEquals("Default", ProfileManager.getName());
        assertEquals(200, PlayerManager.getInstance().getCoins());
        assertEquals(600, ProfileManager.getSpinsRegenerationTime());
        List<String> wheelActions = new ArrayList<>();
        // Each action is turned into its class name and value, so both order and amounts are
        // compared in one list.
        for (WheelAction wheelAction : ProfileManager.getWheelAction()) {
            wheelActions.add(wheelAction.getClass().getSimpleName() + " " + wheelAction.getValue());
        }
        assertEquals(Arrays.asList("CoinsWheelAction 20", "DisplayImageWheelAction 1", "SpinsWheelAction 1",
                "RevealColumnWheelAction 1", "RemoveLetterWheelAction 2", "DisplayImageWheelAction 2",
                "ChooseImageWheelAction 1", "RevealLetterWheelAction 1"), wheelActions);
        assertEquals(3, ProfileManager.getGridProgression().size());
        // Still due: the next start tries again
        assertTrue(TagsManager.canDownloadTags());
    }
}
