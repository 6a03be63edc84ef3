/*
 * Wraps an AppNexus ResultCode in a checked exception whose message turns the code into readable
 * text, while keeping the raw code so callers can branch on it.
 */
package com.gardenor.core.ads.appnexus.exceptions;

import com.appnexus.opensdk.ResultCode;

public class EasyAppNexusException extends Exception {

    private ResultCode mResultCode;

    public EasyAppNexusException(ResultCode resultCode) {
        super("Error while loading ad from AppNexus : " + EasyAppNexusException.convertResultCode(resultCode));
        mResultCode = resultCode;
    }

    private static String convertResultCode(ResultCode resultCode){
        String stringResultCode;

        // Four known failure codes get a short phrase, and any other code falls back to its enum
        // constant name. A null code makes this switch throw NullPointerException inside the
        // constructor's super call.
        switch(resultCode){
            case INVALID_REQUEST:
                stringResultCode = "invalid request.";
                break;
            case NETWORK_ERROR:
                stringResultCode = "network error.";
                break;
            case INTERNAL_ERROR:
                stringResultCode = "internal error.";
                break;
            case MEDIATED_SDK_UNAVAILABLE:
                stringResultCode = "mediated SDK unavailable.";
                break;
            default:
                stringResultCode = resultCode.name();
        }

        return stringResultCode;
    }

    public ResultCode getResultCode() {
        return mResultCode;
    }
}
