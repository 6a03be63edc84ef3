package com.fentario.OBSDK.Registration;

/**
 * Stand-in for the recommendation SDK registration service (not served): the SDK version it reports.
 */
public class RegistrationService {
    public static String getOutbrainVersion() {
        return "stand-in";
    }
}
