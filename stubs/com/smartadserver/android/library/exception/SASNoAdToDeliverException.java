// Stand-in for com.smartadserver.android.library.exception.SASNoAdToDeliverException (Smart
// AdServer SDK, not served): the "no ad" answer of an ad call. The placeholder ads always load,
// so nothing throws it; the app only tests a failure's type against it.
package com.smartadserver.android.library.exception;

public class SASNoAdToDeliverException extends Exception {
}
