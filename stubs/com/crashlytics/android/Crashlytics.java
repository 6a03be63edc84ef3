// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not served): what the app
// reports is written to the log instead of being sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString " + key + " = " + value);
    }
}
