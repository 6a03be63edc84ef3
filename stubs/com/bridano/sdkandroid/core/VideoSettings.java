// Stand-in for the BridaNo SDK video settings (not served): the placement and its tracking ids.
package com.bridano.sdkandroid.core;

import java.io.Serializable;

public class VideoSettings implements Serializable {
    private String mPlacementId;
    private String mTrackingId;
    private String mErrorTrackingId;

    public VideoSettings() {
    }

    public VideoSettings(String placementId, String trackingId, String errorTrackingId) {
        mPlacementId = placementId;
        mTrackingId = trackingId;
        mErrorTrackingId = errorTrackingId;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public String getErrorTrackingId() {
        return mErrorTrackingId;
    }
}
