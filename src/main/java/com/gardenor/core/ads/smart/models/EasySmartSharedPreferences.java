/*
 * Stores the advertising id in a private preferences file, easy_smart_prefs, under one key. Every
 * method opens that file through getSharedPreferences.
 */
package com.gardenor.core.ads.smart.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Central class which represents a smart shared preferences
 */
public class EasySmartSharedPreferences {

    private static final String EASY_SMART_PREFS = "easy_smart_prefs";
    private static final String SMART_ADVERTISING_ID_INFO_KEY = "SMART_ADVERTISING_ID_INFO_KEY";

    public static void storeAdvertisingIdInfo(Context context, String advertisingInfoId) {
        // apply saves to disk in the background, but the new value can be read right away from
        // this process.
        getSharedPreferences(context).edit().putString(SMART_ADVERTISING_ID_INFO_KEY, advertisingInfoId).apply();
    }

    public static boolean isAdvertisingIdInfoStored(Context context) {
        // Storing null removes the key in SharedPreferences, so this returns false after
        // storeAdvertisingIdInfo(context, null).
        return getSharedPreferences(context).contains(SMART_ADVERTISING_ID_INFO_KEY);
    }

    public static String getAdvertisingIdInfo(Context context) {
        return getSharedPreferences(context).getString(SMART_ADVERTISING_ID_INFO_KEY, null);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(EASY_SMART_PREFS, Context.MODE_PRIVATE);
    }

}
