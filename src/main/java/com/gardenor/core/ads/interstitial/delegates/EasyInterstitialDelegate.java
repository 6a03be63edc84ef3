/*
 * Shared base for interstitial delegates. It tracks whether an interstitial is in progress, saves
 * that flag across recreation, and relays each listener callback to the owning activity if the
 * activity still exists. The activity must drive it: onStart and onStop register it with the
 * application state manager, while trim-to-hidden and background events dismiss any interstitial
 * in progress. onDestroy dismisses and then releases the adapter. The reaction to returning to the
 * foreground is left to the subclass.
 */
package com.gardenor.core.ads.interstitial.delegates;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.interstitial.interfaces.IEasyInterstitialActivity;
import com.gardenor.core.application.managers.EasyApplicationStateManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EasyInterstitialDelegate
        implements EasyApplicationStateManager.EasyApplicationStateListener, EasyInterstitialListener {
    private static final String INTER_IN_PROGRESS = "interInProgress";

    /**
     * Weak, so the delegate does not keep a destroyed activity alive; every relay checks it for
     * null.
     */
    protected WeakReference<? extends IEasyInterstitialActivity> mActivity;
    protected boolean mInterInProgress;
    protected EasyInterstitialBaseAdapter mInterstitialAdapter;
    /**
     * Set on dismissal and reset when an interstitial loads, so the activity receives
     * onInterstitialDismissed at most once per interstitial.
     */
    protected AtomicBoolean mDismissed = new AtomicBoolean(false);

    public EasyInterstitialDelegate(@NonNull IEasyInterstitialActivity activity) {
        mActivity = new WeakReference<>(activity);
        // The adapter is read once here; an adapter the activity returns later is not picked up.
        mInterstitialAdapter = activity.getInterstitialAdapter();
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Without a saved state, the flag keeps its default of false.
            mInterInProgress = savedInstanceState.getBoolean(INTER_IN_PROGRESS);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(INTER_IN_PROGRESS, mInterInProgress);
    }

    public void onStart(Context context) {
        EasyApplicationStateManager.get(context).addStateListener(this);
    }

    public void onStop(Context context) {
        EasyApplicationStateManager.get(context).removeStateListener(this);
    }

    public void onTrimMemory(int level) {
        // UI_HIDDEN arrives when all of the app's UI is no longer visible, so it is used as a
        // background signal.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            onBecameBackground();
        }
    }

    public void onDestroy() {
        // An interstitial still in progress is reported as dismissed before the adapter is
        // destroyed, so the activity still gets its dismissal callback.
        if (mInterInProgress) {
            onInterstitialDismissed(6);
        }
        if (mInterstitialAdapter != null) {
            mInterstitialAdapter.onDestroy();
        }
    }

    @Override
    public void onBecameBackground() {
        // Going to the background ends any interstitial in progress.
        if (mInterInProgress) {
            onInterstitialDismissed(6);
        }
    }

    @Override
    public void onInterstitialLoaded() {
        mInterInProgress = true;
        // Re-arms the one-time dismissal report for this new interstitial.
        mDismissed.set(false);
        if (mActivity.get() != null) {
            mActivity.get().onInterstitialLoaded();
        }
    }

    @Override
    public void onInterstitialFailed(Exception error) {
        mInterInProgress = false;
        if (mActivity.get() != null) {
            mActivity.get().onInterstitialFailed(error);
        }
    }

    @Override
    public void onNoInterstitialToLoad() {
        mInterInProgress = false;
        if (mActivity.get() != null) {
            mActivity.get().onNoInterstitialToLoad();
        }
    }

    @Override
    public void onInterstitialDismissed(int reason) {
        mInterInProgress = false;
        // getAndSet runs before the activity check, so the first dismissal uses up the report even
        // if the activity is gone. For example, an adapter dismissal arriving after a background
        // dismissal is not reported a second time.
        if (!mDismissed.getAndSet(true) && mActivity.get() != null) {
            mActivity.get().onInterstitialDismissed(reason);
        }
    }

    @Override
    public void onInterstitialClicked() {
        if (mActivity.get() != null) {
            mActivity.get().onInterstitialClicked();
        }
    }
}
