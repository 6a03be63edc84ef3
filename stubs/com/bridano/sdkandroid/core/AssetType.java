// Stand-in for the BridaNo SDK asset kinds (not served).
package com.bridano.sdkandroid.core;

public class AssetType {
    public enum Kind {
        vc_thumbnails
    }
}
