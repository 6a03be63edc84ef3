/*
 * Sends two AppsFlyer events: a purchase carrying net revenue, and an ad-view event whose revenue
 * is a per-format integer resource scaled down. Failures in the ad-view path are caught and
 * printed and never reach the caller.
 */
package com.lanrevio.pixelschallenge.analytics.apps_flyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.utils.RevenueUtils;

import java.util.HashMap;
import java.util.Map;

public class AfHelper {

    public static void tagAfInAppPurchase(Context pContext, float pPurchasePrice, String pContentType, String pContentId, String pCurrency) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // The revenue sent is whatever RevenueUtils.getNetInAppRevenue derives from the price, not
        // the raw price.
        eventValues.put(AfKeys.Params.AF_REVENUE, RevenueUtils.getNetInAppRevenue(pContext, pPurchasePrice));
        eventValues.put(AfKeys.Params.AF_CONTENT_TYPE, pContentType);
        eventValues.put(AfKeys.Params.AF_CONTENT_ID, pContentId);
        eventValues.put(AfKeys.Params.AF_CURRENCY, pCurrency);
        AppsFlyerLib.getInstance().trackEvent(pContext, AfKeys.Events.AF_PURCHASE, eventValues);

    }

    /**
     * @param adProvider Interstitial, Native or RewardVideo
     */
    public static void tagAfViewedAd(Context pContext, String adProvider) {
        try {
            // An unmatched adProvider keeps 0, so getInteger below throws and the catch skips the
            // event.
            int resId = 0;
            switch (adProvider) {
                case "Interstitial":
                    resId = R.integer.value_interstitial_mediation_displayed;
                    break;
                case "Native":
                    resId = R.integer.value_native_mediation_displayed;
                    break;
                case "RewardVideo":
                    resId = R.integer.value_reward_video_mediation_displayed;
                    break;
                default:
                    break;
            }

            Map<String, Object> eventValues = new HashMap<String, Object>();
            // Divides by 100000 in float; for example, a resource value of 250 gives 250 / 1000 /
            // 100 = 0.0025.
            eventValues.put(AfKeys.Params.AF_REVENUE, pContext.getResources().getInteger(resId) / 1000f / 100f);
            eventValues.put(AfKeys.Params.AF_CURRENCY, "USD");
            // The provider string is also sent as the content type, so it must match one of the
            // three case labels exactly, including letter case.
            eventValues.put(AfKeys.Params.AF_CONTENT_TYPE, adProvider);
            AppsFlyerLib.getInstance().trackEvent(pContext, AfKeys.Events.AF_PUB, eventValues);
        } catch(Exception e){
            e.printStackTrace();
        }
    }


}
