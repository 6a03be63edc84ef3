// Stand-in for com.adcolony.sdk.AdColony (AdColony ads, not served). Options are not kept.
package com.adcolony.sdk;

public class AdColony {

    public static boolean setAppOptions(AdColonyAppOptions options) {
        return true;
    }
}
