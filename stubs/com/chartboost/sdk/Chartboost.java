// Stand-in for com.chartboost.sdk.Chartboost (Chartboost ads, not served). It follows the
// activity calls and never shows anything.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * @return false: no Chartboost view is ever shown, so back is not consumed
     */
    public static boolean onBackPressed() {
        return false;
    }
}
