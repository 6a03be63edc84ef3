/*
 * Loads Smart banners into this layout's child views, pairing child i with bannerArgs[i] and
 * trying them in order. A child is handed to the adapter only when it is a SASBannerView and its
 * arg is an EasySmartArgs; otherwise, or when the adapter reports no banner, the next index is
 * tried. When the indexes run out, the caller's listener gets onNoBannerToLoad once. Close,
 * configuration changes and destroy are forwarded to the adapter for each banner child.
 */
package com.gardenor.core.ads.smart.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.smartadserver.android.library.SASBannerView;
import com.gardenor.core.ads.interfaces.EasyBannerListener;
import com.gardenor.core.ads.smart.adapters.EasySmartBannerAdapter;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.views.EasyBannerContainer;

public class EasySmartBannerContainer extends EasyBannerContainer {
    private static final String TAG = "SmartBannerContainer";
    /**
     * The view from the most recent successful load, kept so it can be closed when a different
     * view loads later.
     */
    private EasySASBannerView mLastLoadedView;
    private EasySmartBannerAdapter mAdapter;

    public EasySmartBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public EasySmartBannerContainer(Context context) {
        super(context);
        commonInit(context);
    }

    public EasySmartBannerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context);
    }

    private void commonInit(Context context) {
        // Every constructor runs this, so mAdapter is set before loadBanners, close or onDestroy
        // can use it.
        mAdapter = new EasySmartBannerAdapter(context);
    }

    public void setAdClickHandler(EasySASAdClickHandler<EasySASBannerView> adClickHandler) {
        if (mAdapter != null) {
            mAdapter.setAdClickHandler(adClickHandler);
        }
    }

    @Override
    public void loadBanners(EasyBannerListener bannerListener, Object... bannerArgs) {
        loadBanners(0, bannerListener, bannerArgs);
    }

    private void loadBanners(final int index, final EasyBannerListener bannerListener, final Object... bannerArgs) {
        // The search ends at whichever runs out first, children or args: with 2 children and 3
        // args, the third arg is never used, and a null bannerArgs goes straight to
        // onNoBannerToLoad.
        if (index < getChildCount() && bannerArgs != null && index < bannerArgs.length) {
            View view = getChildAt(index);
            Object arg = bannerArgs[index];

            if (arg != null
                    && SASBannerView.class.isInstance(view)
                    && EasySmartArgs.class.isInstance(arg)) {
                mAdapter.loadBanner((SASBannerView) view, (EasySmartArgs) arg, new EasyBannerListener() {
                    @Override
                    public void onBannerLoaded(View bannerView) {
                        // A later success on another child closes the earlier one, so the previous
                        // banner is replaced rather than shown alongside; a reload of the same
                        // view is not closed.
                        if (mLastLoadedView != null && mLastLoadedView != bannerView) {
                            mAdapter.closeBanner(mLastLoadedView);
                        }
                        mLastLoadedView = (EasySASBannerView) bannerView;
                        if (bannerListener != null) {
                            bannerListener.onBannerLoaded(bannerView);
                        }
                    }

                    @Override
                    public void onBannerError(View bannerView, Throwable error) {
                        Log.w(TAG, error);
                        if (bannerListener != null) {
                            bannerListener.onBannerError(bannerView, error);
                        }
                    }

                    @Override
                    public void onNoBannerToLoad() {
                        // The adapter's no-ad result is not passed on; the search moves to the
                        // next index, and the caller hears onNoBannerToLoad only from the final
                        // branch.
                        loadBanners(index + 1, bannerListener, bannerArgs);
                    }

                    @Override
                    public void onBannerClicked(View bannerView) {
                        if (bannerListener != null) {
                            bannerListener.onBannerClicked(bannerView);
                        }
                    }
                });
            } else {
                // Null args and children or args of the wrong type are skipped without calling the
                // adapter.
                loadBanners(index + 1, bannerListener, bannerArgs);
            }
        } else if (bannerListener != null) {
            bannerListener.onNoBannerToLoad();
        }
    }

    @Override
    public void close() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (SASBannerView.class.isInstance(view)) {
                mAdapter.closeBanner((SASBannerView) view);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (SASBannerView.class.isInstance(view)) {
                mAdapter.onConfigurationChanged((SASBannerView) view, newConfig);
            }
        }
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (SASBannerView.class.isInstance(view)) {
                mAdapter.onDestroy((SASBannerView) view);
            }
        }
    }
}
