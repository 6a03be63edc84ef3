/*
 * Sends app events to Facebook's AppEventsLogger: app activation, purchases, a one-time
 * first-purchase event, level achieved, credit spending and profile activation. Each event uses a
 * new logger built from the application context. The private sendAppEventFb chooses the logEvent
 * overload from whether the value is 0 and whether parameters are null. The first-purchase flag in
 * prefsApp keeps that event to a single send while the preference stays set.
 */
package com.lanrevio.pixelschallenge.manager;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.model.Locale;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookAnalyticsManager {

    private static final String FIRST_PURCHASE_LOGGED_PREF = "first_purchase_logged";

    public static void activateApp() {
        AppEventsLogger.activateApp(AppController.getInstance());
    }

    public static void deactivateApp() {
        AppEventsLogger.deactivateApp(AppController.getInstance());
    }

    /**
     * A value of 0 means no value is passed, so a real value of 0 cannot be told apart from none.
     * Example: parameters with a value of 0 log the event with parameters only.
     */
    private static void sendAppEventFb(String eventName, double valueToSum, Bundle parameters){
        AppEventsLogger logger = AppEventsLogger.newLogger(AppController.getInstance());

        if (parameters == null && valueToSum == 0) {
            logger.logEvent(eventName);
        } else if (parameters == null && valueToSum != 0) {
            logger.logEvent(eventName, valueToSum);
        } else if (parameters != null && valueToSum == 0) {
            logger.logEvent(eventName, parameters);
        } else {
            logger.logEvent(eventName, valueToSum, parameters);
        }
    }

    private static void sendAppEventFb(String eventName, Bundle parameters){
        sendAppEventFb(eventName, 0, parameters);
    }

    /**
     * Skipped when the currency is null or the amount is exactly 0. Currency.getInstance throws
     * IllegalArgumentException for a code that is not ISO 4217. Each logged purchase also tries
     * the first-purchase event, which sends only once.
     */
    public static void logPurchase(String productId, float amount, String currency) {
        if (currency != null && amount != 0) {
            AppEventsLogger logger = AppEventsLogger.newLogger(AppController.getInstance());
            logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency));
            logFirstPurchase(productId, amount, currency);
        }
    }

    public static void logFirstPurchase(String productId, float amount, String currency) {
        // The flag is read before sending and set with commit() only afterwards, so an exception
        // while building or sending leaves it unset.
        if (!AppController.prefsApp.getBoolean(FIRST_PURCHASE_LOGGED_PREF, false)) {
            Bundle params = new Bundle(1);
            params.putInt(AppEventsConstants.EVENT_PARAM_LEVEL, PlayerManager.getProgressionForLocale());
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "in-app");
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
            // The locale is optional and is added only when a game locale is set.
            Locale locale = GameSettingsManager.getGameLocale();
            if (locale != null) {
                params.putString("locale", locale.getIso());
            }

            sendAppEventFb("FirstPurchase", amount, params);

            AppController.editorApp.putBoolean(FIRST_PURCHASE_LOGGED_PREF, true).commit();
        }
    }

    /**
     * Logs the standard achieved-level event with the current progression as its level parameter.
     */
    public static void logLevelAchieved() {
        Bundle params = new Bundle(1);
        params.putInt(AppEventsConstants.EVENT_PARAM_LEVEL, PlayerManager.getProgressionForLocale());
        sendAppEventFb(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    /**
     * The amount is passed as the summed value, so the quantity spent becomes the event value, and
     * the content id names the credit type.
     */
    private static void logSpendCredit(String currency, int amount) {
        Bundle params = new Bundle(2);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, currency);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "currency");
        sendAppEventFb("fb_mobile_spent_credits", amount, params);
    }

    public static void logSpendCoins(int amount) {
        logSpendCredit("coins", amount);
    }

    /**
     * Each spin counts as one credit spent.
     */
    public static void logSpendSpins() {
        logSpendCredit("spins", 1);
    }

    /**
     * Sends the profile name as the event's only parameter.
     */
    public static void logActivateProfile() {
        Bundle params = new Bundle(1);
        params.putString("profile", ProfileManager.getName());
        sendAppEventFb("ActivateProfile", params);
    }
}
