// Stand-in for com.google.ads.mediation.chartboost.ChartboostAdapter (Chartboost mediation
// adapter, not served): only its class and its empty extras are used in the ad request.
package com.google.ads.mediation.chartboost;

import android.os.Bundle;

public class ChartboostAdapter {

    public static class ChartboostExtrasBundleBuilder {
        public Bundle build() {
            return new Bundle();
        }
    }
}
