/*
 * Narrows the mediation args to native ads: the AppNexus slot stays null and the AdMob slot
 * accepts only EasyAdMobNativeArgs.
 */
package com.gardenor.core.ads.mediation.models;

import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.admob.models.EasyAdMobNativeArgs;
import com.gardenor.core.ads.smart.models.EasySmartArgs;

/**
 * Model containing arguments for the mediation, of native ads.
 * <p>
 * Note: AppNexus is not handled here.
 */

public class EasyNativeAdMediationArgs extends EasyMediationArgs {

    public EasyNativeAdMediationArgs(EasySmartArgs smartArgs, EasyAdMobNativeArgs adMobArgs) {
        super(smartArgs, adMobArgs, null);
    }

    /**
     * Casts the stored value; the constructor and setters here store only EasyAdMobNativeArgs or
     * null.
     */
    @Override
    public EasyAdMobNativeArgs getAdMobArgs() {
        return (EasyAdMobNativeArgs) mAdMobArgs;
    }

    public void setAdMobArgs(EasyAdMobNativeArgs adMobArgs) {
        super.setAdMobArgs(adMobArgs);
    }

    @Override
    public void setAdMobArgs(EasyAdMobArgs adMobArgs) {
        // Null passes the check and clears the slot. The cast call then resolves to the native
        // overload, which goes to the parent setter, so there is no recursion.
        if (adMobArgs != null && !(adMobArgs instanceof EasyAdMobNativeArgs))
            throw new ClassCastException("AdMob native args should extend "
                    + EasyAdMobNativeArgs.class.getName());
        setAdMobArgs((EasyAdMobNativeArgs) adMobArgs);
    }

}
