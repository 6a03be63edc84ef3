/*
 * Wraps a mediated interstitial ad for a BaseActivity: subclasses build the
 * PcMediationInterstitialAdapter in initInterstitial, and loadInterstitial creates it on first use
 * and registers this delegate as the ad's listener. Each ad callback adjusts the ad container and
 * the activity's navigation or immersive mode, then forwards the event to the caller's
 * EasyInterstitialListener; a loaded ad also records lifetime value and analytics.
 */
package com.lanrevio.pixelschallenge.delegates.advertising;

import android.support.annotation.NonNull;
import android.view.View;

import com.lanrevio.pixelschallenge.BaseActivity;
import com.lanrevio.pixelschallenge.ads.PcMediationInterstitialAdapter;
import com.lanrevio.pixelschallenge.analytics.apps_flyer.AfHelper;
import com.lanrevio.pixelschallenge.analytics.ga.GAHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaProfileHelper;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;

import java.lang.ref.WeakReference;

public abstract class BaseInterstitialDelegate implements EasyInterstitialListener {

    protected static final String TAG = "InterstitialDelegate";
    /**
     * Activity and container are held weakly; callbacks check them for null before use, since
     * they may have been collected.
     */
    protected WeakReference<BaseActivity> mActivityWeakReference;
    /**
     * Every callback calls this without a null check, so it must be non-null; setListener can swap
     * it at any time.
     */
    private EasyInterstitialListener mListener;
    protected WeakReference<View> mContainerWeakReference;
    protected PcMediationInterstitialAdapter mInterstitialAdapter;

    public BaseInterstitialDelegate(BaseActivity activity, @NonNull EasyInterstitialListener listener, View container) {
        this.mActivityWeakReference = new WeakReference<>(activity);
        mListener = listener;
        mContainerWeakReference = new WeakReference<>(container);

    }

    /**
     * Initialize the interstitial. Called directly when needed inside loadInterstitial(). This is where you initialize the mInterstitialAdapter
     */
    protected abstract void initInterstitial();

    /**
     * The adapter is created only once and reused; the activity handed to it may already have been
     * collected and be null.
     */
    public void loadInterstitial() {
        if (mInterstitialAdapter == null) {
            initInterstitial();
        }
        mInterstitialAdapter.loadInterstitial(mActivityWeakReference.get(), this);
    }

    public void setListener(EasyInterstitialListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onInterstitialLoaded() {
        // A loaded ad makes the container visible and restores navigation elements; click and
        // dismiss hide it again and re-enter immersive mode.
        View container = mContainerWeakReference.get();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        BaseActivity activity = mActivityWeakReference.get();
        if (activity != null) {
            activity.showNavigationElements();
        }

        mListener.onInterstitialLoaded();
        // Each loaded interstitial counts once toward ad lifetime value.
        AdsLifetimeValueManager.getInstance().addInterToLtv();

        // AppsFlyer tracking
        if (mActivityWeakReference.get() != null){
            AfHelper.tagAfViewedAd(mActivityWeakReference.get(), "Interstitial");
        }
        LocaHelper.tagLocaEventAdDisplayed("Interstitial");
        LocaProfileHelper.updateAdRelatedProfiles();
    }

    @Override
    public void onInterstitialFailed(Exception e) {
        mListener.onInterstitialFailed(e);
    }

    @Override
    public void onInterstitialClicked() {
        View container = mContainerWeakReference.get();
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
        }
        mListener.onInterstitialClicked();
        GAHelper.Ads.tagPubClicked();

        BaseActivity activity = mActivityWeakReference.get();
        if (activity != null) {
            activity.setImmersiveMode();
        }
    }

    @Override
    public void onInterstitialDismissed(int reason) {
        View container = mContainerWeakReference.get();
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
        }
        mListener.onInterstitialDismissed(reason);
        BaseActivity activity = mActivityWeakReference.get();
        if (activity != null) {
            activity.setImmersiveMode();
        }
    }

    @Override
    public void onNoInterstitialToLoad() {
        mListener.onNoInterstitialToLoad();
    }
}
