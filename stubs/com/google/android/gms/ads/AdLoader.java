// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads native ads, not served).
// loadAd hands a blank placeholder ad of the first format registered (app install, else content)
// to its listener on the main thread; with no format registered it reports an invalid request.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mBuilder.mAppInstallListener != null) {
                    mBuilder.mAppInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
                } else if (mBuilder.mContentListener != null) {
                    mBuilder.mContentListener.onContentAdLoaded(new NativeContentAd());
                } else if (mBuilder.mAdListener != null) {
                    mBuilder.mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                if (mBuilder.mAdListener != null) {
                    mBuilder.mAdListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private AdListener mAdListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;

        /**
         * The context and ad unit id are dropped here, while the real builder keeps them and uses
         * the ad unit id for the request.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder withAdListener(AdListener adListener) {
            mAdListener = adListener;
            return this;
        }

        /**
         * The options are ignored in this stub, while the real builder applies them to the native
         * ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
