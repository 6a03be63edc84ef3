// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads, not served).
package com.google.android.gms.ads;

public final class VideoOptions {

    private final boolean mStartMuted;

    private VideoOptions(Builder builder) {
        mStartMuted = builder.mStartMuted;
    }

    public static final class Builder {
        private boolean mStartMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            mStartMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
