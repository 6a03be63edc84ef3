// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services analytics,
// not served). It only hands out Trackers that keep the hits they are given; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackerId) {
        return new Tracker(trackerId);
    }
}
