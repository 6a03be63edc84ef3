// Stand-in for com.smartadserver.android.library.exception.SASNoAdToDeliverException (Smart
// AdServer SDK, not served): the "no ad" answer of an ad call.
package com.smartadserver.android.library.exception;

public class SASNoAdToDeliverException extends Exception {

    public SASNoAdToDeliverException(String message) {
        super(message);
    }
}
