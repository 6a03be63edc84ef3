// Stand-in for com.adcolony.sdk.AdColonyAppOptions (AdColony ads, not served).
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private int mRequestedAdOrientation;
    private int mAppOrientation;

    public AdColonyAppOptions setRequestedAdOrientation(int orientation) {
        mRequestedAdOrientation = orientation;
        return this;
    }

    public AdColonyAppOptions setAppOrientation(int orientation) {
        mAppOrientation = orientation;
        return this;
    }
}
