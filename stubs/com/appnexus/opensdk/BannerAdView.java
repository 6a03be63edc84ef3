// Stand-in for com.appnexus.opensdk.BannerAdView (AppNexus SDK, not served): a banner AdView.
package com.appnexus.opensdk;

import android.content.Context;
import android.util.AttributeSet;

public class BannerAdView extends AdView {

    private int mAdWidth;
    private int mAdHeight;
    private boolean mOpensNativeBrowser;
    private boolean mExpandsToFitScreenWidth;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdSize(int width, int height) {
        mAdWidth = width;
        mAdHeight = height;
    }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) {
        mOpensNativeBrowser = opensNativeBrowser;
    }

    public void setExpandsToFitScreenWidth(boolean expandsToFitScreenWidth) {
        mExpandsToFitScreenWidth = expandsToFitScreenWidth;
    }
}
