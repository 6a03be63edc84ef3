/*
 * Outcomes of a native ad load: loaded, nothing to load, or failed.
 */
package com.gardenor.core.ads.nativead.interfaces;

public interface EasyNativeAdListener<T> {
    void onNativeAdLoaded(T nativeAd);

    void onNoNativeToLoad();

    void onNativeAdFailed(String code, Exception exception);
}
