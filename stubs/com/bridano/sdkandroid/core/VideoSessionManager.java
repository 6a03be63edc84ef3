// Stand-in for the BridaNo SDK session bookkeeping (not served): it logs a started video.
package com.bridano.sdkandroid.core;

import android.util.Log;

public class VideoSessionManager {
    private static VideoSessionManager sInstance;

    public static synchronized VideoSessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoSessionManager();
        }
        return sInstance;
    }

    public void onVideoStarted() {
        Log.i("BridaNo", "video started");
    }
}
