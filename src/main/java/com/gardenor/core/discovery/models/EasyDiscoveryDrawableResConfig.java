/*
 * Points a discovery view at a drawable resource id instead of a ready bitmap, leaving the
 * decoding to the view. Its Builder works like the bitmap one: with() stores the id, _build() sets
 * it on a fresh config, and the base build() adds the margins.
 */
package com.gardenor.core.discovery.models;

import android.support.annotation.DrawableRes;

public class EasyDiscoveryDrawableResConfig extends EasyDiscoveryConfig {

    // region Properties

    private @DrawableRes int mBitmapResId = 0;

    /**
     * Returns 0 when no id was given, which is the field's initial value.
     */
    public @DrawableRes
    int getBitmapResId() {
        return mBitmapResId;
    }

    /**
     * Called by builder only.
     */
    public void setBitmapResId(@DrawableRes int bitmapResId) {
        this.mBitmapResId = bitmapResId;
    }

    // endregion Properties

    // region Constructors

    EasyDiscoveryDrawableResConfig() {}

    @Deprecated
    public EasyDiscoveryDrawableResConfig(@DrawableRes int mBitmapResId) {
        this.mBitmapResId = mBitmapResId;
    }

    // endregion Constructors

    // region Inner classes

    public static class Builder extends EasyDiscoveryConfig.Builder<EasyDiscoveryDrawableResConfig> {
        private int bitmapResId;

        @Override public EasyDiscoveryDrawableResConfig _build() {
            EasyDiscoveryDrawableResConfig config = new EasyDiscoveryDrawableResConfig();
            config.setBitmapResId(bitmapResId);
            return config;
        }

        public static Builder with(@DrawableRes int bitmapResId) {
            Builder builder = new Builder();
            builder.bitmapResId = bitmapResId;
            return builder;
        }
    }

    //endregion
}
