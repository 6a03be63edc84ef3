/*
 * Runs a splash sequence: it loads an optional interstitial, counts splash steps reported by the
 * host, enforces a minimum display time and then calls the host's goToNext. Two gates guarded by
 * mStateLock control progress: the interstitial phase being finished and no steps remaining.
 * tryToGoToNext rechecks both after every event. onCreate resets state, onPostCreate registers the
 * receiver and starts loading, onResume continues after an ad click, and onDestroy unregisters.
 */
package com.gardenor.core.splash.delegates;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;

import com.gardenor.core.ads.interstitial.delegates.EasyInterstitialDelegate;
import com.gardenor.core.ads.interstitial.interfaces.IEasyInterstitialActivity;
import com.gardenor.core.ads.interstitial.managers.EasyInterstitialManager;
import com.gardenor.core.application.timing.EasyTimingManager;
import com.gardenor.core.splash.interfaces.IEasySplashActivity;

public class EasySplashActivityDelegate extends EasyInterstitialDelegate {

    private static final String EASY_SPLASH_BROADCAST_KEY = "EASY_SPLASH_BROADCAST_KEY";
    private static final String EASY_HASH_CODE_ACTIVITY = "EASY_HASH_CODE_ACTIVITY";
    /**
     * Minimum splash display time in milliseconds, measured from mStartTimestamp.
     */
    private static final long MIN_DURATION = 1000L;
    private static final int NO_ERROR = 0;
    private static final int RECOVERABLE_ERROR = 1;
    private static final int FATAL_ERROR = 2;

    private final Object mStateLock = new Object();
    private Handler mMainHandler;

    private boolean mInterFinished;
    private boolean mInterrupted;
    private boolean mFatalError;
    private boolean mInterstitialEnabled;
    private boolean mInterstitialLoaded;
    private boolean mInterstitialDismissed;
    private int mNbSplashSteps;
    private int mRemainingSteps;
    private long mStartTimestamp;

    public EasySplashActivityDelegate(@NonNull IEasySplashActivity interstitialActivity) {
        super(interstitialActivity);

        // Delayed retries are posted to the main looper so tryToGoToNext runs on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        mInterstitialEnabled = true;
        // Read once here, and each onCreate resets mRemainingSteps from this cached count.
        mNbSplashSteps = interstitialActivity.getNbSplashSteps();
    }

