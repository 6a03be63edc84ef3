/*
 * Posts debug tag JSON asynchronously to a logging server over HTTP, using one lazily built OkHttp
 * client with 15-second timeouts shared by all calls. The address comes from setHost or, when that
 * is unset or empty, from a string resource read through TagManager's context. Only the first
 * failure is logged, until setHost resets the flag.
 */
package com.gardenor.analytics.logging;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.analytics.R;
import com.gardenor.analytics.TagManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Logging {
    private static final String TAG = "Logging";
    private static final long TIMEOUT_SECONDS = 15;

    protected static String sHost;
    protected static OkHttpClient sHttpClient;

    public static boolean isErrorLogged = true;

    /**
     * Synchronized so concurrent first calls cannot build two clients.
     */
    protected static synchronized OkHttpClient getHttpClient() {
        if(sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        }

        return sHttpClient;
    }

    /**
     * An address OkHttp cannot parse throws IllegalArgumentException while the request is built;
     * the hit is then dropped with a warning instead of failing the caller.
     */
    public static void log(String json) {
        Request request = null;
        try {
            MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            request = new Request.Builder().url(getHost())
                .post(body)
                .build();
        } catch (IllegalArgumentException e){
            Log.w(TAG, "Error with the logging url " + getHost(), e);
            return;
        }

        final OkHttpClient httpClient = getHttpClient();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the first failure since the last setHost is logged, so an unreachable
                // server does not add one warning per hit.
                if (isErrorLogged){
                    isErrorLogged = false;
                    Log.w(TAG, "Error while logging tag", e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() && isErrorLogged) {
                    isErrorLogged = false;
                    Log.w(TAG, "Error while logging tag : " + response.message());
                }
                // Closing the response releases its connection back to the shared client.
                response.close();
            }
        });
    }

    @NonNull
    public static String getHost() {

        // The first call with no host set reads the resource through
        // TagManager.get().getContext().
        if (TextUtils.isEmpty(sHost)){
            sHost = TagManager.get().getContext().getString(R.string.analytics_logging_address_server);
        }

        return sHost;
    }

    /**
     * Resetting isErrorLogged lets the next failure against the new host be reported.
     */
    public static void setHost(@NonNull String host) {
        sHost = host;
        isErrorLogged = true;
    }
}
