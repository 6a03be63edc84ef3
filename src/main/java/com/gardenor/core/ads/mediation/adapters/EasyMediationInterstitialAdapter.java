/*
 * Loads an interstitial by trying a chain of per-network adapters, built from whichever of the
 * Smart, AdMob and AppNexus argument sets are non-null, always in that order. loadInterstitial
 * starts at index 0, and each child's onNoInterstitialToLoad moves on to the next index, so a
 * network is asked only after the previous one reported nothing to show. Loaded, failed, clicked
 * and dismissed events are re-posted to the main thread before they reach the caller's listener,
 * and a failure ends the chain instead of moving on.
 */
package com.gardenor.core.ads.mediation.adapters;

import android.content.Context;
import android.util.Log;

import com.gardenor.core.ads.admob.adapters.EasyAdMobInterstitialAdapter;
import com.gardenor.core.ads.appnexus.adapters.EasyAppNexusInterstitialAdapter;
import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.mediation.models.EasyMediationArgs;
import com.gardenor.core.ads.smart.adapters.EasySmartInterstitialAdapter;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.views.EasySASInterstitialView;
import com.gardenor.util.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial adapter used to handle ad mediation between SAS, AdMob and AppNexus.
 * <p>
 * The adapters set in the mediation args are tried in order (Smart, AdMob, AppNexus); the next
 * one is only tried when the current one has no interstitial to load.
 */

public class EasyMediationInterstitialAdapter extends EasyInterstitialBaseAdapter {

    private static final String TAG = "MediationAdapter";

    /**
     * Filled once, in the constructor; an entry's index is its position in the fallback chain.
     */
    protected List<EasyInterstitialBaseAdapter> mAdapters = new ArrayList<>();

    public EasyMediationInterstitialAdapter(Context context, EasyMediationArgs mediationArgs) {
        super(context);
        // The mediation args are read only here and not kept, so changing them later has no effect
        // on this adapter. With all three null the list stays empty, and a load reports no
        // interstitial at once.
        if (mediationArgs.getSmartArgs() != null)
            mAdapters.add(new EasySmartInterstitialAdapter(context, mediationArgs.getSmartArgs()));
        if (mediationArgs.getAdMobArgs() != null)
            mAdapters.add(new EasyAdMobInterstitialAdapter(context, mediationArgs.getAdMobArgs()));
        if (mediationArgs.getAppNexusArgs() != null)
            mAdapters.add(new EasyAppNexusInterstitialAdapter(context,
                    mediationArgs.getAppNexusArgs()));
    }

    /**
     * Returns the live list, so adding or removing entries changes the chain used by later loads.
     */
    public List<EasyInterstitialBaseAdapter> getAdapters() {
        return mAdapters;
    }

    /**
     * Sets the ad click handler to use for SAS interstitials.
     */
    public void setAdClickHandler(final EasySASAdClickHandler<EasySASInterstitialView> adClickHandler) {
        // Only Smart adapters take the handler, and it reaches only those already in the list.
        for (EasyInterstitialBaseAdapter adapter : mAdapters) {
            if (adapter instanceof EasySmartInterstitialAdapter)
                ((EasySmartInterstitialAdapter) adapter).setAdClickHandler(adClickHandler);
        }
    }

    @Override
    public void loadInterstitial(final Context context, final EasyInterstitialListener listener) {
        loadInterstitials(context, 0, listener);
    }

    protected void loadInterstitials(final Context context, final int index, final EasyInterstitialListener listener) {
        // Example: with only AdMob and AppNexus args the list has two entries; if both report
        // nothing, index reaches 2, which equals the size, and the caller gets
        // onNoInterstitialToLoad.
        if (index >= mAdapters.size()) {
            // Last index, no interstitials to load
            ThreadUtil.postInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onNoInterstitialToLoad();
                }
            });
        } else {
            // Load current interstitial
            mAdapters.get(index).loadInterstitial(context, new EasyInterstitialListener() {

                // Each call builds a new listener, so this flag is per attempt and clicks and
                // dismissals are forwarded only for the adapter that actually loaded.
                private boolean mLoaded;

                @Override
                public void onInterstitialLoaded() {
                    mLoaded = true;
                    // Transfer result to the original callback
                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Calls the base class's own onInterstitialLoaded on the main thread
                            // before the caller is told.
                            EasyMediationInterstitialAdapter.this.onInterstitialLoaded();
                            if (listener != null) listener.onInterstitialLoaded();
                        }
                    });
                }

                @Override
                public void onInterstitialFailed(final Exception e) {
                    Log.w(TAG, e);
                    // The failure is forwarded as it is; the next adapter is not tried.
                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onInterstitialFailed(e);
                        }
                    });
                }

                // Recurses directly, without posting, so the next adapter starts loading on the
                // thread the current one reported from.
                @Override
                public void onNoInterstitialToLoad() {
                    // Try to retrieve the next interstitial
                    loadInterstitials(context, index + 1, listener);
                }

                @Override
                public void onInterstitialClicked() {
                    // Transfer call only if the interstitial has been loaded
                    if (mLoaded)
                        ThreadUtil.postInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onInterstitialClicked();
                            }
                        });
                }

                @Override
                public void onInterstitialDismissed(final int status) {
                    // Transfer call only if the interstitial has been loaded
                    if (mLoaded)
                        ThreadUtil.postInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onInterstitialDismissed(status);
                            }
                        });
                }

            });
        }
    }

    @Override
    public void onDestroy() {
        // Destroys every child adapter, including those that never loaded.
        for (EasyInterstitialBaseAdapter adapter : mAdapters) {
            adapter.onDestroy();
        }
    }

}
