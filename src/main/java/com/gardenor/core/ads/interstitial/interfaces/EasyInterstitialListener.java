/*
 * Callbacks for each stage of an interstitial, to be invoked on the main thread.
 */
package com.gardenor.core.ads.interstitial.interfaces;

import android.support.annotation.MainThread;

@MainThread
public interface EasyInterstitialListener {
    void onInterstitialLoaded();
    void onInterstitialFailed(Exception error);
    void onInterstitialClicked();
    void onInterstitialDismissed(int reason);
    void onNoInterstitialToLoad();
}