    public void setInterstitialEnabled(boolean interstitialEnabled) {
        mInterstitialEnabled = interstitialEnabled;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        EasyTimingManager.onSplashCreate();
        super.onCreate(context, savedInstanceState);

        synchronized (mStateLock) {
            mInterFinished = mInterstitialAdapter == null;
            mInterrupted = false;

            mRemainingSteps = mNbSplashSteps;
            mFatalError = false;
        }

        // With nothing to wait for, it proceeds after a fixed MIN_DURATION delay. mStartTimestamp
        // is not set here because that retry skips the duration check.
        if (mInterstitialAdapter == null && mNbSplashSteps == 0) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryToGoToNext(false);
                }
            }, MIN_DURATION);
        } else {
            synchronized (mStateLock) {
                mStartTimestamp = System.currentTimeMillis();
            }
        }

        notifyOtherSplash();
    }

    public void launchInterstitial(Context context) {
        long lastInterstitialTimestamp = EasyInterstitialManager.getInstance(context).getLastInterTimestamp();
        long millisSinceLastInter = System.currentTimeMillis() - lastInterstitialTimestamp;

        // Loads only when enabled, when an adapter and a live host exist, when the host allows it,
        // and when more than getIgnoreTimeout() has passed in milliseconds. For example, a last
        // interstitial 30000 ms ago with a 60000 timeout reports no interstitial instead.
        if (mInterstitialEnabled && mInterstitialAdapter != null && millisSinceLastInter > mInterstitialAdapter.getIgnoreTimeout() && mActivity != null && mActivity.get() != null && mActivity.get().canLaunchInterstitial()) {
            mInterstitialAdapter.loadInterstitial(context, this);
        } else {
            onNoInterstitialToLoad();
        }
    }

    @Override
    public void onBecameForeground(Activity activity, long millisInBackground) {
        // Nothing to do for the splash screen.
    }

    @Override
    public void onInterstitialClicked() {
        synchronized (mStateLock) {
            // Marks the splash interrupted so goToNext leaves it in place until onResume clears
            // the flag.
            mInterrupted = true;
        }
        super.onInterstitialClicked();
    }

    @Override
    public void onInterstitialDismissed(int rate) {
        // Only rate 4 keeps the minimum duration check.
        boolean goToNext = rate == 4;
        super.onInterstitialDismissed(rate);

        mInterstitialDismissed = true;

        // The guard lets only the first dismissal or no-load event close the interstitial phase.
        // Rates 6 and 1 also mark the splash interrupted.
        if (!mInterFinished) {
            synchronized (mStateLock) {
                mInterrupted = mInterrupted || rate == 6 || rate == 1;
                mInterFinished = true;
            }
            tryToGoToNext(goToNext);
        }
    }

    @Override
    public void onInterstitialLoaded() {
        super.onInterstitialLoaded();
        mInterstitialLoaded = true;
    }

    @Override
    public void onNoInterstitialToLoad() {
        super.onNoInterstitialToLoad();

        if (!mInterFinished) {
            synchronized (mStateLock) {
                mInterFinished = true;
            }
            tryToGoToNext(true);
        }
    }

    public void onStepSuccess() {
        onStepFinished(NO_ERROR);
    }

    public void onStepError(boolean fatalError) {
        onStepFinished(fatalError ? FATAL_ERROR : RECOVERABLE_ERROR);
    }

    private void onStepFinished(int errorLevel) {
        synchronized (mStateLock) {
            mRemainingSteps--;
            // A fatal error stays set once any step reports one. For example, with two steps, a
            // success then a fatal error leaves 0 remaining and passes fatalError true.
            mFatalError = mFatalError || errorLevel == FATAL_ERROR;
        }
        tryToGoToNext(true);
    }

    @UiThread
    protected void tryToGoToNext(boolean considerMinDuration) {
        synchronized (mStateLock) {
            // Both gates must be open, and a step count below zero also counts as done.
            if (mInterFinished && mRemainingSteps <= 0) {
                long currentTimestamp = System.currentTimeMillis();

                // For example, if the splash started at 0 ms and this check runs at 400 ms, a
                // retry is posted 1000 - 400 + 0 = 600 ms later without the duration check.
                if (considerMinDuration && (currentTimestamp - mStartTimestamp) < MIN_DURATION) {
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryToGoToNext(false);
                        }
                    }, MIN_DURATION - currentTimestamp + mStartTimestamp);
                } else if (mActivity != null && mActivity.get() != null) {
                    ((IEasySplashActivity) mActivity.get()).goToNext(mInterrupted, mFatalError);
                }
            }
        }
    }

    public void onResume() {
        // Continues after the user returns from a clicked ad, but only once the ad was loaded and
        // dismissed, and skips the minimum duration.
        if (mInterstitialAdapter != null && mInterrupted && mInterstitialDismissed && mInterstitialLoaded) {
            synchronized (mStateLock) {
                mInterrupted = false;
            }
            tryToGoToNext(false);
        }
    }

    public void onPostCreate(Context context) {
        // Registered before loading, so broadcasts from splashes created later can finish this
        // one.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter(EASY_SPLASH_BROADCAST_KEY));

        launchInterstitial(context);
    }

    public void notifyOtherSplash() {
        if (mActivity != null && mActivity.get() != null) {
            // Sent from onCreate, before this delegate's receiver is registered in onPostCreate,
            // so it reaches earlier splash delegates, whose receivers finish their hosts.
            Intent intent = new Intent(EASY_SPLASH_BROADCAST_KEY);
            intent.putExtra(EASY_HASH_CODE_ACTIVITY, hashCode());
            LocalBroadcastManager.getInstance(mActivity.get().getApplicationContext()).sendBroadcast(intent);
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the extra is missing, and any value different from hashCode() as
            // evaluated here finishes the host activity.
            int hashCode = intent.getIntExtra(EASY_HASH_CODE_ACTIVITY, -1);
            if (hashCode != hashCode()) {
                if (mActivity != null && mActivity.get() != null) {
                    ((IEasyInterstitialActivity) mActivity.get()).finish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only while the host is still reachable, since its application context is
        // needed.
        if (mActivity != null && mActivity.get() != null) {
            LocalBroadcastManager.getInstance(mActivity.get().getApplicationContext()).unregisterReceiver(mMessageReceiver);
        }

        EasyTimingManager.onSplashDestroy();
    }
}
