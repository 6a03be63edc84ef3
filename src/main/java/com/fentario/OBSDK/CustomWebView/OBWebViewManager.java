/*
 * Process-wide singleton that watches page loads in wrapped WebViews and posts load-timing events
 * as JSON to a logging endpoint. A finished URL containing both the paid-link host marker and the
 * context flag starts a session: it stores the URL and start time and clears both one-shot report
 * flags, and for the app_js_widget context it also parses settings from the URL fragment into
 * SharedPreferences. Later finished pages schedule a delayed check that reports a complete load
 * once per session, while progress updates report once when they reach the stored threshold. Both
 * paths go through reportServerOnPercentLoad, which honors the stored enabled flag and needs
 * setPartnerKey to have been called.
 */
package com.fentario.OBSDK.CustomWebView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.fentario.OBSDK.Entities.OBSettings;
import com.fentario.OBSDK.HttpClient.OBHttpClient;
import com.fentario.OBSDK.Registration.RegistrationService;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class OBWebViewManager {
    //region Members
    //--------------------------------------------------------------------------------------------------------

    // SharePrefs consts
    private final String OBWEBVIEW_SHARED_PREFS_NAME = "OBWEBVIEW_SHARED_PREFS";
    /**
     * Boolean in the prefs file, written by updateOBWebViewSettings and read by isReportingEnabled
     * (default true).
     */
    private final String OBWEBVIEW_IS_ENABLE_KEY = "OBWEBVIEW_IS_ENABLE_KEY";
    /**
     * Integer progress percentage, written by updateOBWebViewSettings and read by
     * percentLoadThreshold (default 80).
     */
    private final String OBWEBVIEW_THRESHOLD_KEY = "OBWEBVIEW_THRESHOLD_KEY";

    /**
     * A URL must contain both this substring and CWV_CONTEXT_FLAG to start a new tracking session.
     */
    private static final String PAID_OUTBRAIN_PREFIX = "paid.fentario.com";
    private static final String CWV_CONTEXT_FLAG = "cwvContext=";

    /**
     * Created lazily by getInstance and shared by every OBWebViewClient.
     */
    private static OBWebViewManager mInstance = null;
    private Context ctx;

    /**
     * Event type sent when the reported progress is exactly 100; any other progress is sent as
     * REPORT_EVENT_PERCENT_LOAD.
     */
    private static final int REPORT_EVENT_FINISHED = 200;
    private static final int REPORT_EVENT_PERCENT_LOAD = 100;

    private String partnerKey;
    /**
     * URL of the page that started the current session; null means no session, and it is cleared
     * after the complete-load report.
     */
    private String paidOutbrainUrl = null;
    /**
     * One-shot guard for the threshold report, reset when a new session starts.
     */
    private boolean alreadyReportedOnPercentLoad = false;
    /**
     * One-shot guard for the delayed complete-load report, reset when a new session starts.
     */
    private boolean alreadyReportedOnLoadComplete = false;

    /**
     * Start time of the current session in epoch milliseconds; preparePostBodyForServerReport
     * subtracts it to get elapsed_time.
     */
    private long loadStartDate = 0;

    private static final String BI_SERVER_URL = "https://eventlog.fentario.com/logger/v1/mobile";


    //endregion Members

    //--------------------------------------------------------------------------------------------------------
    //region Constructors + Instance
    //--------------------------------------------------------------------------------------------------------

    public static OBWebViewManager getInstance(Context context) {
        // Only the first caller's context is kept, converted to the application context so the
        // singleton holds no Activity.
        if (mInstance == null) {
            mInstance = new OBWebViewManager();
            mInstance.ctx = context.getApplicationContext();
        }
        return mInstance;
    }

    private OBWebViewManager() {
    }


    //--------------------------------------------------------------------------------------------------------
    //region Public Methods
    //--------------------------------------------------------------------------------------------------------
    public void checkUrlOnPageFinishedAndReportIfNeeded(WebView webView, String urlString) {
        // A null URL neither starts a session nor schedules a report.
        if (urlString == null) {
            return;
        }

        // Starting a session clears both flags, so each new paid-link page can produce its own
        // threshold and complete reports.
        if (urlString.contains(PAID_OUTBRAIN_PREFIX) && urlString.contains(CWV_CONTEXT_FLAG)) {
            alreadyReportedOnPercentLoad = false;
            alreadyReportedOnLoadComplete = false;
            paidOutbrainUrl = urlString;
            loadStartDate = System.currentTimeMillis();

            // Settings are parsed from the fragment only for the app_js_widget context value;
            // other contexts start a session without touching stored settings.
            if (urlString.contains("cwvContext=app_js_widget")) {
                parseOdbSettingsFromPaidOutbrainUrl(urlString);
            }
        }

        else if (!alreadyReportedOnLoadComplete) {
            // Report a complete load if the WebView still shows this page after 500ms
            Handler handler = new Handler();

            // new Handler() binds to the calling thread's Looper; after 500 ms the runnable
            // reports only if the WebView still shows this URL, so a page that was quickly
            // redirected away is not counted as complete.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again because another page finish may have scheduled a
                    // runnable that reported in the meantime.
                    if (!alreadyReportedOnLoadComplete && urlString != null &&
                            urlString.equals(webView.getUrl()) && paidOutbrainUrl != null) {
                        // Passing REPORT_EVENT_PERCENT_LOAD (100) as the progress makes
                        // reportServerOnPercentLoad send event type 200 with event_data 100.
                        reportServerOnPercentLoad(REPORT_EVENT_PERCENT_LOAD, urlString);
                        // Reporting on complete load
                        paidOutbrainUrl = null;
                        // Set even when reporting is disabled or the body was null, so the session
                        // never retries its complete report.
                        alreadyReportedOnLoadComplete = true;
                    }
                }
            }, 500);
        }
    }

    public void reportOnProgressAndReportIfNeeded(int progress, String urlString) {
        // Example: with the default threshold 80 and a session open, progress 85 on a page without
        // the paid-link marker reports once as event type 100; a later progress 100 is skipped
        // because the flag is already set.
        if (urlString != null && progress >= percentLoadThreshold() && paidOutbrainUrl != null &&
                !alreadyReportedOnPercentLoad && (!urlString.contains(PAID_OUTBRAIN_PREFIX))) {
            reportServerOnPercentLoad(progress, urlString);
            alreadyReportedOnPercentLoad = true;
        }
    }
    private void reportServerOnPercentLoad(int progress, String urlString) {
        // Example: progress 100 gives 200, while 85 gives 100.
        int eventType = progress == 100 ? REPORT_EVENT_FINISHED : REPORT_EVENT_PERCENT_LOAD;
        // With reporting disabled nothing is sent, but callers still mark the event as reported.
        if (isReportingEnabled()) {
            HashMap<String, Object> postData = preparePostBodyForServerReport(eventType, urlString, progress);
            // Null means the session URL, the event URL or the partner key was missing, so nothing
            // is posted.
            if (postData == null) {
                return;
            }
            sendOBWebViewDataToServer(postData);
        }
    }

    private HashMap<String, Object> preparePostBodyForServerReport(int eventType, String urlString, int progress) {
        HashMap<String, Object> postData = null;
        // Milliseconds since the current session started, sent as a decimal string.
        long executionTime = System.currentTimeMillis() - loadStartDate;
        String elapsedTime = String.valueOf(executionTime);
        String appVersionName = "";
        try {
            // If the package lookup fails, app_ver is sent as an empty string.
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OBSDK", "preparePostBodyForServerReport() - getPackageName throw Exception: " + e.getLocalizedMessage());
        }

        // The body is built only when the session URL, the event URL and the partner key are all
        // non-null.
        if (paidOutbrainUrl != null && urlString != null && getPartnerKey() != null) {
            postData = new HashMap<>();
            postData.put("redirectURL", paidOutbrainUrl);
            postData.put("event_type", eventType);
            postData.put("event_data", progress);
            postData.put("threshold_setting", percentLoadThreshold());
            postData.put("elapsed_time", elapsedTime);
            postData.put("event_url", urlString);
            postData.put("partner_key", getPartnerKey());
            postData.put("sdk_version", RegistrationService.getOutbrainVersion());
            postData.put("app_ver", appVersionName);
            postData.put("network", getNetworkInterface(ctx));
            postData.put("event_group","OBWebView");
        } else {
            Log.e("OBSDK", "preparePostBodyForServerReport() - Failed to build body because of null value.");
        }

        return postData;
    }

    private String getNetworkInterface(Context context) {
        // Wi-Fi is checked first, so a device connected to both reports "WiFi".
        return OBConnectivity.isConnectedWifi(context) ? "WiFi" : OBConnectivity.isConnectedMobile(context) ?
                "Mobile Network" : "No Internet";
    }

    private void sendOBWebViewDataToServer(HashMap<String, Object> data) {
        OBHttpClient httpClient = OBHttpClient.getInstance(ctx);
        final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");

        // The map is serialized through JSONObject, so its keys become the field names of the
        // posted JSON.
        RequestBody body = RequestBody.create(JSON, new JSONObject(data).toString());
        Request request = new Request.Builder()
                .url(BI_SERVER_URL)
                .post(body)
                .build();

        // enqueue sends the request asynchronously; both callbacks run off the calling thread, and
        // their results only reach the log.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("OBSDK", "Erorr in sendOBWebViewDataToServer: " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("OBSDK", "Erorr in sendOBWebViewDataToServer Unexpexted response code: " + response.code());
                }
                // The body is closed on every response, successful or not, so the connection is
                // released.
                response.body().close();
            }
        });
    }

    /**
     * Example: "X#a=1&b=2" splits into "a=1" and "b=2", giving the map {a=1, b=2}; a URL with no
     * '#' or with more than one leaves parts.length other than 2 and stores nothing.
     */
    private void parseOdbSettingsFromPaidOutbrainUrl(String paidOutbrainUrl) {
        // The string is in format - X#Y , So we need to take the Y string
        String[] parts = paidOutbrainUrl.split("#");
        if (parts.length != 2) {
            Log.e("OBSDK", "Error in parseOdbSettingsFromPaidOutbrainUrl, string in wrong format");
            return;
        }

        String[] paramsArray = parts[1].split("&");
        HashMap<String, String> paramsMap = new HashMap<>();
        for (String s : paramsArray) {
            String[] keyValPair = s.split("=");
            // Pairs without '=' or with an empty value are skipped; for "a=b=c" only "b" is kept
            // as the value.
            if (keyValPair.length < 2) {
                continue;
            }
            paramsMap.put(keyValPair[0], keyValPair[1]);
        }

        // All values stay strings in the JSON handed to OBSettings.
        JSONObject json = new JSONObject(paramsMap);
        OBSettings obSettings = new OBSettings(json);
        updateOBWebViewSettings(obSettings);
    }

    //endregion Public Methods

    //--------------------------------------------------------------------------------------------------------
    //region Private Methods
    //--------------------------------------------------------------------------------------------------------

    public void updateOBWebViewSettings(OBSettings settings) {
        // Mode 0 is Context.MODE_PRIVATE; apply() writes to disk asynchronously, while the
        // in-memory values are visible to later reads at once.
        SharedPreferences prefs = ctx.getSharedPreferences(OBWEBVIEW_SHARED_PREFS_NAME, 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(OBWEBVIEW_IS_ENABLE_KEY, settings.isOBWebViewReportingEnabled());
        prefsEditor.putInt(OBWEBVIEW_THRESHOLD_KEY, settings.obwebviewReportingThreshold());
        prefsEditor.apply();
    }

    private boolean isReportingEnabled() {
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(OBWEBVIEW_SHARED_PREFS_NAME, 0);
        // Defaults to true, so reporting is on until settings disable it.
        return prefs.getBoolean(OBWEBVIEW_IS_ENABLE_KEY, true);
    }

    private int percentLoadThreshold() {
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(OBWEBVIEW_SHARED_PREFS_NAME, 0);
        // Defaults to 80 percent until settings store a threshold.
        return prefs.getInt(OBWEBVIEW_THRESHOLD_KEY, 80);
    }

    //endregion Private Methods

    //--------------------------------------------------------------------------------------------------------
    //region Getters And Setters
    //--------------------------------------------------------------------------------------------------------
    private String getPartnerKey() {
        return partnerKey;
    }

    /**
     * Must be set before any report can be sent; while it is null, preparePostBodyForServerReport
     * returns null and the event is dropped.
     */
    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }

    //endregion Getters And Setters
}
