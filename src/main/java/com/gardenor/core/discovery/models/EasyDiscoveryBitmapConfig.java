/*
 * Carries an in-memory bitmap for a discovery view on top of the shared margin settings. The
 * Builder keeps the bitmap given to with(), its _build() puts it on a new config, and the base
 * build() then copies the margins onto that config.
 */
package com.gardenor.core.discovery.models;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class EasyDiscoveryBitmapConfig extends EasyDiscoveryConfig {

    // region Properties

    private Bitmap mBitmap;

    /**
     * Null when the builder was given a null bitmap, or when the config came from the
     * package-private constructor and setBitmap was never called.
     */
    @Nullable public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Called by the builder only.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    // endregion Properties

    // region Constructors

    EasyDiscoveryBitmapConfig() {}

    @Deprecated
    public EasyDiscoveryBitmapConfig(@NonNull Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    // endregion Constructors

    // region Inner classes

    public static class Builder extends EasyDiscoveryConfig.Builder<EasyDiscoveryBitmapConfig> {
        private Bitmap bitmap;

        @Override public EasyDiscoveryBitmapConfig _build() {
            EasyDiscoveryBitmapConfig config = new EasyDiscoveryBitmapConfig();
            config.setBitmap(bitmap);
            return config;
        }

        /**
         * Entry point of the builder chain; margin setters from the base Builder can follow before
         * build().
         */
        public static Builder with(Bitmap bitmap) {
            Builder builder = new Builder();
            builder.bitmap = bitmap;
            return builder;
        }
    }

    //endregion
}
