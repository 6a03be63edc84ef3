package com.gardenor.core.ads.interstitial.managers;

import android.content.Context;

/**
 * Manager used to keep some interstitials global data (in order to use them for different
 * interstitial messengers).
 */

public final class EasyInterstitialManager {

    private static final String PREFS = "easy_interstitial";
    private static final String TIMESTAMP = "timestamp";

    private static EasyInterstitialManager sInstance;

    /**
     * One shared instance per process; synchronized so concurrent first calls cannot build two
     * managers reading the preferences separately.
     */
    public static synchronized EasyInterstitialManager getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new EasyInterstitialManager(context);
        }
        return sInstance;
    }

    private Context mContext;
    private long mLastInterTimestamp;

    private EasyInterstitialManager(Context context) {
        // Keeps the application context so the singleton never holds an activity alive.
        mContext = context.getApplicationContext();
        // Restores the last load time across restarts; 0 means no interstitial has been loaded
        // yet.
        mLastInterTimestamp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong(TIMESTAMP, 0L);
    }

    public void onInterstitialLoaded() {
        // Memory is updated at once while apply() writes the preference asynchronously.
        mLastInterTimestamp = System.currentTimeMillis();
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putLong(TIMESTAMP, mLastInterTimestamp)
                .apply();
    }

    /**
     * Returns the timestamp of the last loaded interstitial.
     *
     * @return The timestamp of the last loaded interstitial.
     */
    public long getLastInterTimestamp() {
        return mLastInterTimestamp;
    }

}
