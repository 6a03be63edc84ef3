package com.gardenor.core.ads.smart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.smartadserver.android.library.SASInterstitialView;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.interfaces.EasySASAdOpenListener;
import com.gardenor.core.ads.smart.interfaces.IEasyCustomSASAdView;
import com.gardenor.util.network.NetworkUtil;

/**
 * Easy Interstitial View for Smart Adserver ads.
 */
public class EasySASInterstitialView extends SASInterstitialView implements IEasyCustomSASAdView {

    private static final String TAG = "EasySASInterstitialView";
    /**
     * Close reason passed to onClose(): 1 after open(), 2 after a close button was added, 3 by
     * default and for a close area, 5 after a back key press.
     */
    private int mStatus = 3;
    /**
     * Guards onClose() so it fires at most once until reset() clears it.
     */
    private boolean mClosed = false;
    /**
     * Set at the end of beforeOpen() and only read by open() to log when an overriding handler
     * skipped beforeOpen().
     */
    private boolean mOverrideInitCalled;

    public EasySASInterstitialView(Context context) {
        super(context);
    }

    public EasySASInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Extension of {@link EasySASAdOpenListener} with close event.
     * This allows to know why interstitials are closed.
     */
    public interface EasySASInterstitialOpenListener extends EasySASAdOpenListener {

        /**
         * Calls when interstitials is closed.
         *
         * @param adView the banner view
         * @param reason indicates the reason which causes this interstitial closure
         */
        void onClose(SASInterstitialView adView, int reason);
    }

    private EasySASInterstitialOpenListener mOnOpenListener;
    private EasySASAdClickHandler<EasySASInterstitialView> mAdClickHandler;

    /**
     * Set a listener for the ad opened/closed events
     *
     * @param onOpenListener object to listen to banner events, used along {@link EasySASInterstitialOpenListener#onClose(SASInterstitialView, int)}
     */
    public void setAdOpenListener(EasySASInterstitialOpenListener onOpenListener) {
        this.mOnOpenListener = onOpenListener;
    }

    /**
     * Set a listener for ad link clicks. It's very useful when deep-linking is used instead of browsing
     *
     * @param adClickHandler the handler to call when ad link is clicked
     */
    public void setAdClickHandler(EasySASAdClickHandler<EasySASInterstitialView> adClickHandler) {
        this.mAdClickHandler = adClickHandler;
    }

    @Override
    public void beforeOpen() {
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

        // Only when the click leaves the application is the interstitial collapsed or its MRAID
        // video player released.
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
        // Any close after an open reports status 1 unless a later event changes it.
        mStatus = 1;
        if ("sas:click".equals(url)) {
            url = mAdElement.getClickUrl();
        }
        boolean handleUrlOpening = false;
        if (mAdClickHandler != null) {
            handleUrlOpening = mAdClickHandler.shouldOverrideLink(this, url, mAdElement.isOpenClickInApplication());
        }
        // Unlike the banner, mOverrideInitCalled is not reset here. The open listener is notified
        // on both paths.
        if (handleUrlOpening) {
            if (!mOverrideInitCalled) {
                Log.e(TAG, "beforeOpen() should be called if url handling is overriden");
            }
        } else {
            // Forces the default opening to leave the application before the parent opens the URL.
            mAdElement.setOpenClickInApplication(false);
            super.open(url);
        }

        if (mOnOpenListener != null) {
            mOnOpenListener.onOpened(url);
        }
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public void closeImpl() {
        // The parent close runs every time; only the listener notification is limited to once.
        super.closeImpl();
        if (!mClosed) {
            mClosed = true;
            if (mOnOpenListener != null) {
                mOnOpenListener.onClose(this, mStatus);
            }
        }
    }

    @Override
    public void addCloseButton(OnClickListener onClickListener) {
        mStatus = 2;
        super.addCloseButton(getDispatchClickListener(onClickListener));
    }

    @Override
    public void addCloseArea(OnClickListener onClickListener) {
        mStatus = 3;
        // A close area is registered through addCloseButton, with status 3 instead of 2.
        super.addCloseButton(getDispatchClickListener(onClickListener));
    }

    /**
     * Wraps the given listener in a new one that only forwards the click; the given listener must
     * not be null or the click throws.
     */
    public OnClickListener getDispatchClickListener(final OnClickListener onClickListener) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        };
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Status 5 is only recorded for a back key press and when an open listener is set.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mOnOpenListener != null) {
            mStatus = 5;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void reset() {
        super.reset();
        // Allows onClose() to fire again for the next ad and restores the default status 3.
        mClosed = false;
        mStatus = 3;
    }
}
