/*
 * Base for banner adapters, each of which handles one banner view type and one argument type.
 * Callers can test a view or an argument object with the two handles checks before calling
 * loadBanner, which reports back through an EasyBannerListener.
 */
package com.gardenor.core.ads.interfaces;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class EasyBannerAdapter<V extends View, A> {

    protected Class<V> mBannerClass;
    protected Class<A> mArgsClass;

    protected EasyBannerAdapter(@NonNull Class<V> bannerClass, @NonNull Class<A> argsClass) {
        mBannerClass = bannerClass;
        mArgsClass = argsClass;
    }

    /**
     * Subclasses of the banner class also match, and a null view never matches.
     */
    public boolean handlesBanner(View bannerView) {
        return mBannerClass.isInstance(bannerView);
    }

    public boolean handlesArgs(Object args) {
        return mArgsClass.isInstance(args);
    }

    public abstract void loadBanner(@NonNull V bannerView, @NonNull A args, EasyBannerListener listener);

    /**
     * The default close only hides the view with GONE, which also frees its layout space; the view
     * is not destroyed.
     */
    public void closeBanner(V bannerView) {
        bannerView.setVisibility(View.GONE);

    }

    public void onConfigurationChanged(V bannerView, Configuration newConfig) {
        // Override me if you need to
    }

    public void onDestroy(V bannerView) {
        // Override me if you need to
    }

}
