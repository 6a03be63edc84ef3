package com.lanrevio.pixelschallenge.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.lanrevio.pixelschallenge.firebase.DeepLinkManager;

/**
 * Uris of the app's deep links: pixelschallenge://[path].
 */
public class UriUtil {

    public static boolean isPixelsChallengeScheme(Uri uri) {
        // The scheme is compared ignoring case; a null uri or scheme gives false.
        return uri != null && DeepLinkManager.SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * @return true for a link of the app without path
     */
    public static boolean isHomeUri(Uri uri) {
        return isPixelsChallengeScheme(uri) && (TextUtils.isEmpty(uri.getPath()) || "/".equals(uri.getPath()));
    }
}
