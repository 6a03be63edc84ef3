// Stand-in for com.google.android.gms.ads.formats.NativeContentAd (Google Mobile Ads, not served):
// a blank placeholder content ad (empty texts, grey logo).
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    private final Image mLogo = Image.placeholder();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public CharSequence getHeadline() {
        return "";
    }

    public CharSequence getCallToAction() {
        return "";
    }

    public Image getLogo() {
        return mLogo;
    }
}
