// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Google Play
// services base, not served): the checked exception for Play services that need an update. Here
// it is only declared and caught; nothing throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
