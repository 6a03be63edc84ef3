/*
 * Level interstitial that gives the ad ten seconds to load and forwards only the first of a load
 * or a no-ad outcome. loadInterstitial clears interstitialMomentPassed and starts a timer that
 * reports no interstitial on the main thread; whichever of the loaded callback, the no-ad callback
 * or the timer comes first sets the flag and is forwarded, and later ones are dropped. Failures,
 * clicks and dismissals also set the flag and are always forwarded.
 */
package com.lanrevio.pixelschallenge.delegates.advertising;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.lanrevio.pixelschallenge.BaseActivity;
import com.lanrevio.pixelschallenge.ads.EasyMediationArgsBuilder;
import com.lanrevio.pixelschallenge.ads.PcMediationInterstitialAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.mediation.models.EasyMediationArgs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LevelInterstitialDelegate extends BaseInterstitialDelegate {

    /**
     * True once the outcome of the current load has been reported; each loadInterstitial resets
     * it.
     */
    boolean interstitialMomentPassed;
    private static final int LEVEL_TIMEOUT = 10000;

    public LevelInterstitialDelegate(BaseActivity activity, @NonNull EasyInterstitialListener listener, View container) {
        super(activity, listener, container);

    }

    @Override
    public void initInterstitial() {
        // Mediation args hold AdMob and EasySmart settings with argument 1, where the home
        // delegate passes 0.
        if (mInterstitialAdapter == null) {
            EasyMediationArgs args = EasyMediationArgsBuilder.init(mActivityWeakReference.get())
                    .addAdMobArgs()
                    .addEasySmartArgs(1)
                    .build();

            mInterstitialAdapter = new PcMediationInterstitialAdapter(mActivityWeakReference.get(), args, mContainerWeakReference.get());
        }
    }

    @Override
    public void loadInterstitial() {
        interstitialMomentPassed=false;
        // Example: an ad loads at 4 s and is forwarded; at 10 s this timer calls
        // onNoInterstitialToLoad, which finds the flag set and does nothing. With no answer by 10
        // s the caller gets no-ad instead, and a load arriving at 12 s is ignored.
        Observable.just(new TimeoutException("InterstitialTimeout")).delay(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TimeoutException>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TimeoutException e) throws Exception {
                        Log.d(TAG, "Timeout Reached");
                        onNoInterstitialToLoad();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Log.d(TAG, "Exception thrown by interstitial timeout handler");
                    }
                });
        super.loadInterstitial();
    }

    @Override
    public void onNoInterstitialToLoad() {
        if(!interstitialMomentPassed) {
            interstitialMomentPassed=true;
            super.onNoInterstitialToLoad();
        }
    }

    @Override
    public void onInterstitialLoaded() {
        if(!interstitialMomentPassed) {
            interstitialMomentPassed=true;
            super.onInterstitialLoaded();
        }

    }

    @Override
    public void onInterstitialFailed(Exception e) {
        // A failure ends the wait, so the later timeout is not forwarded as no-ad.
        interstitialMomentPassed=true;
        super.onInterstitialFailed(e);
    }

    @Override
    public void onInterstitialClicked() {
        interstitialMomentPassed=true;
        super.onInterstitialClicked();
    }

    @Override
    public void onInterstitialDismissed(int reason) {
        interstitialMomentPassed=true;
        super.onInterstitialDismissed(reason);
    }
}
