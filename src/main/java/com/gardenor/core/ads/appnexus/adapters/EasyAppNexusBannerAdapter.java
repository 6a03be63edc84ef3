/*
 * Loads AppNexus banners into a BannerAdView supplied by the caller and turns the SDK's callbacks
 * into EasyBannerListener calls. loadBanner first copies placement, size, browser and width-fit
 * settings and custom keywords onto the view. It then attaches an AdListener, and only after that
 * requests the ad through a Runnable given to ThreadUtil.postInMainThread. The two boolean flags
 * are read when loadBanner runs, so changing them affects only later loads. closeBanner and
 * onDestroy detach the listener, so the view stops reporting to the previous caller.
 */
package com.gardenor.core.ads.appnexus.adapters;

import android.support.annotation.NonNull;
import android.view.View;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.ResultCode;
import com.gardenor.core.ads.appnexus.exceptions.EasyAppNexusException;
import com.gardenor.core.ads.appnexus.models.EasyAppNexusArgs;
import com.gardenor.core.ads.interfaces.EasyBannerAdapter;
import com.gardenor.core.ads.interfaces.EasyBannerListener;
import com.gardenor.util.thread.ThreadUtil;

import java.util.Map;

public class EasyAppNexusBannerAdapter extends EasyBannerAdapter<BannerAdView, EasyAppNexusArgs> {

    private boolean mOpenNativeBrowser;
    private boolean mExpandsToFitScreenWidth;

    /**
     * The no-argument constructor sets both flags to true.
     */
    public EasyAppNexusBannerAdapter(boolean openNativeBrowser, boolean expandsToFitScreenWidth) {
        super(BannerAdView.class, EasyAppNexusArgs.class);
        mOpenNativeBrowser = openNativeBrowser;
        mExpandsToFitScreenWidth = expandsToFitScreenWidth;
    }

    public EasyAppNexusBannerAdapter() {
        this(true, true);
    }

    public void setOpenNativeBrowser(boolean openNativeBrowser) {
        mOpenNativeBrowser = openNativeBrowser;
    }

    public void setExpandsToFitScreenWidth(boolean expandsToFitScreenWidth) {
        mExpandsToFitScreenWidth = expandsToFitScreenWidth;
    }

    @Override
    public void loadBanner(@NonNull final BannerAdView bannerView, @NonNull EasyAppNexusArgs adArgs, final EasyBannerListener listener) {
        bannerView.setPlacementID(adArgs.getPlacementId());
        bannerView.setAdSize(adArgs.getAdWidth(), adArgs.getAdHeight());
        bannerView.setOpensNativeBrowser(mOpenNativeBrowser);
        bannerView.setExpandsToFitScreenWidth(mExpandsToFitScreenWidth);
        // A null keyword map is allowed and adds no keywords; each entry becomes one custom
        // keyword pair on the view.
        if (adArgs.getCustomKeywords() != null) {
            for (Map.Entry<String, String> entry : adArgs.getCustomKeywords().entrySet()) {
                bannerView.addCustomKeywords(entry.getKey(), entry.getValue());
            }
        }
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                // Every SDK callback passes its work to ThreadUtil.postInMainThread. The listener
                // is checked for null inside the Runnable, so a null listener means the events are
                // dropped.
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBannerLoaded(bannerView);
                        }
                    }
                });
            }

            @Override
            public void onAdRequestFailed(AdView adView, final ResultCode resultCode) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is hidden on every failure, even with no listener, and the next
                        // loadBanner makes it visible again.
                        bannerView.setVisibility(View.GONE);
                        if (listener != null) {
                            // An UNABLE_TO_FILL code skips onBannerError. Every other code is
                            // first passed to onBannerError wrapped in EasyAppNexusException, and
                            // every failure ends with onNoBannerToLoad.
                            if (resultCode != ResultCode.UNABLE_TO_FILL) {
                                listener.onBannerError(bannerView, new EasyAppNexusException(resultCode));
                            }
                            listener.onNoBannerToLoad();
                        }
                    }
                });
            }

            @Override
            public void onAdExpanded(AdView adView) {
                // not implement
            }

            @Override
            public void onAdCollapsed(AdView adView) {
                // not implement
            }

            @Override
            public void onAdClicked(AdView adView) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBannerClicked(bannerView);
                        }
                    }
                });
            }
        });
        // Visibility is restored and loadAd is called only after the listener is set, so no load
        // result can arrive before the listener that handles it.
        ThreadUtil.postInMainThread(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.loadAd();
            }
        });
    }

    @Override
    public void closeBanner(BannerAdView bannerView) {
        super.closeBanner(bannerView);
        // Clearing the listener after the base close means later SDK callbacks no longer reach the
        // old EasyBannerListener.
        bannerView.setAdListener(null);
    }

    @Override
    public void onDestroy(BannerAdView bannerView) {
        // The listener is removed before destroy(), so nothing the SDK reports during teardown is
        // forwarded.
        bannerView.setAdListener(null);
        bannerView.destroy();
    }
}
