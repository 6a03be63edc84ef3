// Stand-in for com.appnexus.opensdk.BannerAdView (AppNexus SDK, not served): a banner AdView; the
// size and browser settings it is given are not kept.
package com.appnexus.opensdk;

import android.content.Context;

public class BannerAdView extends AdView {

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(int width, int height) {
    }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) {
    }

    public void setExpandsToFitScreenWidth(boolean expandsToFitScreenWidth) {
    }
}
