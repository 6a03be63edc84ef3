// Stand-in for the BridaNo SDK logger (not served): logs through android.util.Log when enabled.
package com.bridano.sdkandroid.core;

import android.util.Log;

public class Logger {
    public static void log(boolean enabled, String tag, String message, Level level) {
        if (enabled) {
            if (level == Level.LOG_ERROR) {
                Log.e(tag, message);
            } else {
                Log.i(tag, message);
            }
        }
    }

    public enum Level {
        LOG_INFO, LOG_ERROR
    }
}
