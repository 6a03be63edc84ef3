package com.gardenor.core.deeplink.interfaces;

import android.content.Context;
import android.net.Uri;

import com.gardenor.core.deeplink.exceptions.DeepLinkingException;

/**
 * An Easy Implementation of Android Deep Linking Management
 * It's based upon Android Deep Linking Manifest Declaration
 *
 */
public interface IDeepLinkingResolver {
    /**
     * Throws DeepLinkingException when the URI cannot be opened.
     */
    void openFromUri(Context context, Uri uri) throws DeepLinkingException;
}
