// Stand-in for the BridaNo SDK campaign (not served): its thumbnail and its asset status.
package com.bridano.sdkandroid.core;

import java.io.Serializable;

public class Campaign implements Serializable {
    private final String mThumbnailUrl;
    private Status mStatus;

    public Campaign(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public enum Status {
        TSAVE
    }
}
