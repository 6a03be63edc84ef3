/*
 * Callbacks a banner adapter reports for load, click, error, or no banner.
 */
package com.gardenor.core.ads.interfaces;

import android.view.View;

public interface EasyBannerListener {

    void onBannerLoaded(View bannerView);

    void onBannerClicked(View bannerView);

    void onBannerError(View bannerView, Throwable adError);

    void onNoBannerToLoad();

}
