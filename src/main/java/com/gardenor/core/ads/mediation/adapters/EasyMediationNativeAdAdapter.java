/*
 * Loads a native ad by walking two lists in step: the child adapters from createAdapters and the
 * argument objects from toArgumentList, matched by index. An index is skipped when its argument or
 * adapter is null or the adapter does not accept the argument; otherwise the child loads, and only
 * its onNoNativeToLoad moves on to the next index. Results and failures go straight to the
 * caller's listener on whatever thread the child uses.
 */
package com.gardenor.core.ads.mediation.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.gardenor.core.ads.admob.adapters.EasyAdMobNativeAdAdapter;
import com.gardenor.core.ads.mediation.models.EasyNativeAdMediationArgs;
import com.gardenor.core.ads.nativead.adapters.EasyNativeAdAdapter;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;
import com.gardenor.core.ads.smart.adapters.EasySmartNativeAdAdapter;
import com.gardenor.core.ads.smart.models.EasyBasicSmartResponse;
import com.gardenor.util.collection.IterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native ad mediation adapter. It handles retrieval of ads from Smart and AdMob sources.
 */

public class EasyMediationNativeAdAdapter extends EasyNativeAdAdapter<Object, EasyNativeAdMediationArgs> {

    private static final String TAG = "MediationNativeAdapter";

    private Context mAppContext;
    private Class<? extends EasyBasicSmartResponse> mSmartResponseClass;
    protected List<EasyNativeAdAdapter<?, ?>> mAdapters;

    public EasyMediationNativeAdAdapter(@NonNull Context context, Class<? extends EasyBasicSmartResponse> smartResponseClass) {
        super(EasyNativeAdMediationArgs.class);
        mAppContext = context.getApplicationContext();
        mSmartResponseClass = smartResponseClass;
        // createAdapters runs here, after both fields are set, because it reads them; an override
        // also runs before any subclass fields are initialized.
        mAdapters = createAdapters();
    }

    public EasyMediationNativeAdAdapter(@NonNull Context context) {
        this(context, EasyBasicSmartResponse.class);
    }

    @NonNull
    protected List<EasyNativeAdAdapter<?, ?>> createAdapters() {
        List<EasyNativeAdAdapter<?, ?>> adapters = new ArrayList<>();
        // A null response class falls back to EasyBasicSmartResponse.
        adapters.add(new EasySmartNativeAdAdapter(mSmartResponseClass != null
                ? mSmartResponseClass : EasyBasicSmartResponse.class));
        adapters.add(new EasyAdMobNativeAdAdapter(mAppContext));
        return adapters;
    }

    @NonNull
    protected List<Object> toArgumentList(@NonNull EasyNativeAdMediationArgs args) {
        // The order must match createAdapters: index 0 is Smart and index 1 is AdMob. Null entries
        // are kept so that the indices stay aligned.
        return Arrays.asList(new Object[]{args.getSmartArgs(), args.getAdMobArgs()});
    }

    @Override
    public void loadNativeAd(@NonNull EasyNativeAdMediationArgs adArgs, EasyNativeAdListener<Object> listener) {
        final List<Object> argList = toArgumentList(adArgs);
        if (IterUtil.isEmpty(argList)) {
            if (listener != null)
                listener.onNoNativeToLoad();
        } else {
            loadNativeAd(argList, 0, listener);
        }
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    protected void loadNativeAd(@NonNull final List<Object> argList, final int index, final EasyNativeAdListener listener) {
        if (index >= argList.size()) {
            // Last index, no ad to load
            if (listener != null)
                listener.onNoNativeToLoad();
        } else {
            Object arg = argList.get(index);
            // The same index is read from both lists, so argList must not be longer than
            // mAdapters.
            EasyNativeAdAdapter adapter = mAdapters.get(index);
            // Example: with null Smart args, index 0 is skipped straight to index 1, where the
            // AdMob adapter loads if handlesArgs accepts the argument; if it reports nothing,
            // index 2 ends the chain with onNoNativeToLoad.
            if (arg != null && adapter != null && adapter.handlesArgs(arg)) {
                adapter.loadNativeAd(arg, new EasyNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(Object ad) {
                        if (listener != null) listener.onNativeAdLoaded(ad);
                    }

                    @Override
                    public void onNativeAdFailed(String adType, Exception e) {
                        // A failure stops the chain; the next adapter is not tried.
                        Log.w(TAG, "Native ad failed for type " + adType, e);
                        if (listener != null) listener.onNativeAdFailed(adType, e);
                    }

                    @Override
                    public void onNoNativeToLoad() {
                        // Try to retrieve the next native ad
                        EasyMediationNativeAdAdapter.this.loadNativeAd(argList, index + 1, listener);
                    }
                });
            } else {
                loadNativeAd(argList, index + 1, listener);
            }
        }
    }

}
