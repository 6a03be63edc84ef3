/*
 * Gives every EasyInterstitialListener callback an empty body, so a subclass overrides only the
 * events it needs.
 */
package com.lanrevio.pixelschallenge.delegates.advertising;

import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;

public abstract class EasyInterstitialListenerAdapter implements EasyInterstitialListener {

    @Override
    public void onInterstitialLoaded() {

    }

    @Override
    public void onInterstitialFailed(Exception e) {

    }

    @Override
    public void onInterstitialClicked() {

    }

    @Override
    public void onInterstitialDismissed(int reason) {

    }

    @Override
    public void onNoInterstitialToLoad() {

    }
}
