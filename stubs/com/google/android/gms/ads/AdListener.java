// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, not served): the callbacks
// the stand-in ads call on the main thread.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
