package com.lanrevio.pixelschallenge.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uris of the app's deep links: pixelschallenge://[path].
 */
public class UriUtil {

    private static final String SCHEME = "pixelschallenge";

    public static boolean isPixelsChallengeScheme(Uri uri) {
        return uri != null && SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * @return true for a link of the app without path
     */
    public static boolean isHomeUri(Uri uri) {
        return isPixelsChallengeScheme(uri) && (TextUtils.isEmpty(uri.getPath()) || "/".equals(uri.getPath()));
    }
}
