package com.gardenor.core.ads.immersive.utils;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.interfaces.IEasyCustomSASAdView;

import java.lang.ref.WeakReference;

/**
 * Helper to open Easy immersive activity.
 * @param <T> ad view that we will associate to our click handler.
 */
public class EasyImmersiveAdClickHandler<T extends SASAdView & IEasyCustomSASAdView> implements EasySASAdClickHandler<T> {

    /**
     * Held weakly so the handler never keeps a context alive after it is released.
     */
    private WeakReference<Context> mContext;
    private Class<? extends EasyImmersiveFragmentCreator> mHelperClass;


    @SuppressWarnings("unused")
    public EasyImmersiveAdClickHandler(Context context, Class<? extends EasyImmersiveFragmentCreator> helperClass) {
        // A null context leaves mContext null, so every link falls through and is reported as not
        // handled.
        mContext = context == null ? null : new WeakReference<>(context);
        mHelperClass = helperClass;

    }

    @Override
    public boolean shouldOverrideLink(T adView, String link, boolean openInside) {

        // Stays false unless the manager accepts the link, letting the ad view open it itself.
        boolean opened = false;
        // Can open in app
        if(mContext != null && mContext.get() != null && EasyImmersiveManager.get(mContext.get()).canOpenImmersiveAd(link, mHelperClass)) {
            // Notify the ad view before opening
            adView.beforeOpen();
            // The context is read again for each call, and the weak reference can clear between
            // reads.
            mContext.get().startActivity(EasyImmersiveManager.get(mContext.get()).getImmersiveIntent(mContext.get(), link, mHelperClass));
            opened = true;
        }

        return opened;
    }
}
