/*
 * Check-in reply holding a token and its expiry; callers read only the token, through getToken.
 */
package com.lanrevio.pixelschallenge.model.gardenor_api;

public class CheckInResponse {

    private String token;

    private String expiresIn;

    public String getToken() {
        return token;
    }
}
