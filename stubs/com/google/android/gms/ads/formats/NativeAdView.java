// Stand-in for com.google.android.gms.ads.formats.NativeAdView (Google Mobile Ads, not served):
// the layout root a native ad is bound to; it keeps the asset views and the ad it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private NativeAd mNativeAd;
    private View mCallToActionView;
    private View mImageView;
    private View mBodyView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }
}
