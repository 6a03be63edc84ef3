/*
 * Adapts an AdMob AdView to the shared banner adapter through the single INSTANCE. loadBanner
 * installs an AdListener that passes AdMob callbacks on to the EasyBannerListener, posting each
 * one to the main thread. It then makes the view visible and starts the load, also on the main
 * thread. closeBanner detaches the listener and puts the view back at the same position in its
 * parent. onDestroy detaches the listener and destroys the view.
 */
package com.gardenor.core.ads.admob.adapters;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gardenor.core.ads.admob.exceptions.EasyAdMobException;
import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.interfaces.EasyBannerAdapter;
import com.gardenor.core.ads.interfaces.EasyBannerListener;
import com.gardenor.util.thread.ThreadUtil;

public class EasyAdMobBannerAdapter extends EasyBannerAdapter<AdView, EasyAdMobArgs> {

    public static final EasyAdMobBannerAdapter INSTANCE =new EasyAdMobBannerAdapter();

    protected EasyAdMobBannerAdapter() {
        super(AdView.class, EasyAdMobArgs.class);
    }

    @Override
    public void loadBanner(@NonNull final AdView bannerView, @NonNull final EasyAdMobArgs adArgs, final EasyBannerListener listener) {
        // The unit id from the args is used only when the view has none yet, so an id already set
        // on the view takes precedence.
        if (bannerView.getAdUnitId() == null && adArgs.getUnitId() != null)
            bannerView.setAdUnitId(adArgs.getUnitId());

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(final int errorCode) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is hidden on every failure, even when no listener is given.
                        bannerView.setVisibility(View.GONE);
                        if (listener != null) {
                            // A no-fill result is not reported as an error. With a listener
                            // present, onNoBannerToLoad follows every failure, after onBannerError
                            // where one is sent.
                            if (errorCode != AdRequest.ERROR_CODE_NO_FILL)
                                listener.onBannerError(bannerView, new EasyAdMobException(errorCode));
                            listener.onNoBannerToLoad();
                        }
                    }
                });
            }

            @Override
            public void onAdOpened() {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onBannerClicked(bannerView);
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onBannerLoaded(bannerView);
                    }
                });
            }
        });

        // The AdListener is installed before loadAd is posted, so every callback from this load
        // reaches it.
        ThreadUtil.postInMainThread(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.loadAd(adArgs.getAdRequest());
            }
        });
    }

    @Override
    public void closeBanner(AdView bannerView) {
        super.closeBanner(bannerView);
        bannerView.setAdListener(null);

        ViewParent vParent = bannerView.getParent();
        if (vParent instanceof  ViewGroup) {
            ViewGroup parent = (ViewGroup) vParent;
            // The view is removed and added back at the same index, which keeps its place among
            // its siblings. If the parent does not contain it, the index is -1 and nothing
            // changes.
            int index = parent.indexOfChild(bannerView);
            if (index >= 0) {
                parent.removeViewAt(index);
                parent.addView(bannerView, index);
            }
        }
    }

    @Override
    public void onDestroy(AdView bannerView) {
        bannerView.setAdListener(null);
        bannerView.destroy();
    }
}
