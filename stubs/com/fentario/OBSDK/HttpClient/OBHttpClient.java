// Stand-in for the recommendation SDK HTTP client (not served): one shared okhttp client.
package com.fentario.OBSDK.HttpClient;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

public class OBHttpClient extends OkHttpClient {
    private static OBHttpClient sInstance;

    public static synchronized OBHttpClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OBHttpClient();
        }
        return sInstance;
    }
}
