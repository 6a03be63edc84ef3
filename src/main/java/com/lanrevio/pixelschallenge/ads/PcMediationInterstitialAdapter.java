/*
 * Interstitial mediation adapter that turns the Smart, AdMob and AppNexus arguments into a list of
 * network adapters, and lets the base class load only when the network is judged good enough. The
 * constructor fills mAdapters and skips any network whose arguments are null. For example, with
 * only Smart and AdMob arguments the list holds two adapters, with Smart first. On each load call
 * the current network state is read. If that state is insufficient, the listener is told there is
 * nothing to load and no network adapter is touched.
 */
package com.lanrevio.pixelschallenge.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lanrevio.pixelschallenge.utils.ConnectivityUtil;
import com.gardenor.core.ads.admob.adapters.EasyAdMobInterstitialAdapter;
import com.gardenor.core.ads.appnexus.adapters.EasyAppNexusInterstitialAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.mediation.adapters.EasyMediationInterstitialAdapter;
import com.gardenor.core.ads.mediation.models.EasyMediationArgs;
import com.gardenor.util.network.ConnectivityReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PcMediationInterstitialAdapter extends EasyMediationInterstitialAdapter {

    WeakReference<View> mViewWeakReference;

    public PcMediationInterstitialAdapter(@NonNull Context context, @NonNull EasyMediationArgs easyMediationArgs, View rootView) {
        super(context, easyMediationArgs);
        mViewWeakReference = new WeakReference<>(rootView);

        mAdapters = new ArrayList<>();
        // Add each adapter to the mAdapters list in the waterfall sorting order
        if (easyMediationArgs.getSmartArgs() != null) {
            PcSmartInterstitialAdapter smartAdapter = new PcSmartInterstitialAdapter(context, easyMediationArgs.getSmartArgs());
            // The Smart adapter shows its ad in a popup anchored to this view, so it is given the
            // root view here.
            smartAdapter.setAttachView(rootView);
            mAdapters.add(smartAdapter);
        }
        if (easyMediationArgs.getAdMobArgs() != null) {
            EasyAdMobInterstitialAdapter admobAdapter = new EasyAdMobInterstitialAdapter(context, easyMediationArgs.getAdMobArgs());
            mAdapters.add(admobAdapter);
        }
        if (easyMediationArgs.getAppNexusArgs() != null) {
            EasyAppNexusInterstitialAdapter appnexusAdapter = new EasyAppNexusInterstitialAdapter(context, easyMediationArgs.getAppNexusArgs());
            mAdapters.add(appnexusAdapter);
        }
    }

    @Override
    public void loadInterstitial(@NonNull Context context, final @NonNull EasyInterstitialListener listener) {
        final ConnectivityReceiver.NetworkInfo networkInfo = new ConnectivityReceiver(context).getCurrentNetworkInfo();
        if (ConnectivityUtil.isCurrentNetworkSufficient(networkInfo)) {
            super.loadInterstitial(context, listener);
        } else {
            listener.onNoInterstitialToLoad();
        }
    }
}
