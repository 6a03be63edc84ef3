/*
 * Manages several banner child views and mediates between ad SDK adapters. Each added child is
 * matched to the first adapter in mAvailableAdapters that claims it. loadBanners routes each
 * argument to the child whose adapter accepts it, then tries the children in index order until one
 * loads. A child with no adapter or no argument is closed and skipped. When a different child
 * loads, the previously loaded one is closed, and mLastLoadedView records the current one. close,
 * onConfigurationChanged and onDestroy pass through to every mapped adapter.
 */
package com.gardenor.core.ads.mediation.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardenor.core.R;
import com.gardenor.core.ads.admob.adapters.EasyAdMobBannerAdapter;
import com.gardenor.core.ads.appnexus.adapters.EasyAppNexusBannerAdapter;
import com.gardenor.core.ads.interfaces.EasyBannerAdapter;
import com.gardenor.core.ads.interfaces.EasyBannerListener;
import com.gardenor.core.ads.smart.adapters.EasySmartBannerAdapter;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.views.EasySASBannerView;
import com.gardenor.core.ads.views.EasyBannerContainer;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EasyMediationBannerContainer extends EasyBannerContainer {

    private static final String TAG = "MediationBanner";

    protected EasySASAdClickHandler<EasySASBannerView> mAdClickHandler;
    /**
     * Insertion order sets adapter priority: when several adapters claim one view, the earliest in
     * iteration order wins.
     */
    protected Set<EasyBannerAdapter> mAvailableAdapters = new LinkedHashSet<>();
    /**
     * Child view to the adapter that claimed it; a child no adapter claims has no entry here.
     */
    protected Map<View, EasyBannerAdapter> mAdapters = new android.support.v4.util.ArrayMap<>();
    /**
     * Child whose adapter last reported a load. It is used to close the old banner when another
     * loads, and to filter clicks and no-fill callbacks.
     */
    protected View mLastLoadedView;

    public EasyMediationBannerContainer(Context context) {
        super(context);
        commonInit(context, null);
    }

    public EasyMediationBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context, attrs);
    }

    public EasyMediationBannerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit(context, attrs);
    }

    /**
     * Each of the three XML flags defaults to true. Without attrs, or in the layout editor, all
     * three adapters are enabled. The add order (Smart, AdMob, AppNexus) becomes the matching
     * priority.
     */
    protected void commonInit(Context context, AttributeSet attrs) {
        boolean handlesSmart;
        boolean handlesAdMob;
        boolean handlesAppNexus;
        if (attrs != null && !isInEditMode()) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EasyMediationBannerContainer);
            handlesSmart = array.getBoolean(R.styleable.EasyMediationBannerContainer_handlesSmart, true);
            handlesAdMob = array.getBoolean(R.styleable.EasyMediationBannerContainer_handlesAdMob, true);
            handlesAppNexus = array.getBoolean(R.styleable.EasyMediationBannerContainer_handlesAppNexus, true);
            array.recycle();
        } else {
            handlesAppNexus = handlesAdMob = handlesSmart = true;
        }
        mAvailableAdapters = new LinkedHashSet<>(3);
        if (handlesSmart) {
            mAvailableAdapters.add(new EasySmartBannerAdapter(context));
        }
        if (handlesAdMob) {
            // AdMob uses a shared INSTANCE, whereas the Smart and AppNexus adapters are created
            // per container.
            mAvailableAdapters.add(EasyAdMobBannerAdapter.INSTANCE);
        }
        if (handlesAppNexus) {
            mAvailableAdapters.add(new EasyAppNexusBannerAdapter());
        }
    }

    /**
     * Only adapters in the current set receive the handler. Smart adapters supplied later through
     * setAvailableAdapters need this called again.
     */
    public void setAdClickHandler(EasySASAdClickHandler<EasySASBannerView> adClickHandler) {
        mAdClickHandler = adClickHandler;
        for (EasyBannerAdapter adapter : mAvailableAdapters) {
            if (adapter instanceof EasySmartBannerAdapter) {
                ((EasySmartBannerAdapter) adapter).setAdClickHandler(mAdClickHandler);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The break keeps priority: only the first adapter whose handlesBanner accepts the child
        // is recorded.
        for (EasyBannerAdapter adapter : mAvailableAdapters) {
            if (adapter.handlesBanner(child)) {
                mAdapters.put(child, adapter);
                break;
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Dropping the entry keeps later loads, close and onDestroy from touching a detached view.
        mAdapters.remove(child);
    }

    /**
     * The adapter set is replaced and the view map is rebuilt for the current children in the
     * collection's iteration order. The old map is discarded without closing its banners.
     */
    public void setAvailableAdapters(Collection<? extends EasyBannerAdapter> adapters) {
        mAvailableAdapters = new LinkedHashSet<>(adapters);
        mAdapters = new android.support.v4.util.ArrayMap<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (EasyBannerAdapter adapter : adapters) {
                if (adapter.handlesBanner(child)) {
                    mAdapters.put(child, adapter);
                    break;
                }
            }
        }
    }

    public EasyBannerAdapter getBannerAdapter(int childIndex) {
        // Returns null for an out-of-range index or for a child that no adapter claimed.
        return (childIndex >= 0 && childIndex < getChildCount()) ? mAdapters.get(getChildAt(childIndex)) : null;
    }

    @Override
    public void loadBanners(final EasyBannerListener bannerListener, Object... bannerArgs) {
        // A null argument array leaves args null, so the waterfall below ends at once with
        // onNoBannerToLoad.
        android.support.v4.util.ArrayMap<View, Object> args = bannerArgs == null ? null : new android.support.v4.util.ArrayMap<View, Object>(bannerArgs.length);
        if (bannerArgs != null) {
            for (Object arg : bannerArgs) {
                // Find if handled banner
                for (Map.Entry<View, EasyBannerAdapter> entry : mAdapters.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().handlesArgs(arg)) {
                        args.put(entry.getKey(), arg);
                        break;
                    }
                }
            }
        }
        loadBanners(0, bannerListener, args);
    }

    /**
     * Recursive waterfall: index 0 is tried first, and every skip or no-fill advances index by
     * one. Running past the last child, or a null map, ends with onNoBannerToLoad.
     */
    protected void loadBanners(final int index, final EasyBannerListener bannerListener, final Map<View, Object> bannerArgs) {
        if (index >= getChildCount() || bannerArgs == null) {
            if (bannerListener != null) {
                bannerListener.onNoBannerToLoad();
            }
        } else {
            final View bannerView = getChildAt(index);
            final Object bannerArg = bannerArgs.get(bannerView);
            final EasyBannerAdapter bannerAdapter = mAdapters.get(bannerView);

            // A child needs both an adapter and an argument to be requested; otherwise it is
            // closed and the next index is tried.
            if (bannerAdapter != null && bannerArg != null) {
                bannerAdapter.loadBanner(bannerView, bannerArg, new EasyBannerListener() {
                    @Override
                    public void onBannerLoaded(View bannerView) {
                        // Closes the previously shown banner only when a different child has
                        // loaded, so at most one loaded child stays open through this path.
                        if (mLastLoadedView != null && mLastLoadedView != bannerView) {
                            EasyBannerAdapter oBannerAdapter = mAdapters.get(mLastLoadedView);
                            if (oBannerAdapter != null) {
                                oBannerAdapter.closeBanner(mLastLoadedView);
                            }
                        }
                        mLastLoadedView = bannerView;
                        if (bannerListener != null) {
                            bannerListener.onBannerLoaded(bannerView);
                        }
                    }

                    @Override
                    public void onBannerError(View view, Throwable error) {
                        // Errors are logged and forwarded but do not advance to the next child.
                        Log.w(TAG, error);
                        if (bannerListener != null) {
                            bannerListener.onBannerError(view, error);
                        }
                    }

                    @Override
                    public void onNoBannerToLoad() {
                        // No fill from the child currently shown stops the chain. Example: child 0
                        // is shown and reports no fill, so the listener is told and child 1 is not
                        // tried. For any other child, it is closed and the next index is tried.
                        if (bannerView == mLastLoadedView) {
                            if (bannerListener != null) {
                                bannerListener.onNoBannerToLoad();
                            }
                        } else {
                            bannerAdapter.closeBanner(bannerView);
                            loadBanners(index + 1, bannerListener, bannerArgs);
                        }
                    }

                    @Override
                    public void onBannerClicked(View bannerView) {
                        // Clicks from a child that is not the last loaded one are not forwarded.
                        if (mLastLoadedView == bannerView) {
                            if (bannerListener != null) {
                                bannerListener.onBannerClicked(bannerView);
                            }
                        }
                    }
                });
            } else {
                if (bannerAdapter != null) {
                    bannerAdapter.closeBanner(bannerView);
                }
                loadBanners(index + 1, bannerListener, bannerArgs);
            }
        }
    }

    @Override
    public void close() {
        // Closes every mapped child; mLastLoadedView is left as it was.
        for (Map.Entry<View, EasyBannerAdapter> entry : mAdapters.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().closeBanner(entry.getKey());
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Gives each adapter its own view together with the new configuration.
        for (Map.Entry<View, EasyBannerAdapter> entry : mAdapters.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onConfigurationChanged(entry.getKey(), newConfig);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only this field is cleared; then each adapter is told to destroy the view it owns.
        mAdClickHandler = null;
        for (Map.Entry<View, EasyBannerAdapter> entry : mAdapters.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onDestroy(entry.getKey());
            }
        }
    }
}
