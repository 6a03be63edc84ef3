/*
 * Checked exception with a fixed message, reported when the Google client connection is suspended.
 */
package com.gardenor.core.socialnetwork.exceptions;

public class EasyLogoutGoogleClientException extends Exception {
    public EasyLogoutGoogleClientException() {
        super("Connection suspended");
    }
}
