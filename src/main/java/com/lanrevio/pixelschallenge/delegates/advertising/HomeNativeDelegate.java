/*
 * Supplies the home screen's native ad setup: an adapter created with the SmartNativeResponse
 * class, and mediation args holding EasySmart then AdMob settings.
 */
package com.lanrevio.pixelschallenge.delegates.advertising;

import android.app.Activity;

import com.lanrevio.pixelschallenge.ads.EasyNativeMediationArgsBuilder;
import com.lanrevio.pixelschallenge.ads.SmartNativeResponse;
import com.gardenor.core.ads.mediation.adapters.EasyMediationNativeAdAdapter;
import com.gardenor.core.ads.mediation.models.EasyNativeAdMediationArgs;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;

public class HomeNativeDelegate extends BaseNativeDelegate {

    public HomeNativeDelegate(Activity activity, EasyNativeAdListener listener) {
        super(activity, listener);
    }

    @Override
    protected EasyMediationNativeAdAdapter getMediationNativeAdAdapter() {
        // Called once by loadNative; the activity may already be collected and null here.
        return new EasyMediationNativeAdAdapter(mActivityWeakReference.get(), SmartNativeResponse.class);
    }

    @Override
    protected EasyNativeAdMediationArgs getMediationArgs() {
        return EasyNativeMediationArgsBuilder.init(mActivityWeakReference.get())
                .addEasySmartArgs()
                .addAdMobArgs()
                .build();
    }
}
