// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base, not
// served): a GoogleApiClient's failure to connect, which has no resolution here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SIGN_IN_REQUIRED = 4;

    /**
     * The code is dropped, unlike the real class, which keeps it.
     */
    public ConnectionResult(int errorCode) {
    }

    /**
     * No sign-in screen can be opened here, so no failure has a resolution.
     */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution");
    }
}
