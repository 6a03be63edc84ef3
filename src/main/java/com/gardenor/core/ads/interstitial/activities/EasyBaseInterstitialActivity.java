/*
 * Base activity that passes its lifecycle events to a lazily created background interstitial
 * delegate, so an interstitial can be offered when the app returns from the background. Each
 * forwarded callback runs the superclass step first, then calls the delegate only if
 * hasBackgroundInterstitial returns true. A subclass that returns false never creates the delegate
 * through these callbacks. The delegate only hears foreground and background events between
 * onStart and onStop.
 */
package com.gardenor.core.ads.interstitial.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gardenor.core.ads.interstitial.delegates.EasyBackgroundInterstitialDelegate;
import com.gardenor.core.ads.interstitial.interfaces.IEasyInterstitialActivity;
import com.gardenor.core.base.activities.EasyBaseActivity;

/**
 * Abstract activity which :
 *
 *   - forwards its lifecycle to an EasyBackgroundInterstitialDelegate, thus enabling background ads.
 *
 *   - allows to give up background ads. Feel free to re-implement
 *      hasBackgroundInterstitial to suit your needs.
 */
public abstract class EasyBaseInterstitialActivity extends EasyBaseActivity
        implements IEasyInterstitialActivity {

    /**
     * Created on first request by the getter; the delegate holds this activity only weakly.
     */
    private EasyBackgroundInterstitialDelegate mBackgroundInterstitialDelegate;

    public boolean hasBackgroundInterstitial() {
        return true;
    }

    @NonNull
    public synchronized EasyBackgroundInterstitialDelegate getBackgroundInterstitialDelegate() {
        if (mBackgroundInterstitialDelegate == null) {
            mBackgroundInterstitialDelegate = new EasyBackgroundInterstitialDelegate(this);
        }
        return mBackgroundInterstitialDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the in-progress flag that was saved before the activity was recreated.
        if (hasBackgroundInterstitial()) {
            getBackgroundInterstitialDelegate().onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (hasBackgroundInterstitial()) {
            getBackgroundInterstitialDelegate().onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasBackgroundInterstitial()) {
            // Registers the delegate with the application state manager until the matching onStop.
            getBackgroundInterstitialDelegate().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (hasBackgroundInterstitial()) {
            getBackgroundInterstitialDelegate().onStop(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (hasBackgroundInterstitial()) {
            // The delegate treats TRIM_MEMORY_UI_HIDDEN as the app going to the background.
            getBackgroundInterstitialDelegate().onTrimMemory(level);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasBackgroundInterstitial()) {
            getBackgroundInterstitialDelegate().onDestroy();
        }
    }

    @Override
    public boolean canLaunchInterstitial() {
        return true;
    }
}
