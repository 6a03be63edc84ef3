/*
 * Event holding one final connected flag, fixed when the event is created.
 */
package com.lanrevio.pixelschallenge.model.events;

public class GpsConnectionStatusChanged {
    private final boolean connected;

    public GpsConnectionStatusChanged(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
