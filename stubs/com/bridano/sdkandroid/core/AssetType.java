package com.bridano.sdkandroid.core;

/**
 * Stand-in for the BridaNo SDK asset kinds (not served).
 */
public class AssetType {
    public enum Kind {
        vc_thumbnails
    }
}
