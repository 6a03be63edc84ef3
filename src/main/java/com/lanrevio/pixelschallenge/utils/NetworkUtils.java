/*
 * Lazily creates one Volley request queue, built on HurlStack, and lets the app add requests to
 * it. getInstance is synchronized, so concurrent first calls still create a single instance, and
 * the context passed on later calls is ignored.
 */
package com.lanrevio.pixelschallenge.utils;

import android.content.Context;

import com.mopub.volley.Request;
import com.mopub.volley.RequestQueue;
import com.mopub.volley.toolbox.HurlStack;
import com.mopub.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app.
 */
public class NetworkUtils {

    private static NetworkUtils sInstance;

    private final RequestQueue mRequestQueue;

    private NetworkUtils(Context context) {
        // The application context is used because the queue lives as long as the process and must
        // not keep an activity alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    public static synchronized NetworkUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkUtils(context);
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
