// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Google Play
// services base, not served): the checked exception thrown when Play services need an update.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    private final int mConnectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
        super(msg);
        mConnectionStatusCode = connectionStatusCode;
    }
}
