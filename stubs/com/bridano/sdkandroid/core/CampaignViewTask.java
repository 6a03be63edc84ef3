// Stand-in for the BridaNo SDK task that reports a campaign view to its server (not served): it
// logs it.
package com.bridano.sdkandroid.core;

import android.util.Log;

public class CampaignViewTask {
    public CampaignViewTask(BaseVideoManager manager, String placementId, Campaign campaign, BaseVideoManager listener, int position, int retry) {
        Log.i("BridaNo", "campaign view " + placementId);
    }
}
