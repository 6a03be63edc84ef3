/*
 * Collects custom-dimension values into a SparseArray keyed by slot through chained addDimN calls,
 * each of which appends a GACustomDim. One shared instance is reused. getCleanInstance empties the
 * list but keeps the last picture id, level and shop context, so the no-argument addDim6, addDim7
 * and addDim8 resend values set in an earlier round. The expected sequence is getCleanInstance,
 * then the needed addDim calls, then build, and rounds must not interleave because they share one
 * list.
 */
package com.lanrevio.pixelschallenge.analytics.ga;

import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.utils.OpenHelper;
import com.gardenor.util.network.ConnectivityReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GACustomDimBuilder {

    private static GACustomDimBuilder instance;
    private List<GACustomDim> mGACustomDims = new ArrayList<>();
    private int pictureId;
    private String level;
    String openShopContext;

    private GACustomDimBuilder() {
        super();
    }

    private List<GACustomDim> getGACustomDims() {
        return mGACustomDims;
    }

    /**
     * Creates the singleton on first call; clearing the list starts a new round, and the
     * remembered fields are not reset.
     */
    public static GACustomDimBuilder getCleanInstance() {
        if (instance == null) {
            instance = new GACustomDimBuilder();
        }

        instance.getGACustomDims().clear();

        return instance;
    }

    public SparseArray<String> build() {
        // A new array is built on each call, so later additions do not alter an array already
        // returned.
        SparseArray<String> customDims = new SparseArray<>();
        for (GACustomDim customDimGA : mGACustomDims) {
            // append behaves like put when the key is not above the last one, so a slot added
            // twice keeps the later value.
            customDims.append(customDimGA.getIndex(), customDimGA.getValue());
        }
        return customDims;
    }

    public GACustomDimBuilder addDim1(AppCompatActivity pActivity) {
        String from = OpenHelper.getGAOpeningTypeFrom(pActivity);
        mGACustomDims.add(new GACustomDim(GACustomDim.OPEN, from));

        return this;
    }

    /**
     * "open_online" when a network connection is available, "open_offline" otherwise.
     */
    public GACustomDimBuilder addDim2(AppCompatActivity pActivity) {
        ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(pActivity);
        boolean connected = connectivityReceiver.getCurrentNetworkInfo().isConnected();
        String openNetwork = (connected) ? "open_online" : "open_offline" ;
        mGACustomDims.add(new GACustomDim(GACustomDim.OPEN_NETWORK, openNetwork));
        return this;
    }

    /**
     * "Yes" when the user is connected, "No" otherwise.
     */
    public GACustomDimBuilder addDim3(boolean pConnected) {
        String isOnline = (pConnected) ? "Yes" : "No" ;
        mGACustomDims.add(new GACustomDim(GACustomDim.CONNECTED_USER, isOnline));
        return this;
    }

    public GACustomDimBuilder addDim4(AppCompatActivity pActivity) {
        boolean notificationState = GameSettingsManager.getNotificationState();
        String stringNotificationState = (notificationState) ? "auth_notifications_on" : "auth_notifications_off" ;
        mGACustomDims.add(new GACustomDim(GACustomDim.NOTIFICATIONS, stringNotificationState));
        return this;
    }

    /**
     * Advertising id, or "000000" when unavailable or ad tracking is limited.
     */
    public GACustomDimBuilder addDim5(AppCompatActivity pActivity) {
        String adId = "000000";
        try {
            if (null != pActivity) {
                // getAdvertisingIdInfo blocks on Play services and is rejected on the main thread,
                // so this method must be called from a background thread; it is called up to three
                // times here.
                if (AdvertisingIdClient.getAdvertisingIdInfo(pActivity) != null
                        && !AdvertisingIdClient.getAdvertisingIdInfo(pActivity).isLimitAdTrackingEnabled()) {
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(pActivity).getId();
                }
            }
        } catch (NullPointerException | IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        mGACustomDims.add(new GACustomDim(GACustomDim.GAMER_ID, adId));

        return this;
    }

    public GACustomDimBuilder addDim6(int pPictureId) {
        mGACustomDims.add(new GACustomDim(GACustomDim.PICTURE_ID, String.valueOf(pPictureId)));
        // Remembered across getCleanInstance rounds for the no-argument addDim6.
        this.pictureId = pPictureId;
        return this;
    }

    public GACustomDimBuilder addDim6() { // Use old variable value
        // Sends "0" if addDim6(int) was never called, since pictureId defaults to 0.
        mGACustomDims.add(new GACustomDim(GACustomDim.PICTURE_ID, String.valueOf(pictureId)));
        return this;
    }

    public GACustomDimBuilder addDim7(String pLevel) {
        mGACustomDims.add(new GACustomDim(GACustomDim.LEVEL, pLevel));
        this.level = pLevel;
        return this;
    }

    public GACustomDimBuilder addDim7() { // Use old variable value
        // Adds a null value if addDim7(String) was never called.
        mGACustomDims.add(new GACustomDim(GACustomDim.LEVEL, level));

        return this;
    }

    public GACustomDimBuilder addDim8(String pContext) {
        mGACustomDims.add(new GACustomDim(GACustomDim.SHOPPING_CONTEXT, pContext));
        this.openShopContext = pContext;
        return this;
    }

    public GACustomDimBuilder addDim8() { // Use old variable value

        // This value is likewise null until addDim8(String) has run.
        mGACustomDims.add(new GACustomDim(GACustomDim.SHOPPING_CONTEXT, openShopContext));

        return this;
    }
}
