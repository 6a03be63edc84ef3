/*
 * Request body for a check-in call that carries an application key and a device id; the
 * one-argument constructor sends an empty device id.
 */
package com.lanrevio.pixelschallenge.model.gardenor_api;

public class CheckInBody {

    final String applicationKey;

    final String deviceId;

    public CheckInBody(String applicationKey, String deviceId) {
        this.applicationKey = applicationKey;
        this.deviceId = deviceId;
    }

    public CheckInBody(String applicationKey) {
        this.applicationKey = applicationKey;
        this.deviceId = "";
    }
}
