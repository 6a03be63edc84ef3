/*
 * Receives Firebase instance-ID token refreshes, reads the new token, logs it and hands it to
 * Localytics as the push registration ID. Because this runs on every refresh, Localytics is given
 * the current token, and pushes addressed to an old one would not reach the device.
 */
package com.lanrevio.pixelschallenge.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.localytics.android.Localytics;

public class PCFirebaseInstanceIdService extends FirebaseInstanceIdService {

    // -------------------------------------
    // variables
    // -------------------------------------
    private static final String TAG = "PCFirebaseInstanceId";

    // -------------------------------------
    // lifecycle
    // -------------------------------------
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedInstanceIdToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Firebase token sent : " + refreshedInstanceIdToken);
        Localytics.setPushRegistrationId(refreshedInstanceIdToken);
    }

}
