package com.gardenor.util.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A singleton containing various network utilities.
 * Currently it requires the following :
 *  - okhttp3.OkHttpClient API
 *  - android.permission.INTERNET
 */
public final class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    private static OkHttpClient sHttpClient = null;

    /**
     * Synchronized so concurrent first calls build only one shared client; both timeouts are 15
     * seconds.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .readTimeout(15, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sHttpClient;
    }

    /**
     * Perform an http request asynchronously using the given url. The result of the request will not
     * be notified.
     * @param url String obtained by applying toString() to a java.net.URL object.
     */
    public static void hit(final String url) {
        // Null and empty urls are skipped silently.
        if (!TextUtils.isEmpty(url)) {
            try {
                // An unparsable url makes the builder throw IllegalArgumentException, logged below
                // instead of propagated.
                Request getRequest = new Request.Builder().url(url).build();

                getHttpClient().newCall(getRequest).enqueue(new Callback() {

                    @Override public void onFailure(Call call, IOException e) {
                        Log.w(TAG, "Error while hitting url " + url, e);
                    }

                    // The response body is never read here; it is closed once the status is checked.
                    @Override public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (!response.isSuccessful()) {
                                Log.w(TAG, "Error while hitting url " + url + ", message : " + response.message());
                            }
                        } finally {
                            response.body().close();
                        }
                    }

                });

            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Error while building url to hit " + url, e);
            }
        }
    }

    /**
     * Perform an http request asynchronously using the given url. The result of the request will not
     * be notified.
     * @param urls A list of String objects obtained by applying toString() to java.net.URL objects.
     */
    public static void hit(final String... urls) {
        if (urls != null) {
            for (String url : urls) {
                // Each url is sent as its own call; one bad url does not stop the others.
                hit(url);
            }
        }
    }

    /**
     * Perform an http request asynchronously using the given url. The result of the request will not
     * be notified.
     * @param urls A list of String objects obtained by applying toString() to java.net.URL objects.
     */
    public static void hit(final Iterable<? extends String> urls) {
        if (urls != null) {
            for (String url : urls) {
                hit(url);
            }
        }
    }
}
