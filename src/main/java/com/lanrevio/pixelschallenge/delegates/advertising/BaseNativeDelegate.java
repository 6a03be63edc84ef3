/*
 * Loads a mediated native ad for an activity and reports it to the caller's EasyNativeAdListener,
 * adding lifetime-value and analytics tracking when an ad arrives. Subclasses choose the adapter
 * and its arguments; both are built on the first loadNative call and reused for later loads.
 */
package com.lanrevio.pixelschallenge.delegates.advertising;

import android.app.Activity;

import com.lanrevio.pixelschallenge.analytics.apps_flyer.AfHelper;
import com.lanrevio.pixelschallenge.analytics.localytics.LocaHelper;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.gardenor.core.ads.mediation.adapters.EasyMediationNativeAdAdapter;
import com.gardenor.core.ads.mediation.models.EasyNativeAdMediationArgs;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;

import java.lang.ref.WeakReference;

public abstract class BaseNativeDelegate implements EasyNativeAdListener {

    /**
     * Gets each event forwarded; on a load it is called before the tracking calls run.
     */
    private final EasyNativeAdListener mListener;
    protected EasyMediationNativeAdAdapter mNativeAdAdapter;
    protected WeakReference<Activity> mActivityWeakReference;

    protected EasyNativeAdMediationArgs mArgs;

    public BaseNativeDelegate(Activity activity, EasyNativeAdListener listener) {
        this.mListener = listener;
        this.mActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Create the native ad adapter. Called directly when needed inside loadNative(). The returned
     * adapter is stored in mNativeAdAdapter
     */
    protected abstract EasyMediationNativeAdAdapter getMediationNativeAdAdapter();

    /**
     * Get the args you want to load the native ad. Called directly when needed inside loadNative().
     * The returned args are stored in mArgs
     */
    protected abstract EasyNativeAdMediationArgs getMediationArgs();

    /**
     * Passes this delegate rather than mListener to the adapter, so loaded ads go through the
     * tracking below.
     */
    public void loadNative() {
        if (mNativeAdAdapter == null) {
            mNativeAdAdapter = getMediationNativeAdAdapter();
        }

        if (mArgs == null) {
            mArgs = getMediationArgs();
        }

        mNativeAdAdapter.loadNativeAd(mArgs, this);
    }

    @Override
    public void onNativeAdLoaded(Object instance) {
        mListener.onNativeAdLoaded(instance);
        // Native loads add to the same lifetime-value counter as interstitials, through
        // addInterToLtv.
        AdsLifetimeValueManager.getInstance().addInterToLtv();

        // AppsFlyer tracking
        if (mActivityWeakReference.get() != null) {
            AfHelper.tagAfViewedAd(mActivityWeakReference.get(), "Native");
        }
        LocaHelper.tagLocaEventAdDisplayed("Native");
    }

    @Override
    public void onNativeAdFailed(String s, Exception e) {
        mListener.onNativeAdFailed(s, e);
    }

    @Override
    public void onNoNativeToLoad() {
        mListener.onNoNativeToLoad();
    }
}
