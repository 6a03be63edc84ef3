package com.gardenor.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.net.ConnectivityManagerCompat;
import android.telephony.TelephonyManager;

import com.gardenor.util.primitives.ObjectUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A receiver used to listen to the data connectivity change. Its sole purpose is to preprocess the NetworkInfo object
 * of the ConnectivityManager to reduce the amount of code at most.
 *
 * Dependencies:
 *  - android.permission.ACCESS_NETWORK_STATE
 *
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectivityReceiver.class.getSimpleName();

    //Connectivity Manager for retrieving ActiveNetwork
    private ConnectivityManager mConnectivityManager;
    private TelephonyManager mTelephonyManager;
    private Set<OnConnectivityChangeListener> mConnectivityChangeListeners = new LinkedHashSet<>();

    private NetworkInfo mNetworkInfo;

    /**
     * Construct ConnectivityReceiver from given context
     * @param context Context of the activity
     */
    public ConnectivityReceiver(Context context) {
        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Get the current network info. Note that the info will be refreshed each
     * time this method is called in order to return the latest active network
     * info. This mainly means that it is quite costly processing-wise on the
     * main thread to call it (when used on main thread, it should be consider
     * as synchronous).
     * @return The current network info. It will never be null.
     */
    public NetworkInfo getCurrentNetworkInfo() {
        // Kept so the refreshed value can be compared with it; listeners are told only when the
        // snapshot actually changed, by NetworkInfo.equals.
        NetworkInfo previousNetworkInfo = mNetworkInfo;

        // Replaces mNetworkInfo as a side effect, so a later broadcast compares against this
        // result rather than the last broadcast.
        refreshNetworkInfo(mConnectivityManager.getActiveNetworkInfo());

        if (!ObjectUtil.equals(previousNetworkInfo, mNetworkInfo)) {
            logNetworkInfo();
        }

        // mNetworkInfo is always set by refreshNetworkInfo, so the fallback is only a guard;
        // callers never get null.
        return mNetworkInfo != null ? mNetworkInfo : new NetworkInfo();
    }

    /**
     * Add a connectivity change listener.
     * @param listener The listener.
     */
    public void addOnConnectivityChangeListener(OnConnectivityChangeListener listener) {
        if (listener != null) {
            // The set ignores a listener added twice, and keeps the order of registration for
            // notification.
            mConnectivityChangeListeners.add(listener);
        }
    }

    /**
     * Inform the listeners of the latest network state
     */
    private void logNetworkInfo() {
        if(mConnectivityChangeListeners != null) {
            for (OnConnectivityChangeListener listener : mConnectivityChangeListeners) {
                // Each listener gets the same snapshot object, so a change made by one listener is
                // seen by the next.
                listener.onConnectivityChange(mNetworkInfo != null ? mNetworkInfo : new NetworkInfo());
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Runnable networkInfoRunnable = new Runnable() {

                @Override
                public void run() {
                    android.net.NetworkInfo networkInfo = null;

                    // With EXTRA_NO_CONNECTIVITY true, networkInfo stays null and the snapshot
                    // becomes NONE and not connected.
                    if(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        networkInfo = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(mConnectivityManager, intent);
                    }

                    refreshNetworkInfo(networkInfo);

                    // Unlike getCurrentNetworkInfo, a broadcast notifies listeners even when the
                    // snapshot is unchanged.
                    logNetworkInfo();
                }
            };

            // On the main thread the work moves to a new thread, so listeners are then called off
            // the main thread; elsewhere they run on the calling thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                new Thread(networkInfoRunnable).start();
            } else {
                networkInfoRunnable.run();
            }
        }
    }

    /**
     * Refresh local network info with data from the given android.net.NetworkInfo object.
     * @param networkInfo Object from which to refresh the network info. it may be null.
     */
    private void refreshNetworkInfo(android.net.NetworkInfo networkInfo) {
        // A fresh object every time, so a snapshot already handed out is never mutated; with null
        // input it stays NONE, not connected.
        mNetworkInfo = new NetworkInfo();
        if(networkInfo != null) {
            mNetworkInfo.mIsConnected = networkInfo.isConnected();

            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    mNetworkInfo.mNetworkType = NetworkType.MOBILE;
                    // Uses the telephony network type, not the NetworkInfo subtype; unknown values
                    // leave the specific type null.
                    mNetworkInfo.mSpecificNetworkType = getNetworkClass(mTelephonyManager.getNetworkType());
                    // The operator name is read only for GSM phones; other phone types leave it
                    // null.
                    mNetworkInfo.mNetworkName = (mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
                            ? mTelephonyManager.getNetworkOperatorName()
                            : null;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    mNetworkInfo.mNetworkType = NetworkType.WIFI;
                    mNetworkInfo.mSpecificNetworkType = null;
                    break;
                default:
                    mNetworkInfo.mNetworkType = NetworkType.OTHER;
                    // For types other than mobile and wifi, the platform's type name becomes the
                    // specific type.
                    mNetworkInfo.mSpecificNetworkType = networkInfo.getTypeName();
            }
        }
    }

    /**
     * Maps a TelephonyManager network type to "2G", "3G" or "4G"; any type not listed returns
     * null.
     */
    private static String getNetworkClass(int networkType) {
        String result = null;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                result = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                result = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                result = "4G";
                break;
        }

        return result;
    }

    /**
     * A data structure containing data from the android.net.NetworkInfo object we're interested of.
     */
    public static class NetworkInfo {

        /**
         * Stays NONE when no active network is given.
         */
        private NetworkType mNetworkType = NetworkType.NONE;
        //Only needed if the type is "MOBILE" or "OTHER"
        private String mSpecificNetworkType;

        //Only needed if the type is "MOBILE" (as per network operator guidelines)
        private String mNetworkName;

        private boolean mIsConnected;

        /**
         * Get value of network type.
         * @return the network type, if any connected. Otherwise, NetworkType.NONE will be returned.
         */
        public NetworkType getNetworkType() {
            return mNetworkType;
        }

        /**
         * Get the value of specific network type. The meaning of this value is dependent on
         * the value of mNetworkType.
         * @return A specific sub-type desciption that depends on the type of network. If the
         * network type is mobile, a string indicating the network classication of the mobile network.
         * If the type is other, a string description of the type of other network.
         */
        public String getSpecificNetworkType() {
            return mSpecificNetworkType;
        }

        /**
         * Get the value of network name. The meaning of this value is dependent on the value
         * of mNetworkType.
         * @return The name of the network. Null if the mobile type if not GSM or if the type if not mobile.
         */
        public String getNetworkName() {
            return mNetworkName;
        }

        /**
         * Check if connected or not.
         * @return True if connected, false if not/
         */
        public boolean isConnected() {
            return mIsConnected;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class match, so a subclass instance never equals a NetworkInfo.
            if (o == null || getClass() != o.getClass()) return false;

            NetworkInfo info = (NetworkInfo) o;

            if (mIsConnected != info.mIsConnected) return false;
            if (mNetworkType != info.mNetworkType) return false;
            if (mSpecificNetworkType != null ? !mSpecificNetworkType.equals(info.mSpecificNetworkType) : info.mSpecificNetworkType != null)
                return false;
            return mNetworkName != null ? mNetworkName.equals(info.mNetworkName) : info.mNetworkName == null;
        }

        @Override
        public int hashCode() {
            // Uses the same four fields as equals, so equal snapshots hash equally.
            int result = mNetworkType != null ? mNetworkType.hashCode() : 0;
            result = 31 * result + (mSpecificNetworkType != null ? mSpecificNetworkType.hashCode() : 0);
            result = 31 * result + (mNetworkName != null ? mNetworkName.hashCode() : 0);
            result = 31 * result + (mIsConnected ? 1 : 0);
            return result;
        }

    }

    public enum NetworkType {
        MOBILE, WIFI, OTHER, NONE
    }

    public interface OnConnectivityChangeListener {

        void onConnectivityChange(NetworkInfo networkInfo);
    }
}
