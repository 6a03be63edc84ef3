// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads, not served).
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width, automatic height */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
