/*
 * Requests a Smart native ad through EasySmartQueriesManager and delivers the result to the
 * listener. The result is built as an instance of mResponseClass by EasyOnSmartNativeResult. On
 * failure, a SASNoAdToDeliverException is not reported as an error, while onNoNativeToLoad is sent
 * for every failure. All listener calls are skipped when the listener is null.
 */
package com.gardenor.core.ads.smart.adapters;

import android.support.annotation.NonNull;

import com.smartadserver.android.library.exception.SASNoAdToDeliverException;
import com.gardenor.core.ads.nativead.adapters.EasyNativeAdAdapter;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;
import com.gardenor.core.ads.smart.interfaces.EasyOnSmartNativeResult;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.ads.smart.models.EasyBasicSmartResponse;
import com.gardenor.core.ads.smart.models.EasySmartArgs;

/**
 * A generic adapter used to load native ads
 * and convert them to an {@link EasyBasicSmartResponse} object
 *
 * @param <T> The response type
 */
public class EasySmartNativeAdAdapter<T extends EasyBasicSmartResponse> extends EasyNativeAdAdapter<T, EasySmartArgs> {
    /**
     * The class token is passed to EasyOnSmartNativeResult on every request, because the type T is
     * not available at runtime.
     */
    private Class<T> mResponseClass;

    /**
     * Constructor
     *
     * @param responseClass The response class to use
     */
    public EasySmartNativeAdAdapter(Class<T> responseClass) {
        super(EasySmartArgs.class);
        mResponseClass = responseClass;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadNativeAd(@NonNull EasySmartArgs easySmartArgs, final EasyNativeAdListener<T> listener) {
        EasySmartQueriesManager.get().request(easySmartArgs, new EasyOnSmartNativeResult<T>(mResponseClass) {
            @Override
            public void onSmartNativeError(Exception e) {
                if (listener != null) {
                    if(!SASNoAdToDeliverException.class.isInstance(e)) {
                        // "Smart" is passed as the source label along with the exception.
                        // onNoNativeToLoad follows it.
                        listener.onNativeAdFailed("Smart", e);
                    }
                    listener.onNoNativeToLoad();
                }
            }

            @Override
            public void onSmartNativeSuccess(T object) {
                if (listener != null) {
                    listener.onNativeAdLoaded(object);
                }
            }
        });
    }
}
