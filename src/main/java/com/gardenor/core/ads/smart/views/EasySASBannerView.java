package com.gardenor.core.ads.smart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.smartadserver.android.library.SASBannerView;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.interfaces.EasySASAdOpenListener;
import com.gardenor.core.ads.smart.interfaces.IEasyCustomSASAdView;
import com.gardenor.util.network.NetworkUtil;

/**
 * Easy Banner View for Smart Adserver ads. The purpose of this class is to have the same api as {@link EasySASInterstitialView}.
 * Do not create this class directly, rather add it to your ressource xml file and use {@link EasySmartBannerContainer} to load and manage your banners.
 */
public class EasySASBannerView extends SASBannerView implements IEasyCustomSASAdView {

    /**
     * Log tag used for the warnings and errors written by this banner view.
     */
    private static final String TAG = "EasySASBannerView";
    /**
     * Set at the end of beforeOpen() and cleared once an overridden open has checked it, so a
     * handler that skips beforeOpen() is reported.
     */
    private boolean mOverrideInitCalled;

    public EasySASBannerView(Context context) {
        super(context);
    }

    public EasySASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private EasySASAdOpenListener mOnOpenListener;
    private EasySASAdClickHandler<EasySASBannerView> mAdClickHandler;

    /**
     * Set a listener for the ad opened events
     *
     * @param onOpenListener object to listen to banner events
     */
    public void setOnOpenListener(EasySASAdOpenListener onOpenListener) {
        this.mOnOpenListener = onOpenListener;
    }

    /**
     * Set a listener for ad link clicks. It's very useful when deep-linking is used instead of browsing
     *
     * @param adClickHandler the handler to call when ad link is clicked
     */
    public void setAdClickHandler(EasySASAdClickHandler<EasySASBannerView> adClickHandler) {
        this.mAdClickHandler = adClickHandler;
    }

    @Override
    public void beforeOpen() {
        // The click pixel is hit before anything else so the click is counted even if opening is
        // then handled by the click handler.
        NetworkUtil.hit(mAdElement.getClickPixelUrl());
        // AD_WAS_OPENED may be null, in which case marking the view as opened is skipped.
        if (EasySASAdClickHandler.AD_WAS_OPENED != null) {
            try {
                EasySASAdClickHandler.AD_WAS_OPENED.set(this, true);
            } catch (IllegalAccessException e) {
                Log.w(TAG, "Unable to mark as opened");
            }
        }
        forceFireViewabilityPixels();

        // Only when the click leaves the application is the banner collapsed or its MRAID video
        // player released.
        if (!mAdElement.isOpenClickInApplication()) {
            if (mAdElement.isCloseOnClick()) {
                collapse();
            } else if (mAdViewController.mMRAIDVideoController != null) {
                mAdViewController.mMRAIDVideoController.releasePlayer();
            }
        }
        mOverrideInitCalled = true;
    }

    @Override
    public final void open(String url) {
        // The "sas:click" placeholder is replaced by the ad's real click URL before the handler
        // sees it.
        if ("sas:click".equals(url)) {
            url = mAdElement.getClickUrl();
        }
        boolean handleUrlOpening = false;
        if (mAdClickHandler != null) {
            handleUrlOpening = mAdClickHandler.shouldOverrideLink(this, url, mAdElement.isOpenClickInApplication());
        }
        if (handleUrlOpening) {
            if (!mOverrideInitCalled) {
                Log.e(TAG, "beforeOpen() should be called if url handling is overriden");
            }
            // Reset so the next overridden open must go through beforeOpen() again.
            mOverrideInitCalled = false;
        } else {
            super.open(url);
        }

        // The open listener is told in both paths, with the resolved URL.
        if (mOnOpenListener != null) {
            mOnOpenListener.onOpened(url);
        }
    }


    @Override
    public void onDestroy() {
        // Listeners are dropped before the parent teardown so no callback reaches them after
        // destruction.
        mOnOpenListener = null;
        mAdClickHandler = null;
        super.onDestroy();
    }
}
