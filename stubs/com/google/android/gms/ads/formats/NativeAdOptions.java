// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions (Google Mobile Ads, not served):
// the options set on its builder are not kept.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NativeAdOptions {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdChoicesPlacement {
    }

    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            return this;
        }

        public Builder setImageOrientation(int imageOrientation) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public Builder setAdChoicesPlacement(@AdChoicesPlacement int adChoicesPlacement) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
