/*
 * Assembles the mediation arguments for a native ad from app resources: one fixed Smart home
 * placement and an AdMob native unit id. As with the interstitial builder, init is followed by the
 * add methods and then build. A slot whose add method was not called is passed as null. Resources
 * are read through a weakly held context on each add call.
 */
package com.lanrevio.pixelschallenge.ads;

import android.content.Context;

import com.lanrevio.pixelschallenge.R;
import com.gardenor.core.ads.admob.models.EasyAdMobNativeArgs;
import com.gardenor.core.ads.mediation.models.EasyNativeAdMediationArgs;
import com.gardenor.core.ads.smart.models.EasySmartArgs;

import java.lang.ref.WeakReference;

public class EasyNativeMediationArgsBuilder {

    private EasySmartArgs                               mEasySmartArgs;
    private EasyAdMobNativeArgs                         mEasyAdMobArgs;
    WeakReference<Context>                              mContextWeakReference;

    public EasyNativeMediationArgsBuilder(Context context) {
        mContextWeakReference = new WeakReference<Context>(context);
    }

    public static EasyNativeMediationArgsBuilder init(Context context) {
        return new EasyNativeMediationArgsBuilder(context);
    }

    /**
     * Unlike the interstitial builder, this method takes no placement choice; the home page and
     * format ids are always used.
     */
    public EasyNativeMediationArgsBuilder addEasySmartArgs() {

        int formatId = mContextWeakReference.get().getResources().getInteger(R.integer.smart_native_home_format_id);
        int pageId = mContextWeakReference.get().getResources().getInteger(R.integer.smart_native_home_page_id);

        mEasySmartArgs = EasySmartArgs.Builder
                .with(pageId, formatId)
                .master(true)
                .siteId(mContextWeakReference.get().getResources().getInteger(R.integer.smart_site_id))
                .build();
        return this;
    }

    public EasyNativeMediationArgsBuilder addAdMobArgs() {
        mEasyAdMobArgs = new EasyAdMobNativeArgs.Builder(mContextWeakReference.get().getString(R.string.admob_native_id))
                .build();
        return this;
    }

    public EasyNativeAdMediationArgs build() {
        return new EasyNativeAdMediationArgs(mEasySmartArgs, mEasyAdMobArgs);
    }
}
