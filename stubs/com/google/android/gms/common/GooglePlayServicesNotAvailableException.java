// Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException (Google Play
// services base, not served): the checked exception thrown when Play services are missing.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    /**
     * The code is dropped; the real exception keeps it.
     */
    public GooglePlayServicesNotAvailableException(int errorCode) {
    }
}
