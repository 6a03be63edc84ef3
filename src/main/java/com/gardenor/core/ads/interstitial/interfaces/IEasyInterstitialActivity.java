/*
 * Contract for an activity that hosts interstitial delegates: it supplies an optional adapter, can
 * veto launches, and receives every interstitial callback itself.
 */
package com.gardenor.core.ads.interstitial.interfaces;

import android.content.Context;
import android.support.annotation.Nullable;

import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;

public interface IEasyInterstitialActivity extends EasyInterstitialListener {
    @Nullable
    EasyInterstitialBaseAdapter getInterstitialAdapter();
    boolean canLaunchInterstitial();
    Context getApplicationContext();
    void finish();
}
