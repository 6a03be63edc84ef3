// Stand-in for com.adcolony.sdk.AdColonyAppOptions (AdColony ads, not served): the
// orientations set on it are not kept.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    public AdColonyAppOptions setRequestedAdOrientation(int orientation) {
        return this;
    }

    public AdColonyAppOptions setAppOrientation(int orientation) {
        return this;
    }
}
