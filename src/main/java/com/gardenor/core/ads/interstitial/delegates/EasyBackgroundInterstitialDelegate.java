/*
 * Delegate that asks the adapter for an interstitial whenever the app returns to the foreground,
 * unless something blocks it. Loading is skipped in any of these cases: a one-shot static skip
 * flag is set, an interstitial is already in progress, there is no adapter, the target activity
 * refuses, or the adapter's ignore timeout has not yet passed since the last interstitial. A
 * skipped load is reported as no interstitial to load.
 */
package com.gardenor.core.ads.interstitial.delegates;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.gardenor.core.ads.interstitial.interfaces.IEasyInterstitialActivity;
import com.gardenor.core.ads.interstitial.managers.EasyInterstitialManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class EasyBackgroundInterstitialDelegate extends EasyInterstitialDelegate {
    /**
     * Static, so one skip request applies to whichever delegate receives the next foreground
     * event.
     */
    private static AtomicBoolean sIgnoreNext = new AtomicBoolean(false);

    public EasyBackgroundInterstitialDelegate(@NonNull IEasyInterstitialActivity activity) {
        super(activity);
    }

    public static void ignoreNextInterstitial() {
        sIgnoreNext.set(true);
    }

    @Override
    public void onBecameForeground(Activity toActivity, long millisInBackground) {
        // Example: the last interstitial was at 10,000 ms, now is 40,000 ms, and the timeout is
        // 30,000. The elapsed 30,000 is not greater than 30,000, so nothing loads.
        long elapsedSinceLastInterstitial = System.currentTimeMillis() -
                EasyInterstitialManager.getInstance(toActivity).getLastInterTimestamp();
        // The skip flag is tested first, so every foreground event clears it, even when a later
        // condition would have blocked loading anyway.
        if (!sIgnoreNext.getAndSet(false)
                && !mInterInProgress
                && mInterstitialAdapter != null
                && toActivity instanceof IEasyInterstitialActivity
                && ((IEasyInterstitialActivity) toActivity).canLaunchInterstitial()
                && elapsedSinceLastInterstitial > mInterstitialAdapter.getIgnoreTimeout()) {
            mInterstitialAdapter.loadInterstitial(toActivity, this);
        } else {
            onNoInterstitialToLoad();
        }
    }

    @Override
    public void onInterstitialClicked() {
        // Flagged so the next return to the foreground, such as coming back after following the
        // ad, does not start another interstitial.
        ignoreNextInterstitial();
        super.onInterstitialClicked();
    }
}
