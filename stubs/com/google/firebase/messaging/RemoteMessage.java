// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not served):
// a push message and its data.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
