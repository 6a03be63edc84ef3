/*
 * Sends debug and warning messages to logcat under one fixed tag. Every method checks
 * BuildConfig.DEBUG first, so release builds write nothing.
 */
package com.lanrevio.pixelschallenge.utils;

import android.util.Log;

import com.lanrevio.pixelschallenge.BuildConfig;

/**
 * Log of the app, written in debug builds only.
 */
public class AppLog {

    private static final String TAG = "PixelsChallenge";

    public static void d(String message) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, message);
        }
    }

    /**
     * The String.format call runs only inside the check, so release builds skip the formatting
     * cost, and a bad format string throws only in debug.
     */
    public static void d(String format, Object... args) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void w(String message) {
        if (BuildConfig.DEBUG) {
            Log.w(TAG, message);
        }
    }
}
