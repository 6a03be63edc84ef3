// Stand-in for com.google.android.gms.ads.formats.NativeAdView (Google Mobile Ads, not served):
// the layout root a native ad is bound to; it keeps the call-to-action view it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View mCallToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    /**
     * Drops the view, unlike the real class, which keeps it.
     */
    public void setImageView(View view) {
    }

    public void setBodyView(View view) {
    }
}
