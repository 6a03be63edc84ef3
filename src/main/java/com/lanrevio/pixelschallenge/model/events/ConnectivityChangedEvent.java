/*
 * Event holding a final reference to the ConnectivityReceiver network information given at
 * construction, returned unchanged by its getter.
 */
package com.lanrevio.pixelschallenge.model.events;

import com.gardenor.util.network.ConnectivityReceiver;

public class ConnectivityChangedEvent {

    private final ConnectivityReceiver.NetworkInfo mNetworkInfo;

    public ConnectivityChangedEvent(ConnectivityReceiver.NetworkInfo networkInfo) {
        this.mNetworkInfo = networkInfo;
    }

    public ConnectivityReceiver.NetworkInfo getNetworkInfo() {
        return mNetworkInfo;
    }
}
