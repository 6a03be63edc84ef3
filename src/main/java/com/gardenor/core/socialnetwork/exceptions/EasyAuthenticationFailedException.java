/*
 * Checked exception with a fixed message, reported when sign-in fails.
 */
package com.gardenor.core.socialnetwork.exceptions;

public class EasyAuthenticationFailedException extends Exception {
    public EasyAuthenticationFailedException() {
        super("Authentication Failed");
    }
}
