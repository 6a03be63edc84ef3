/*
 * Names one file to fetch by its URL and asset type. Because equals and hashCode are overridden,
 * it works as a set key and the same file is listed only once.
 */
package com.gardenor.core.ads.immersive.model;

import com.gardenor.core.ads.immersive.utils.EasyImmersiveConstants;

/**
 * A file of a campaign to download before the campaign can be shown.
 */
public class DownloadableAsset {

    private final String mUrl;
    @EasyImmersiveConstants.AssetType
    private final int mAssetType;

    public DownloadableAsset(String url, @EasyImmersiveConstants.AssetType int assetType) {
        mUrl = url;
        mAssetType = assetType;
    }

    public String getUrl() {
        return mUrl;
    }

    @EasyImmersiveConstants.AssetType
    public int getAssetType() {
        return mAssetType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadableAsset that = (DownloadableAsset) o;
        // Two assets are equal only when both the type and the URL match. The same URL asked for
        // as an image and as a video gives two entries.
        return mAssetType == that.mAssetType && (mUrl != null ? mUrl.equals(that.mUrl) : that.mUrl == null);
    }

    @Override
    public int hashCode() {
        return 31 * (mUrl != null ? mUrl.hashCode() : 0) + mAssetType;
    }
}
