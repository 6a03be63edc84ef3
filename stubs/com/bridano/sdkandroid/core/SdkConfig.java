// Stand-in for the BridaNo SDK configuration (not served): the app id and the app's listener.
package com.bridano.sdkandroid.core;

import android.text.TextUtils;

public class SdkConfig {
    private final String mAppId;
    private final Listener mListener;

    public SdkConfig(String appId, Listener listener) {
        mAppId = appId;
        mListener = listener;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mAppId);
    }

    public Listener getListener() {
        return mListener;
    }

    public interface Listener {
        void bridaNoViewWillAppear();
    }
}
