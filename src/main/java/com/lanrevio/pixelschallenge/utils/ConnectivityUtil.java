package com.lanrevio.pixelschallenge.utils;

import com.gardenor.util.network.ConnectivityReceiver;

/**
 * Network checks of the app.
 */
public class ConnectivityUtil {

    private static final String MOBILE_2G = "2G";

    /**
     * @return true when connected to a network faster than a 2G mobile network
     */
    public static boolean isCurrentNetworkSufficient(ConnectivityReceiver.NetworkInfo networkInfo) {
        // Null or disconnected is insufficient. Only a mobile network reported as exactly "2G" is
        // refused; wifi and other mobile types pass.
        return networkInfo != null && networkInfo.isConnected()
                && !(networkInfo.getNetworkType() == ConnectivityReceiver.NetworkType.MOBILE
                && MOBILE_2G.equals(networkInfo.getSpecificNetworkType()));
    }
}
