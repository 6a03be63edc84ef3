/*
 * Extends the AdMob args with native-ad settings: a NativeAdOptions value and an integer type that
 * the compiler limits to INSTALL, CONTENT or BOTH. Its Builder reuses the parent Builder's unit id
 * and AdRequest.Builder and adds a NativeAdOptions.Builder. build() finishes both inner builders
 * and passes them, with the type, to the constructor. The inherited setters are declared to return
 * EasyAdMobArgs.Builder, so in a chain the native-specific setters must come before any inherited
 * one, or the result must be cast back.
 */
package com.gardenor.core.ads.admob.models;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EasyAdMobNativeArgs extends EasyAdMobArgs {
    public static final int INSTALL = 0;
    public static final int CONTENT = 1;
    public static final int BOTH = 2;

    private int mType;
    @NonNull
    private NativeAdOptions mNativeAdOptions;

    public EasyAdMobNativeArgs(String unitId, AdRequest adRequest, @NonNull NativeAdOptions nativeAdOptions, @Type int type) {
        super(unitId, adRequest);
        mNativeAdOptions = nativeAdOptions;
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @NonNull
    public NativeAdOptions getNativeAdOptions() {
        return mNativeAdOptions;
    }

    public static class Builder extends EasyAdMobArgs.Builder {
        private int mType;
        private NativeAdOptions.Builder mNativeAdOptionsBuilder;

        public Builder(String unitId) {
            super(unitId);
            // A new builder starts with type BOTH and asks for image assets as URLs;
            // setReturnUrlsForImageAssets(false) undoes the second.
            mType = BOTH;
            mNativeAdOptionsBuilder = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true);
        }

        /** @see NativeAdOptions.Builder#setReturnUrlsForImageAssets(boolean) */
        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            mNativeAdOptionsBuilder.setReturnUrlsForImageAssets(returnUrlsForImageAssets);
            return this;
        }

        /** @see NativeAdOptions.Builder#setImageOrientation(int) */
        public Builder setImageOrientation(int imageOrientation) {
            mNativeAdOptionsBuilder.setImageOrientation(imageOrientation);
            return this;
        }

        /** @see NativeAdOptions.Builder#setRequestMultipleImages(boolean) */
        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            mNativeAdOptionsBuilder.setRequestMultipleImages(requestMultipleImages);
            return this;
        }

        /** @see NativeAdOptions.Builder#setAdChoicesPlacement(int) */
        public Builder setAdChoicesPlacement(@NativeAdOptions.AdChoicesPlacement int adChoicesPlacement) {
            mNativeAdOptionsBuilder.setAdChoicesPlacement(adChoicesPlacement);
            return this;
        }

        /** @see VideoOptions.Builder#setStartMuted(boolean) */
        public Builder setStartVideoMuted(boolean muteVideos) {
            // Builds a fresh VideoOptions that holds only the mute flag, so each call replaces any
            // video options set earlier instead of merging with them.
            mNativeAdOptionsBuilder.setVideoOptions(new VideoOptions.Builder().setStartMuted(muteVideos).build());
            return this;
        }

        @Override
        public EasyAdMobNativeArgs build() {
            // Reads the parent Builder's protected fields, so keywords, test devices and other
            // options set through inherited methods end up in the same AdRequest.
            return new EasyAdMobNativeArgs(mUnitId, mAdRequestBuilder.build(), mNativeAdOptionsBuilder.build(), mType);
        }

    }

    /**
     * With SOURCE retention, the INSTALL/CONTENT/BOTH check exists only for lint and the compiler;
     * at run time any int can still reach the constructor.
     */
    @IntDef({INSTALL, CONTENT, BOTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

}
