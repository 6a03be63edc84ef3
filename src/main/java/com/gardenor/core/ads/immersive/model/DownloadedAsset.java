package com.gardenor.core.ads.immersive.model;

/**
 * A downloaded file of a campaign, as recorded by the download provider.
 */
public abstract class DownloadedAsset {

    private final String mPath;

    protected DownloadedAsset(String path) {
        mPath = path;
    }

    /**
     * Local path of the file, as recorded by the provider.
     */
    public String getPath() {
        return mPath;
    }
}
