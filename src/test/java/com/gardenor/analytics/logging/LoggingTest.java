/*
 * Robolectric tests of TagManager's debug logging. With init's second argument true and a debug
 * host set, each GA, Localytics or Krux tag is posted as JSON to that host, here a MockWebServer.
 * Each body is a JSON array whose first element holds "os", "type" and the tag under "message".
 * Failed posts are logged as warnings under the Logging tag, and only the first failure is logged
 * until setDebugServerHost is called again.
 */
package com.gardenor.analytics.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.util.Log;

import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.Category;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        TagManager.init(RuntimeEnvironment.getApplication(), true).addGATrackerId("UA-1");
        TagManager.setDebugServerHost(mServer.url("/log").toString());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private JSONObject takeHit() throws Exception {
        // takeRequest waits at most 10 s and returns null on timeout, which the next assertion
        // reports.
        RecordedRequest request = mServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no hit posted within 10 s", request);
        assertEquals("POST", request.getMethod());
        assertEquals("/log", request.getPath());
        return new JSONArray(request.getBody().readUtf8()).getJSONObject(0);
    }

    @Test
    public void eachTagIsPostedAsJsonHit() throws Exception {
        // One response is queued per tag, because MockWebServer answers each request with the next
        // queued response.
        for (int i = 0; i < 3; i++) mServer.enqueue(new MockResponse());

        TagManager.ga().event(Category.UX, "click").label("home").customDimens(2, "fr").tag();
        TagManager.loca().event("Share").attribute("mode", "classic").tag();
        TagManager.krux().screen("app://home").pageAttribute("lang", "fr").tag();

        Map<String, JSONObject> messages = new HashMap<>();
        // Hits are keyed by "type" because the three posts are not expected in any particular
        // order.
        for (int i = 0; i < 3; i++) {
            JSONObject hit = takeHit();
            assertEquals("Android", hit.getString("os"));
            messages.put(hit.getString("type"), hit.getJSONObject("message"));
        }
        JSONObject ga = messages.get("GA");
        assertEquals("event", ga.getString("type"));
        assertEquals("UX", ga.getString("category"));
        assertEquals("click", ga.getString("action"));
        assertEquals("home", ga.getString("label"));
        // Each custom dimension is an array entry whose value is itself a JSON string holding an
        // index and a value.
        assertEquals("{\"index\":\"2\",\"value\":\"fr\"}", ga.getJSONArray("customDim").getString(0));
        JSONObject loca = messages.get("Loca");
        assertEquals("Share", loca.getString("label"));
        assertEquals("{\"index\":\"mode\",\"value\":\"classic\"}", loca.getJSONArray("attributes").getString(0));
        JSONObject krux = messages.get("Krux");
        assertEquals("screenview", krux.getString("type"));
        assertEquals("app://home", krux.getString("label"));
    }

    private static int loggedFailures() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logging")) {
            if (item.type == Log.WARN && item.msg.startsWith("Error while logging tag")) count++;
        }
        return count;
    }

    private void tagAndWait() throws Exception {
        TagManager.ga().screen("Home").tag();
        assertNotNull("no hit posted within 10 s", mServer.takeRequest(10, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 10000;
        // Polling until OkHttp's dispatcher has no running call makes sure the 500 answer, and any
        // warning for it, is handled before failures are counted.
        while (Logging.getHttpClient().dispatcher().runningCallsCount() > 0) {
            if (System.currentTimeMillis() > end) fail("the hit's call did not end within 10 s");
            Thread.sleep(10);
        }
    }

    @Test
    public void onlyFirstFailureIsLoggedUntilHostIsSetAgain() throws Exception {
        // Three 500 answers are queued, one for each tagAndWait call.
        for (int i = 0; i < 3; i++) mServer.enqueue(new MockResponse().setResponseCode(500));

        tagAndWait();
        tagAndWait();
        // Two failures give one warning, because later failures are not logged.
        assertEquals(1, loggedFailures());

        // Setting the host again re-arms the warning, so the third failure is logged.
        TagManager.setDebugServerHost(mServer.url("/log").toString());
        tagAndWait();
        assertEquals(2, loggedFailures());
    }
}
