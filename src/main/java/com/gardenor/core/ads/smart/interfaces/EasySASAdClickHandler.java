package com.gardenor.core.ads.smart.interfaces;

import com.smartadserver.android.library.ui.SASAdView;
import com.gardenor.util.primitives.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * Interface to be implemented by classes which want to participate in the handling of clicks on a
 * {@link SASAdView}.
 * <p>
 * The "openInside" parameter tells how the click would be treated by default.
 * Look at {@link #shouldOverrideLink(SASAdView, String, boolean)}.
 *
 * @param <T> the ad type which this handler can handle.
 */
public interface EasySASAdClickHandler<T extends SASAdView & IEasyCustomSASAdView>
{
    // CONSTANTS =======================================================================================================
    // Some shortcuts to have a direct access to "mAdWasOpened" field of SASAdView.
    Field AD_WAS_OPENED = ReflectionUtil.getField(SASAdView.class, "mAdWasOpened");

    // METHODS =========================================================================================================

    /**
     * Called when an ad view is clicked.
     * Return {@code True} here if you want to interfere with this click action.
     *
     * @param adView     the view that was clicked.
     * @param link       the url of the click.
     * @param openInside true if the default behaviour is to open this click in a webview, false otherwise.
     * @return true if you want to use your own custom behaviour, false to let the system handle the click.
     */
    boolean shouldOverrideLink(T adView, String link, boolean openInside);
}
