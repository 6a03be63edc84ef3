// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads, not served):
// the options set on its builder are not kept.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
