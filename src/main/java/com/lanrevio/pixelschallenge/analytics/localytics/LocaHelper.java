/*
 * Sends three kinds of analytics events: an ad shown, with its per-ad value from
 * AdsLifetimeValueManager; a rewarded video, with completion and reward type; and an in-app
 * purchase. The purchase path first adds the purchase value to InAppsLifetimeValueManager, then
 * tags the event directly through Localytics, then has LocaProfileHelper re-push the in-app
 * totals, so that order matters.
 */
package com.lanrevio.pixelschallenge.analytics.localytics;

import com.localytics.android.Localytics;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaKeys.Events;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaKeys.Params;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.InAppsLifetimeValueManager;
import com.lanrevio.pixelschallenge.model.ExchangeRates;
import com.gardenor.analytics.TagManager;

import java.util.HashMap;
import java.util.Map;

public class LocaHelper {


    /**
     * Tag the event "AdDisplayed" with its attributes : Ad Type and Value.
     * Value of the milli cent per ad shown by type is fetched from AdsLifetimeValueManager
     *
     * @param adType the type of ad shown
     */
    public static void tagLocaEventAdDisplayed(String adType) {

        long valueInMilliCent = AdsLifetimeValueManager.getInstance().getUnitValueForAdType(adType);

        TagManager.loca()
                .event(Events.AD_DISPLAYED)
                .attribute(Params.AD_TYPE, adType)
                .attribute(Params.VALUE, Long.toString(valueInMilliCent))
                .tag();
    }

    /**
     * Tag the event "VideoRewardDisplayed" with its attributes
     */
    public static void tagLocaRewardVideoDisplayed(boolean isAdComplete, String rewardType) {

        // Completion is sent as the text Yes or No, not as a boolean.
        TagManager.loca()
                .event(Events.VIDEO_REWARD_DISPLAYED)
                .attribute(Params.AD_FINISHED, isAdComplete ? "Yes" : "No")
                .attribute(Params.REWARD_TYPE, rewardType)
                .tag();
    }

    public static void tagEventInAppBought(String type, String productId, ExchangeRates exchangeRates, float price) {
        // Converts the price to whole cents; the cast truncates, so 2.345 becomes 234 rather than
        // 235.
        long priceCents = (long) (price * 100);

        //localytics
        InAppsLifetimeValueManager.getInstance().addInAppToLtv(exchangeRates.getUsdValue(priceCents));

        Map<String, String> attributes = new HashMap<>();
        attributes.put(Params.LTV_TYPE_KEY, type);
        attributes.put(Params.LTV_ID_KEY, productId);
        Localytics.tagEvent(Events.LTV_ESTIMATED_IN_APPREVENUE, attributes, exchangeRates.getUsdValue(priceCents));

        // Runs last so the in-app totals it reads from InAppsLifetimeValueManager already include
        // the addInAppToLtv call above.
        LocaProfileHelper.updateInAppRelatedProfiles();
    }
}
