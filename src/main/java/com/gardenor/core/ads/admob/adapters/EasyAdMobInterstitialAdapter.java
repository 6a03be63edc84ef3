/*
 * Loads an AdMob interstitial using the unit id and request taken from EasyAdMobArgs at
 * construction, and shows the ad as soon as it loads. loadInterstitial installs an AdListener that
 * passes events on to the EasyInterstitialListener, posting them to the main thread. Closing the
 * ad or failing to load removes the AdListener again. mStatus starts at 3, becomes 1 once the user
 * leaves the app through the ad, and is handed to onInterstitialDismissed.
 */
package com.gardenor.core.ads.admob.adapters;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gardenor.core.ads.admob.exceptions.EasyAdMobException;
import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.util.thread.ThreadUtil;

public class EasyAdMobInterstitialAdapter extends EasyInterstitialBaseAdapter {

    // dismiss status reported to the listener: 3 when no action, 1 once the user left the app
    private int mStatus = 3;
    private AdRequest mAdRequest;
    private InterstitialAd mInterstitialAd;

    public EasyAdMobInterstitialAdapter(Context context, EasyAdMobArgs adArgs) {
        super(context);
        // The request is stored here and reused by every call to loadInterstitial.
        mAdRequest = adArgs.getAdRequest();

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adArgs.getUnitId());
    }

    @Override
    public void loadInterstitial(final Context context, final EasyInterstitialListener listener) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onInterstitialDismissed(mStatus);
                    }
                });
                // The AdListener is removed at once on the callback thread, before the posted
                // dismissal runs. The runnable keeps its own reference to listener, so the
                // notification is still delivered.
                mInterstitialAd.setAdListener(null);
            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // A no-fill result is not reported as an error. With a listener
                            // present, onNoInterstitialToLoad follows every failure.
                            if (errorCode != AdRequest.ERROR_CODE_NO_FILL)
                                listener.onInterstitialFailed(new EasyAdMobException(errorCode));
                            listener.onNoInterstitialToLoad();
                        }
                    }
                });

                mInterstitialAd.setAdListener(null);
            }

            @Override
            public void onAdLeftApplication() {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onInterstitialClicked();
                        // The status is set inside the posted runnable, on the same thread where
                        // the dismissal runnable reads it. A click reported before the close
                        // therefore gives a dismiss status of 1.
                        mStatus = 1;
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ad is shown as soon as it loads, before the base class's
                        // onInterstitialLoaded and the listener are notified.
                        mInterstitialAd.show();
                        onInterstitialLoaded();
                        if (listener != null)
                            listener.onInterstitialLoaded();
                    }
                });
            }
        });

        mInterstitialAd.loadAd(mAdRequest);
    }

    @Override
    public void onDestroy() {
        if (mInterstitialAd != null)
            mInterstitialAd.setAdListener(null);
    }

}
