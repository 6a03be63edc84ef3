// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Google Play services auth, not served).
// Nobody is signed in here, so no token is ever given: getToken fails.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        throw new IOException("Not signed in: no token for " + accountName);
    }
}
