// Stand-in for com.jirbo.adcolony.AdColonyBundleBuilder (AdColony mediation adapter, not served):
// it builds the extras bundle from the values given.
package com.jirbo.adcolony;

import android.os.Bundle;

public class AdColonyBundleBuilder {

    private static String sZoneId;
    private static boolean sShowPrePopup;
    private static boolean sShowPostPopup;

    public static void setZoneId(String zoneId) {
        sZoneId = zoneId;
    }

    public static void setShowPrePopup(boolean showPrePopup) {
        sShowPrePopup = showPrePopup;
    }

    public static void setShowPostPopup(boolean showPostPopup) {
        sShowPostPopup = showPostPopup;
    }

    public static Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putString("zone_id", sZoneId);
        bundle.putBoolean("show_pre_popup", sShowPrePopup);
        bundle.putBoolean("show_post_popup", sShowPostPopup);
        return bundle;
    }
}
