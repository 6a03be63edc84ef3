// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads, not served).
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width, automatic height */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
