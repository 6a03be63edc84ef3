/*
 * Base for native ad loaders. handlesArgs accepts any object that is an instance of the
 * constructor's argument class, and loadNativeAd reports its result through the listener.
 */
package com.gardenor.core.ads.nativead.adapters;

import android.support.annotation.NonNull;

import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;

public abstract class EasyNativeAdAdapter<T, U> {

    protected Class<U> mArgsClass;

    public EasyNativeAdAdapter(Class<U> argsClass) {
        mArgsClass = argsClass;
    }

    public boolean handlesArgs(Object o) {
        return mArgsClass.isInstance(o);
    }

    public abstract void loadNativeAd(@NonNull U args, EasyNativeAdListener<T> listener);
}
