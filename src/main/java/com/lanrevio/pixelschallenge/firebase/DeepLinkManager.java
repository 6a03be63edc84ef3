/*
 * Routes incoming deep-link URIs to screens of MainActivity. A link that UriUtil reports as a home
 * URI and that has no authority opens the home fragment. A pixelschallenge-scheme link whose
 * authority is exactly "play" opens the classic game fragment, and any other link falls back to
 * the home fragment. getInstance lazily creates one shared resolver; openFromUri is the entry
 * point and passes the link to openFromUriImpl, which tests for home before trying the play path.
 */
package com.lanrevio.pixelschallenge.firebase;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrevio.pixelschallenge.MainActivity;
import com.lanrevio.pixelschallenge.utils.UriUtil;
import com.gardenor.core.deeplink.exceptions.DeepLinkingException;
import com.gardenor.core.deeplink.interfaces.IDeepLinkingResolver;

public class DeepLinkManager implements IDeepLinkingResolver {
    public static final String SCHEME = "pixelschallenge";
    public static final String PATH_PLAY = "play";
    private static DeepLinkManager sInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DeepLinkManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeepLinkManager();
        }
        return sInstance;
    }

    @Override
    public void openFromUri(Context context, Uri deepLink) throws DeepLinkingException {
        try {
            openFromUriImpl(context, deepLink);
        } catch (BadDeeplink e) {
            badDeeplink(context, deepLink);
        }
    }


    private void openFromUriImpl(Context context, Uri deepLink) throws BadDeeplink {
        if (isHomeDeeplink(deepLink)) {
            MainActivity.openMe(context, MainActivity.HOME_FRAGMENT);
        } else if (!openPlayPath(context, deepLink)) {
            badDeeplink(context, deepLink);
        }

    }

    private boolean openPlayPath(Context context, Uri deepLink) {
        boolean openPlayPath = false;
        if (UriUtil.isPixelsChallengeScheme(deepLink)) {
            String authority = deepLink.getAuthority();
            // A null or empty authority leaves the result false, sending the link to the fallback.
            if (authority != null && !authority.isEmpty()) {
                if (authority.equals(PATH_PLAY)) {
                    MainActivity.openMe(context, MainActivity.CLASSIC_GAME_FRAGMENT);
                    openPlayPath = true;
                }
            }
        }
        return openPlayPath;
    }

    /**
     * A home deeplink is a home URI without authority.
     */
    protected boolean isHomeDeeplink(Uri deepLink) {
        return UriUtil.isHomeUri(deepLink) && TextUtils.isEmpty(deepLink.getAuthority());

    }

    /**
     * The deepLink argument is not read; every bad link opens the home screen, as a home link
     * does.
     */
    private void badDeeplink(Context context, Uri deepLink) {
        MainActivity.openMe(context, MainActivity.HOME_FRAGMENT);
    }


    public class BadDeeplink extends Exception {
        public BadDeeplink(Uri deepLink) {
            // A null URI is reported as "null value" instead of failing in toString.
            super("Bad deeplink : " + (deepLink == null ? "null value" : deepLink.toString()));

        }

        public BadDeeplink(String message) {
            super("Bad deeplink : " + (message == null ? "null value" : message));
        }
    }


}
