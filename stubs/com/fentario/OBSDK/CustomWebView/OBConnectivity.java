// Stand-in for the recommendation SDK network check (not served): the active network's type.
package com.fentario.OBSDK.CustomWebView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class OBConnectivity {

    static boolean isConnectedWifi(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    static boolean isConnectedMobile(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
