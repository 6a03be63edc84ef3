package com.gardenor.core.deeplink.exceptions;

import android.net.Uri;

/**
 * An Easy Implementation of Android Deep Linking Management
 * It's based upon Android Deep Linking Manifest Declaration
 *
 */
public class DeepLinkingException extends Exception {

    private Uri mUri;

    public Uri getUri() {
        return mUri;
    }

    /**
     * The URI that failed is kept so callers can report or retry it.
     */
    public DeepLinkingException(Uri uri, String detailMessage) {
        super(detailMessage);
        mUri = uri;
    }

    public DeepLinkingException(Uri uri, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mUri = uri;
    }
}
