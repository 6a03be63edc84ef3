/*
 * Holds one optional argument set per ad network; a null entry makes
 * EasyMediationInterstitialAdapter leave that network out of its chain.
 */
package com.gardenor.core.ads.mediation.models;

import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.appnexus.models.EasyAppNexusArgs;
import com.gardenor.core.ads.smart.models.EasySmartArgs;

/**
 * Model containing the arguments that can be used by the mediation for ad retrieval.
 */

public class EasyMediationArgs {

    protected EasySmartArgs mSmartArgs;
    protected EasyAdMobArgs mAdMobArgs;
    protected EasyAppNexusArgs mAppNexusArgs;

    public EasyMediationArgs() {
    }

    /**
     * Any of the three arguments may be null.
     */
    public EasyMediationArgs(EasySmartArgs smartArgs, EasyAdMobArgs adMobArgs, EasyAppNexusArgs appNexusArgs) {
        this.mSmartArgs = smartArgs;
        this.mAdMobArgs = adMobArgs;
        this.mAppNexusArgs = appNexusArgs;
    }

    public EasySmartArgs getSmartArgs() {
        return mSmartArgs;
    }

    public EasyAdMobArgs getAdMobArgs() {
        return mAdMobArgs;
    }

    public EasyAppNexusArgs getAppNexusArgs() {
        return mAppNexusArgs;
    }

    /**
     * Setters only matter before the args are handed to an adapter, since
     * EasyMediationInterstitialAdapter reads them once, in its constructor.
     */
    public void setSmartArgs(EasySmartArgs smartArgs) {
        mSmartArgs = smartArgs;
    }

    public void setAdMobArgs(EasyAdMobArgs adMobArgs) {
        mAdMobArgs = adMobArgs;
    }

    public void setAppNexusArgs(EasyAppNexusArgs appNexusArgs) {
        mAppNexusArgs = appNexusArgs;
    }

}
