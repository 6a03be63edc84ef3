package com.gardenor.core.ads.immersive.model;

/**
 * A downloaded video with the path of its first frame, when one could be extracted.
 */
public class DownloadedVideo extends DownloadedAsset {

    private final String mThumbPath;

    public DownloadedVideo(String path, String thumbPath) {
        super(path);
        mThumbPath = thumbPath;
    }

    public String getThumbPath() {
        // Null when no first frame could be extracted.
        return mThumbPath;
    }
}
