// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAd (Google Mobile Ads, not
// served): a blank placeholder app install ad (empty texts, grey icon, no rating).
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    private final Image mIcon = Image.placeholder();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public CharSequence getHeadline() {
        return "";
    }

    public CharSequence getCallToAction() {
        return "";
    }

    public Image getIcon() {
        return mIcon;
    }

    /**
     * Gives 0 here, where the real ad gives null when it has no rating.
     */
    public Double getStarRating() {
        return 0d;
    }
}
