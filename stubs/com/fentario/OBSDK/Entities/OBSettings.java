// Stand-in for the recommendation SDK settings (not served): the OBWebView reporting switch and
// threshold, on by default at 80%.
package com.fentario.OBSDK.Entities;

import org.json.JSONObject;

public class OBSettings {
    private final boolean mReportingEnabled;
    private final int mReportingThreshold;

    public OBSettings(JSONObject json) {
        mReportingEnabled = json.optBoolean("obwebviewReportingEnabled", true);
        mReportingThreshold = json.optInt("obwebviewReportingThreshold", 80);
    }

    public boolean isOBWebViewReportingEnabled() {
        return mReportingEnabled;
    }

    public int obwebviewReportingThreshold() {
        return mReportingThreshold;
    }
}
