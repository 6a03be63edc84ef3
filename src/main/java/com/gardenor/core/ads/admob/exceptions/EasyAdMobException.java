/*
 * Wraps an AdMob error code in an Exception whose message spells out three known codes in words
 * and shows any other code as a number. The raw code stays available through getErrorCode.
 */
package com.gardenor.core.ads.admob.exceptions;

import com.google.android.gms.ads.AdRequest;

public class EasyAdMobException extends Exception  {

    private int mErrorCode;

    public  EasyAdMobException(int errorCode) {
        super("Error during AdMob loading : " + convertErrorCode(errorCode));
        this.mErrorCode = errorCode;
    }

    private static String convertErrorCode(int errorCode) {
        String errorCodeString;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorCodeString = "network error.";
                break;
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorCodeString = "internal error.";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorCodeString = "invalid request.";
                break;
            // Any other code, such as no fill, is shown as its decimal number, so a code of 7
            // gives "Error during AdMob loading : 7".
            default:
                errorCodeString = Integer.toString(errorCode);
        }
        return errorCodeString;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
