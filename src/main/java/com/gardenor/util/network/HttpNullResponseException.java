/*
 * Checked exception HttpClient raises when a synchronous request yields null.
 */
package com.gardenor.util.network;

public class HttpNullResponseException extends Exception {
    public HttpNullResponseException(String message) {
        super(message);
    }
}
