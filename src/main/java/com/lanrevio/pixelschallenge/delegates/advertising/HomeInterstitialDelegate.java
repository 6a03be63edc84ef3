/*
 * Home-screen interstitial that allows at most one ad request per fifteen minutes, keeping the
 * time of the last request in the default SharedPreferences.
 */
package com.lanrevio.pixelschallenge.delegates.advertising;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.View;

import com.lanrevio.pixelschallenge.BaseActivity;
import com.lanrevio.pixelschallenge.ads.EasyMediationArgsBuilder;
import com.lanrevio.pixelschallenge.ads.PcMediationInterstitialAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.mediation.models.EasyMediationArgs;

public class HomeInterstitialDelegate extends BaseInterstitialDelegate {

    private static String HOME_INTER_LAST_REQUEST = "HOME_INTER_LAST_REQUEST";
    /**
     * 15*60*1000 = 900000 ms, the minimum gap between two home ad requests.
     */
    private static long CAPPING_TIME = 15*60*1000;

    public HomeInterstitialDelegate(BaseActivity activity, @NonNull EasyInterstitialListener listener, View container) {
        super(activity, listener, container);
    }

    @Override
    public void initInterstitial() {
        // Mediation args hold AdMob and EasySmart settings with argument 0, where the level
        // delegate passes 1.
        if (mInterstitialAdapter == null) {
            EasyMediationArgs args = EasyMediationArgsBuilder.init(mActivityWeakReference.get())
                    .addAdMobArgs()
                    .addEasySmartArgs(0)
                    .build();
            mInterstitialAdapter = new PcMediationInterstitialAdapter(mActivityWeakReference.get(), args, mContainerWeakReference.get());
        }
    }

    @Override
    public void loadInterstitial() {

        // Holds the last request time, or 0 when none has been saved, so the first call always
        // loads.
        long nextCheckpoint=PreferenceManager.getDefaultSharedPreferences(mActivityWeakReference.get()).getLong(HOME_INTER_LAST_REQUEST, 0);
        // Example: a request at time t stores t; a call at t+10 min is dropped, one at t+16 min
        // loads and stores the new time. The time is saved on request, not on display, so a failed
        // load still starts the wait.
        if (System.currentTimeMillis()-nextCheckpoint > CAPPING_TIME) {
            super.loadInterstitial();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivityWeakReference.get()).edit();
            editor.putLong(HOME_INTER_LAST_REQUEST, System.currentTimeMillis()).apply();
        }
    }
}
