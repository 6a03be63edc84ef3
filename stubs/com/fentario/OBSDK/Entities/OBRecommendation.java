// Stand-in for the recommendation SDK entity (not served): one recommended link.
package com.fentario.OBSDK.Entities;

public class OBRecommendation {
    private final String mUrl;
    private final String mSourceName;
    private final boolean mPaid;
    private final boolean mOpenInCustomTabs;

    public OBRecommendation(String url, String sourceName, boolean paid, boolean openInCustomTabs) {
        mUrl = url;
        mSourceName = sourceName;
        mPaid = paid;
        mOpenInCustomTabs = openInCustomTabs;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public boolean isPaid() {
        return mPaid;
    }

    public boolean shouldOpenInCustomTabs() {
        return mOpenInCustomTabs;
    }
}
