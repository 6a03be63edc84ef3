/*
 * Base splash screen that forwards each lifecycle callback to an EasySplashActivityDelegate, which
 * waits for the interstitial outcome and any splash steps before calling goToNext. Subclasses
 * supply launchMainActivity, and they may override getNbSplashSteps to declare steps that must be
 * reported to the delegate through onStepSuccess or onStepError.
 */
package com.gardenor.core.splash.activities;

import android.os.Bundle;

import com.gardenor.core.ads.interstitial.activities.EasyBaseInterstitialActivity;
import com.gardenor.core.splash.delegates.EasySplashActivityDelegate;
import com.gardenor.core.splash.interfaces.IEasySplashActivity;

public abstract class EasySplashActivity extends EasyBaseInterstitialActivity implements IEasySplashActivity {

    private EasySplashActivityDelegate mDelegate;

    @Override
    public boolean hasBackgroundInterstitial() {
        return false;
    }

    @Override
    public void goToNext(boolean interstitialOpened, boolean fatalErrorOccurred) {
        if (!interstitialOpened) {
            launchMainActivity(fatalErrorOccurred);
            finish();
        }
    }

    @Override
    public int getNbSplashSteps() {
        return 0;
    }

    @Override
    public boolean canLaunchInterstitial() {
        return true;
    }

    protected abstract void launchMainActivity(boolean fatalErrorOccured);

    /**
     * Creates the delegate on first use, which is normally onCreate. Its constructor reads
     * getNbSplashSteps once, so that value must be fixed by then.
     */
    protected synchronized EasySplashActivityDelegate getEasyDelegate() {
        if (mDelegate == null) {
            mDelegate = new EasySplashActivityDelegate(this);
        }
        return mDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getEasyDelegate().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getEasyDelegate().onPostCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getEasyDelegate().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getEasyDelegate().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getEasyDelegate().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getEasyDelegate().onStop(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        getEasyDelegate().onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEasyDelegate().onDestroy();
    }

}
