package com.gardenor.core.ads.interstitial.adapters;

import android.content.Context;

import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.interstitial.managers.EasyInterstitialManager;

/**
 * Keeps the application context, not the given one, so an adapter outliving an activity holds no
 * reference to it.
 */
public abstract class EasyInterstitialBaseAdapter {

    protected Context mContext;
    /**
     * Zero by default: any elapsed time since the last interstitial passes the check.
     */
    protected long mIgnoreTimeout = 0L;

    public EasyInterstitialBaseAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     *
     * @return amount of time in milliseconds during which Interstitial will be ignored.
     */
    public long getIgnoreTimeout() {
        return mIgnoreTimeout;
    }

    /**
     *
     * @param millis amount of time in milliseconds during which Interstitial will be ignored (off by default).
     */
    public void setIgnoreTimeout(long millis) {
        mIgnoreTimeout = millis;
    }

    public abstract void loadInterstitial(Context context, EasyInterstitialListener interstitialListener);

    /**
     * Records the load in the shared manager, which supplies the last-interstitial timestamp used
     * for the ignore timeout.
     */
    protected void onInterstitialLoaded() {
        EasyInterstitialManager.getInstance(mContext).onInterstitialLoaded();
    }

    public abstract void onDestroy();

}
