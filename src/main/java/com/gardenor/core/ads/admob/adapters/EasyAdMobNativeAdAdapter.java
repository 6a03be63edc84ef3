/*
 * Requests AdMob native ads through an AdLoader built from the application context, the unit id in
 * the args and their native ad options. The type in the args decides which ad formats the loader
 * accepts. Each loaded ad, whatever its format, goes to the same onNativeAdLoaded. Failures go to
 * the listener, and a no-fill result is reported only as onNoNativeToLoad. Unlike the banner and
 * interstitial adapters, callbacks are invoked directly and are not posted to the main thread.
 */
package com.gardenor.core.ads.admob.adapters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.gardenor.core.ads.admob.exceptions.EasyAdMobException;
import com.gardenor.core.ads.admob.models.EasyAdMobNativeArgs;
import com.gardenor.core.ads.nativead.adapters.EasyNativeAdAdapter;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;

public class EasyAdMobNativeAdAdapter extends EasyNativeAdAdapter<NativeAd, EasyAdMobNativeArgs> {

    private Context mAppContext;

    public EasyAdMobNativeAdAdapter(@NonNull Context context) {
        super(EasyAdMobNativeArgs.class);
        // Keeps the application context rather than the one passed in, so the adapter does not
        // hold on to a shorter-lived context such as an Activity.
        this.mAppContext = context.getApplicationContext();
    }

    @Override
    public void loadNativeAd(@NonNull EasyAdMobNativeArgs adArgs, final EasyNativeAdListener<NativeAd> listener) {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(mAppContext, adArgs.getUnitId()).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    // A no-fill result is not reported as an error. With a listener present,
                    // onNoNativeToLoad follows every failure.
                    if (errorCode != AdRequest.ERROR_CODE_NO_FILL)
                        listener.onNativeAdFailed("AdMob", new EasyAdMobException(errorCode));
                    listener.onNoNativeToLoad();
                }
            }
        }).withNativeAdOptions(adArgs.getNativeAdOptions());

        // type 0: app install only, 1: content only, 2: both
        int type = adArgs.getType();
        // Type 2 passes both checks and registers both formats. A value outside 0 to 2 registers
        // neither.
        if (type == 2 || type == 0)
            adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    if (listener != null)
                        listener.onNativeAdLoaded(nativeAppInstallAd);
                }
            });

        if (type == 2 || type == 1)
            adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    if (listener != null)
                        listener.onNativeAdLoaded(nativeContentAd);
                }
            });

        // Builds the loader and starts the request with the args' AdRequest. Results arrive only
        // through the listeners registered above.
        adLoaderBuilder.build().loadAd(adArgs.getAdRequest());
    }
}
