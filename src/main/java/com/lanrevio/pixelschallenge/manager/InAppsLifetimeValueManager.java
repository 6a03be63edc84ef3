/*
 * Keeps a running net revenue total in micro-units and a purchase count in a lazily created
 * singleton. Both are loaded from AppController's LTV preferences at construction and saved on
 * each addInAppToLtv call. Before being added, the gross price is scaled by a ratio read from a
 * fraction resource.
 */
package com.lanrevio.pixelschallenge.manager;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;

public class InAppsLifetimeValueManager {
    private static final String IN_APP_LTV = "IN_APP_LTV";
    private static final String IN_APP_COUNT = "IN_APP_COUNT";

    private static InAppsLifetimeValueManager instance;

    public static InAppsLifetimeValueManager getInstance() {
        if (instance == null) {
            instance = new InAppsLifetimeValueManager();
        }
        return instance;
    }

    private InAppsLifetimeValueManager() {
        inAppLtv = AppController.prefsLtv.getLong(IN_APP_LTV, 0);
        inAppCount = AppController.prefsLtv.getInt(IN_APP_COUNT, 0);

        // With base and parent base both 1, getFraction returns the plain ratio, e.g. a 70%
        // resource yields 0.7.
        netCalculationCoef = AppController.getInstance().getResources().getFraction(R.fraction.in_app_net_revenue_ratio, 1, 1);
    }

    public void addInAppToLtv(long priceMicro) {
        /* Apply the net revenue ratio */
        inAppLtv += (priceMicro * netCalculationCoef);
        // Total and count are persisted by two separate asynchronous apply() calls; the fields
        // stay the in-memory source for the getters.
        AppController.editorLtv.putLong(IN_APP_LTV, inAppLtv).apply();

        inAppCount++;
        AppController.editorLtv.putInt(IN_APP_COUNT, inAppCount).apply();
    }

    public long getInAppLtv() {
        return inAppLtv;
    }

    public int getInAppCount() {
        return inAppCount;
    }

    private long inAppLtv;
    private int inAppCount;
    private float netCalculationCoef;
}
