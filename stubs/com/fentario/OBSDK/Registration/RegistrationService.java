// Stand-in for the recommendation SDK registration service (not served): the SDK version it
// reports.
package com.fentario.OBSDK.Registration;

public class RegistrationService {
    public static String getOutbrainVersion() {
        return "stand-in";
    }
}
