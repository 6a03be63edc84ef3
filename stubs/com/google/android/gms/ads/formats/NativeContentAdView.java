// Stand-in for com.google.android.gms.ads.formats.NativeContentAdView (Google Mobile Ads, not
// served): the layout root of a content ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public final class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
