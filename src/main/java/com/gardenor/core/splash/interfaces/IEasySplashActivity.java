/*
 * Extends the interstitial activity contract with a way to move on and a count of splash steps.
 */
package com.gardenor.core.splash.interfaces;

import com.gardenor.core.ads.interstitial.interfaces.IEasyInterstitialActivity;

public interface IEasySplashActivity extends IEasyInterstitialActivity {
    void goToNext(boolean delayLaunch,boolean force);
    int getNbSplashSteps();

}
