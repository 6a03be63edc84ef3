/*
 * Wraps the ad query arguments a discovery view sends to fetch a discovery ad, and makes sure
 * those arguments carry the "discovery" target. Both the builder's setter and the deprecated
 * constructor tag the arguments right after storing them. The view reads the tagged arguments back
 * through getSmartArgs when it launches its query.
 */
package com.gardenor.core.discovery.models;

import android.support.annotation.Nullable;

import com.gardenor.core.ads.smart.models.EasySmartArgs;

public class EasyDiscoverySmartAdConfig extends EasyDiscoveryConfig {

    // region Static properties

    private static final String AD_TARGET_DISCOVERY = "discovery";

    // endregion Static properties

    // region Properties

    private EasySmartArgs mSmartArgs;

    @Nullable public EasySmartArgs getSmartArgs() {
        return mSmartArgs;
    }

    /**
     * Called by the builder only.
     */
    public void setSmartArgs(EasySmartArgs smartArgs) {
        // Stores the caller's object itself, so the target added next also appears on the
        // EasySmartArgs instance the caller still holds.
        mSmartArgs = smartArgs;
        addDiscoveryTarget();
    }

    // endregion Properties

    // region Constructors

    EasyDiscoverySmartAdConfig() {}

    @Deprecated
    public EasyDiscoverySmartAdConfig(EasySmartArgs smartArgs) {
        this.mSmartArgs = smartArgs;
        addDiscoveryTarget();
    }

    // endregion Constructors

    // region Private methods

    private void addDiscoveryTarget() {
        // Null arguments are left alone, and the containsTarget check keeps the target from being
        // added twice when the same arguments are set again.
        if (mSmartArgs != null && !mSmartArgs.containsTarget(AD_TARGET_DISCOVERY)) {
            mSmartArgs.addTarget(AD_TARGET_DISCOVERY);
        }
    }

    // endregion Private methods

    // region Inner classes

    public static class Builder extends EasyDiscoveryConfig.Builder<EasyDiscoverySmartAdConfig> {
        private EasySmartArgs smartArgs;

        @Override public EasyDiscoverySmartAdConfig _build() {
            EasyDiscoverySmartAdConfig config = new EasyDiscoverySmartAdConfig();
            config.setSmartArgs(smartArgs);
            return config;
        }

        public static Builder with(EasySmartArgs smartArgs) {
            Builder builder = new Builder();
            builder.smartArgs = smartArgs;
            return builder;
        }
    }

    //endregion
}
