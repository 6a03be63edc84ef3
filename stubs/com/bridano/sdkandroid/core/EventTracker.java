// Stand-in for the BridaNo SDK event tracking (not served): it logs each event under the tag
// "EventTracker".
package com.bridano.sdkandroid.core;

import android.util.Log;

public class EventTracker {
    public static void track(EventType type, Severity severity, String trackingId, String message, String context, String sessionId) {
        Log.i("EventTracker", type + " " + severity + " " + trackingId + " " + message + " " + context + " " + sessionId);
    }

    public enum EventType {
        VIEW, ERROR
    }

    public enum Severity {
        Error
    }
}
