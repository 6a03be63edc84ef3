// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics, not
// served). It keeps and logs every hit it is given, with the screen name set on it; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String mTrackerId;
    private final List<Map<String, String>> mHits = new ArrayList<>();
    private String mScreenName;

    Tracker(String trackerId) {
        mTrackerId = trackerId;
    }

    /**
     * Ignored here; the real tracker then collects the advertising id.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        mHits.add(hit);
        Log.d(TAG, mTrackerId + " " + hit);
    }

    /**
     * The hits given to {@link #send(Map)}, oldest first.
     */
    public List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(mHits);
    }
}
