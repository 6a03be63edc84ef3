/*
 * Supplies the level screen's native ad setup: an adapter built from the activity alone and
 * mediation args made from two nulls, both created once by loadNative and reused.
 */
package com.lanrevio.pixelschallenge.delegates.advertising;

import android.app.Activity;

import com.gardenor.core.ads.mediation.adapters.EasyMediationNativeAdAdapter;
import com.gardenor.core.ads.mediation.models.EasyNativeAdMediationArgs;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;

public class LevelNativeAdDelegate extends BaseNativeDelegate {

    public LevelNativeAdDelegate(Activity activity, EasyNativeAdListener listener) {
        super(activity, listener);
    }

    @Override
    protected EasyMediationNativeAdAdapter getMediationNativeAdAdapter() {
        return new EasyMediationNativeAdAdapter(mActivityWeakReference.get());
    }

    @Override
    protected EasyNativeAdMediationArgs getMediationArgs() {
        return new EasyNativeAdMediationArgs(null, null);
    }
}
