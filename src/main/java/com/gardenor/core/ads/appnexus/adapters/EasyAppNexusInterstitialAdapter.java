/*
 * Loads an AppNexus interstitial, shows it as soon as it arrives, and reports load, failure, click
 * and dismissal to an EasyInterstitialListener. loadInterstitial creates and configures the
 * InterstitialAdView only once, under a lock shared by every instance. It then attaches a new
 * AdListener and calls loadAd, and later loads reuse the same view and settings. mDismissStatus is
 * set to 1 by a click, passed to onInterstitialDismissed when the ad collapses, and then reset to
 * 3.
 */
package com.gardenor.core.ads.appnexus.adapters;

import android.content.Context;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.InterstitialAdView;
import com.appnexus.opensdk.ResultCode;
import com.gardenor.core.ads.appnexus.exceptions.EasyAppNexusException;
import com.gardenor.core.ads.appnexus.models.EasyAppNexusArgs;
import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.util.thread.ThreadUtil;

import java.util.Map;

public class EasyAppNexusInterstitialAdapter extends EasyInterstitialBaseAdapter {

    /**
     * Static, so every adapter instance synchronizes on the same object when it creates,
     * reconfigures or destroys its view.
     */
    private static final Object AD_VIEW_LOCK = new Object();

    private EasyAppNexusArgs mArgs;

    /**
     * Stored apart from the view, so a delay set before the first load is applied when
     * loadInterstitial creates the view.
     */
    private int mCloseButtonDelay = 1000;
    /**
     * 3 is the value reported for a dismissal with no click before it; a click changes it to 1.
     */
    private int mDismissStatus = 3;
    private InterstitialAdView mInterstitialAdView;

    public EasyAppNexusInterstitialAdapter(Context context, EasyAppNexusArgs adArgs) {
        super(context);
        mArgs = adArgs;
    }

    public void setCloseButtonDelay(int closeButtonDelay) {
        mCloseButtonDelay = closeButtonDelay;
        // Updates an existing view right away; otherwise the stored value is applied once
        // loadInterstitial creates one.
        synchronized (AD_VIEW_LOCK) {
            if (mInterstitialAdView != null) {
                mInterstitialAdView.setCloseButtonDelay(closeButtonDelay);
            }
        }
    }

    @Override
    public void loadInterstitial(Context context, final EasyInterstitialListener listener) {
        synchronized (AD_VIEW_LOCK) {
            // The view is built only on the first call. Placement, age, gender and keywords from
            // the args are applied then, so later calls do not read them again.
            if (mInterstitialAdView == null) {
                mInterstitialAdView = new InterstitialAdView(context);
                mInterstitialAdView.setCloseButtonDelay(mCloseButtonDelay);
                mInterstitialAdView.setPlacementID(mArgs.getPlacementId());
                mInterstitialAdView.setAge(mArgs.getAge());
                mInterstitialAdView.setGender(mArgs.getGender());
                if (mArgs.getCustomKeywords() != null) {
                    for (Map.Entry<String, String> entry : mArgs.getCustomKeywords().entrySet()) {
                        mInterstitialAdView.addCustomKeywords(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        // A new AdListener is attached on every call and replaces the previous one, so only the
        // listener from the latest loadInterstitial gets events.
        mInterstitialAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ad is shown as soon as it loads, before the inherited
                        // onInterstitialLoaded and the caller's listener are told.
                        mInterstitialAdView.show();
                        onInterstitialLoaded();
                        if (listener != null) {
                            listener.onInterstitialLoaded();
                        }
                    }
                });
            }

            @Override
            public void onAdRequestFailed(AdView adView, final ResultCode resultCode) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // UNABLE_TO_FILL skips onInterstitialFailed, but every failure still
                            // ends with onNoInterstitialToLoad.
                            if (resultCode != ResultCode.UNABLE_TO_FILL) {
                                listener.onInterstitialFailed(new EasyAppNexusException(resultCode));
                            }
                            listener.onNoInterstitialToLoad();
                        }
                    }
                });
                // Detached when the callback runs, not inside the Runnable. The posted Runnable
                // still holds the caller's listener, so the failure is reported once, and the view
                // stops forwarding events until the next load.
                mInterstitialAdView.setAdListener(null);
            }

            @Override
            public void onAdExpanded(AdView adView) {
                // not implement
            }

            @Override
            public void onAdCollapsed(AdView adView) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onInterstitialDismissed(mDismissStatus);
                        }
                        // Reset after reporting, so the next shown ad starts from the no-click
                        // value.
                        mDismissStatus = 3;
                    }
                });
                mInterstitialAdView.setAdListener(null);
            }

            @Override
            public void onAdClicked(AdView adView) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Recorded for the later collapse callback, which passes it to
                        // onInterstitialDismissed.
                        mDismissStatus = 1;
                        if (listener != null) {
                            listener.onInterstitialClicked();
                        }
                    }
                });
            }
        });
        mInterstitialAdView.loadAd();
    }

    @Override
    public synchronized void onDestroy() {
        synchronized (AD_VIEW_LOCK) {
            if (mInterstitialAdView != null) {
                mInterstitialAdView.setAdListener(null);
                mInterstitialAdView.destroy();
            }
        }
    }
}
