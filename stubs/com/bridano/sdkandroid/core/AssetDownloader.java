// Stand-in for the BridaNo SDK asset download (not served): it logs the asset and downloads
// nothing.
package com.bridano.sdkandroid.core;

import android.content.Context;
import android.util.Log;

public class AssetDownloader {
    public AssetDownloader(Context context, String url, Type type, Campaign campaign) {
        Log.i("BridaNo", "asset " + type + " " + url);
    }

    public enum Type {
        THUMBNAIL
    }
}
