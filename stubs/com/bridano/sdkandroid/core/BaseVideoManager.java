// Stand-in for the BridaNo SDK's video manager base (not served): it keeps the campaigns it is
// given per placement and never fetches any; with none, no video is ready.
package com.bridano.sdkandroid.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseVideoManager {
    protected Context mContext;
    protected SdkConfig config;
    protected Campaign currentCampaign;
    protected VideoSettings settings;
    protected SessionInfo sessionInfo;
    protected boolean playing;
    protected boolean enabled;
    protected boolean serverDisabled;
    protected final Map<String, Campaign> campaigns = new HashMap<>();

    public BaseVideoManager(Context context, SdkConfig config) {
        mContext = context;
        this.config = config;
    }

    public Campaign getCampaign(String placementId) {
        return campaigns.get(placementId);
    }

    public Campaign getReadyCampaign(String placementId) {
        return campaigns.get(placementId);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * No asset is stored by the stand-in.
     */
    public boolean hasAsset(Campaign campaign, AssetType.Kind kind) {
        return false;
    }

    public String getManagerName() {
        return getClass().getSimpleName();
    }

    public abstract void showVideo(Context context, String placementId, int animationId);

    /**
     * The session the SDK opened with its server.
     */
    public static class SessionInfo {
        private final String mSessionId;

        public SessionInfo(String sessionId) {
            mSessionId = sessionId;
        }

        public String getSessionId() {
            return mSessionId;
        }
    }
}
