/*
 * Robolectric tests of web view reporting. A paid redirect URL given to
 * OBWebViewClient.onPageFinished sets the reporting threshold and the on/off switch.
 * OBWebViewManager then reports load progress. Each report's JSON body is captured in setUp, and
 * OkHttp runs the calls on a single-thread executor, so a test can wait until all of them are done
 * before reading the reports.
 */
package com.fentario.OBSDK.CustomWebView;

import android.app.Application;
import android.webkit.WebView;

import com.fentario.OBSDK.HttpClient.OBHttpClient;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reports are answered by an interceptor, so nothing reaches the BI server.
 */
@RunWith(RobolectricTestRunner.class)
public class OBWebViewManagerTest {
    /**
     * Each test URL is this prefix plus reporting parameters after the "#", so the client must
     * find its settings there.
     */
    private static final String PAID = "https://paid.fentario.com/network/redir?p=1&cwvContext=app_js_widget#";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private OBWebViewClient client;
    private WebView webView;

    /** Both singletons keep the client, partner key and reporting state of the last test. */
    private static void resetSingletons() {
        // The fields are set by name through reflection, so renaming either static field breaks
        // these tests.
        ReflectionHelpers.setStaticField(OBWebViewManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(OBHttpClient.class, "sInstance", null);
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    @Before
    public void setUp() {
        resetSingletons();
        OBHttpClient http = OBHttpClient.getInstance(app);
        // Calls run on the test's own executor, which reportsSent later shuts down in order to
        // wait for them.
        http.setDispatcher(new Dispatcher(executor));
        // Clearing first drops any interceptor already on the shared client, so the capturing one
        // added below is the only one.
        http.interceptors().clear();
        http.interceptors().add(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            try {
                reports.add(new JSONObject(body.readUtf8()));
            } catch (org.json.JSONException e) {
                // A body that is not JSON fails the test instead of being recorded.
                throw new AssertionError(e);
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .body(ResponseBody.create(null, "")).build();
        });
        // The key is set before the client is made, and each report is expected to carry it as
        // partner_key.
        OBWebViewManager.getInstance(app).setPartnerKey("partner");
        client = new OBWebViewClient(app);
        webView = new WebView(app);
    }

    private List<JSONObject> reportsSent() throws InterruptedException {
        // Shutdown lets queued reports finish and refuses new ones, so call this only once per
        // test and only after all reporting.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        return reports;
    }

    @Test
    public void readsThresholdFromPaidUrlAndReportsProgressOnce() throws Exception {
        client.onPageFinished(webView, PAID + "obwebviewReportingThreshold=50&obwebviewReportingEnabled=true");
        OBWebViewManager manager = OBWebViewManager.getInstance(app);

        // With threshold 50, progress 40 stays below it, and 60 crosses it and is reported with
        // event_data 60. Progress 90 sends nothing more, which leaves one report.
        manager.reportOnProgressAndReportIfNeeded(40, "https://news.example/a");
        manager.reportOnProgressAndReportIfNeeded(60, "https://news.example/a");
        manager.reportOnProgressAndReportIfNeeded(90, "https://news.example/a");

        List<JSONObject> sent = reportsSent();
        assertEquals(1, sent.size());
        assertEquals(100, sent.get(0).getInt("event_type"));
        assertEquals(60, sent.get(0).getInt("event_data"));
        assertEquals(50, sent.get(0).getInt("threshold_setting"));
        assertEquals("partner", sent.get(0).getString("partner_key"));
        assertEquals("https://news.example/a", sent.get(0).getString("event_url"));
    }

    @Test
    public void reportingTurnedOffByPaidUrlSendsNothing() throws Exception {
        // With obwebviewReportingEnabled=false, even progress 100 sends no report.
        client.onPageFinished(webView, PAID + "obwebviewReportingEnabled=false");

        OBWebViewManager.getInstance(app).reportOnProgressAndReportIfNeeded(100, "https://news.example/a");

        assertEquals(0, reportsSent().size());
    }
}
