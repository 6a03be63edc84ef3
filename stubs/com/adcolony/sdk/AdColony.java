// Stand-in for com.adcolony.sdk.AdColony (AdColony ads, not served). Options are only kept.
package com.adcolony.sdk;

public class AdColony {

    private static AdColonyAppOptions sAppOptions;

    public static boolean setAppOptions(AdColonyAppOptions options) {
        sAppOptions = options;
        return true;
    }
}
