/*
 * Keeps running ad value totals for each ad format, plus a count of ads seen, mirrored in
 * AppController.prefsLtv. The lazily created singleton loads the saved totals in its constructor.
 * Each add method raises the count, adds that format's unit value from integer resources and saves
 * both values with apply(), which writes asynchronously. The getters return the in-memory fields.
 */
package com.lanrevio.pixelschallenge.manager;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;

public class AdsLifetimeValueManager {

    private long nativeLtv;
    private long interstitialLtv;
    private long rewardVideoLtv;
    private int adsSeenCount;

    /**
     * Unit values are read from integer resources once, when the singleton is built.
     */
    private final long interstitialUnitValue = AppController.getInstance().getResources().getInteger(R.integer.value_interstitial_mediation_displayed);
    private final long nativeUnitValue = AppController.getInstance().getResources().getInteger(R.integer.value_native_mediation_displayed);
    private final long rewardVideoUnitValue = AppController.getInstance().getResources().getInteger(R.integer.value_reward_video_mediation_displayed);

    private final static String NATIVE_ADS_LTV = "NATIVE_ADS_LTV";
    private final static String INTER_ADS_LTV = "INTER_ADS_LTV";
    private final static String REWARD_VIDEOS_LTV = "REWARD_VIDEOS_LTV";
    private final static String ADS_SEEN_COUNT = "ADS_SEEN_COUNT";

    private static AdsLifetimeValueManager instance;

    /**
     * Missing keys default to 0, so a fresh install starts with every total at zero.
     */
    private AdsLifetimeValueManager() {
        nativeLtv = AppController.prefsLtv.getLong(NATIVE_ADS_LTV, 0);
        interstitialLtv = AppController.prefsLtv.getLong(INTER_ADS_LTV, 0);
        rewardVideoLtv = AppController.prefsLtv.getLong(REWARD_VIDEOS_LTV, 0);
        adsSeenCount = AppController.prefsLtv.getInt(ADS_SEEN_COUNT, 0);
    }

    /**
     * The instance is created on the first call, which loads the saved totals.
     */
    public static AdsLifetimeValueManager getInstance() {
        if (instance == null) instance = new AdsLifetimeValueManager();
        return instance;
    }

    /**
     * The count and the native total are updated in memory, then both are written in one apply();
     * the other add methods follow the same pattern.
     */
    public void addNativeToLtv() {
        adsSeenCount += 1;
        nativeLtv += nativeUnitValue;
        AppController.editorLtv.putLong(NATIVE_ADS_LTV, nativeLtv);
        AppController.editorLtv.putInt(ADS_SEEN_COUNT, adsSeenCount);
        AppController.editorLtv.apply();
    }

    public void addInterToLtv() {
        adsSeenCount += 1;
        interstitialLtv += interstitialUnitValue;
        AppController.editorLtv.putLong(INTER_ADS_LTV, interstitialLtv);
        AppController.editorLtv.putInt(ADS_SEEN_COUNT, adsSeenCount);
        AppController.editorLtv.apply();
    }

    public void addRewardToLtv() {
        adsSeenCount += 1;
        rewardVideoLtv += rewardVideoUnitValue;
        AppController.editorLtv.putLong(REWARD_VIDEOS_LTV, rewardVideoLtv);
        AppController.editorLtv.putInt(ADS_SEEN_COUNT, adsSeenCount);
        AppController.editorLtv.apply();
    }

    public long getNativeLtvIn() {
        return nativeLtv;
    }

    public long getInterstitialLtv() {
        return interstitialLtv;
    }

    public long getRewardVideoLtv() {
        return rewardVideoLtv;
    }

    public int getAdsSeenCount() {
        return adsSeenCount;
    }

    /**
     * The three totals are summed and divided by 1000 with integer truncation. Example: 1500 + 800
     * + 0 = 2300 gives 2.
     */
    public long getCumulatedAdsLtv() {
        return (nativeLtv + interstitialLtv + rewardVideoLtv) / 1000;
    }

    /**
     * Maps an ad type name to its unit value. The match is exact and case-sensitive, unknown names
     * give 0, and a null name throws NullPointerException in the String switch.
     */
    public long getUnitValueForAdType(String adType) {
        long value = 0;
        switch (adType) {
            case "Native":
                value = nativeUnitValue;
                break;
            case "Interstitial":
                value = interstitialUnitValue;
                break;
            case "RewardVideo":
                value = rewardVideoUnitValue;
                break;
        }
        return value;
    }
}
