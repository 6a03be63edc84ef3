/*
 * Shows a Smart interstitial inside a PopupWindow laid over an attach view, and maps the ad view's
 * events to the shared interstitial listener. loadInterstitial creates the ad view and popup once,
 * checks the arguments and attach view, and resets any previous state. It then registers open and
 * close listeners and starts the ad request. Every outcome reaches the listener through a task
 * posted to the main thread. When a loaded ad carries a non-negative duration, a Timer ends it
 * after that many milliseconds. close, reset and onDestroy tear down the timer, popup and
 * listeners.
 */
package com.lanrevio.pixelschallenge.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASNoAdToDeliverException;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.gardenor.core.ads.exceptions.EasyNoArgsException;
import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.smart.exceptions.EasyNoAttachViewException;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.views.EasySASInterstitialView;
import com.gardenor.util.thread.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class PcSmartInterstitialAdapter extends EasyInterstitialBaseAdapter {

    private static final String TAG = "SmartInterAdapter";
    /**
     * The lock is static, so one lock guards the view, popup and timer state of every instance of
     * this adapter. Synchronized blocks are reentrant, which lets reset and dismissPopupWindow
     * take the lock again while loadInterstitial holds it.
     */
    private static final Object AD_VIEW_LOCK = new Object();
    /**
     * Set from the Timer thread and read on the main thread; once true, a later onClose for the same
     * ad no longer reports a dismissal.
     */
    private volatile boolean mTimeout;
    private AtomicBoolean mDismissed = new AtomicBoolean(false);
    /**
     * The anchor is held weakly so the adapter does not keep it alive; every use reads it again
     * and checks it for null.
     */
    private WeakReference<View> mAttachView;
    private EasySASInterstitialView mInterstitialView;
    private EasySmartArgs mEasySmartArgs;
    private Timer mTimeoutTimer;
    /**
     * Optional popup settings; each is applied only when non-null and only when the window is
     * first built.
     */
    private Integer mAnimationStyle;
    private Integer mBackgroundColor;
    private PopupWindow mWindow;

    public PcSmartInterstitialAdapter(@NonNull Context context, @NonNull EasySmartArgs easySmartArgs) {
        super(context);
        this.mEasySmartArgs = easySmartArgs;
    }

    public void setAttachView(View attachView) {
        // A null view clears the anchor, which lets loadInterstitial fall back to the activity
        // content view.
        mAttachView = attachView == null ? null : new WeakReference<View>(attachView);
    }

    @Override
    public void loadInterstitial(final Context context, final EasyInterstitialListener listener) {
        synchronized (AD_VIEW_LOCK) {
            // The ad view and popup are built only on the first load; later loads reuse them and
            // only reset their state.
            if (mInterstitialView == null) {
                // Falls back to the activity's content view when no anchor was set or the anchor
                // has been collected. With a non-Activity context the anchor stays unset, and the
                // load then fails with EasyNoAttachViewException.
                if ((mAttachView == null || mAttachView.get() == null) && context instanceof Activity) {
                    setAttachView((ViewGroup) (((Activity) context).findViewById(android.R.id.content)));
                }

                // Initializing the view
                mInterstitialView = new EasySASInterstitialView(context);

                // Constructs the wrapping view
                if (mAttachView != null) {
                    // The ad view sits in a full-size transparent frame that also serves as its
                    // expand parent, and that frame becomes the popup content.
                    final FrameLayout container = new FrameLayout(context);
                    container.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    container.addView(mInterstitialView);
                    container.setBackgroundResource(android.R.color.transparent);
                    mInterstitialView.setExpandParentContainer(container);

                    // Initializing the popup window
                    final View attachView = mAttachView.get();
                    if (attachView != null) {
                        // The popup takes the attach view's size here and is resized to it again
                        // each time an ad is shown.
                        mWindow = new PopupWindow(attachView.getWidth(), attachView.getHeight());
                    } else {
                        // The anchor reference exists but its view was already collected, so the
                        // popup gets MATCH_PARENT for both sizes instead.
                        mWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }

                    mWindow.setContentView(container);
                    if (mAnimationStyle != null) {
                        mWindow.setAnimationStyle(mAnimationStyle);
                    }
                    if (mBackgroundColor != null) {
                        mWindow.setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
                    }
                }
            }

            // Missing or incomplete Smart arguments fail with EasyNoArgsException before any
            // request is made. A missing anchor fails with EasyNoAttachViewException. Both
            // failures are posted to the main thread after close.
            if (mEasySmartArgs == null || !mEasySmartArgs.isRequiredDataSet()) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        if (listener != null) {
                            listener.onInterstitialFailed(new EasyNoArgsException());
                        }
                    }
                });
            } else if (mAttachView == null || null == mAttachView.get()) {
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        if (listener != null) {
                            listener.onInterstitialFailed(new EasyNoAttachViewException());
                        }
                    }
                });
            } else {
                // Clears the previous ad, popup, timer and timeout flag so this load starts from a
                // fresh state.
                reset();
                try {
                    //Listeners
                    mInterstitialView.setAdOpenListener(new EasySASInterstitialView.EasySASInterstitialOpenListener() {

                        @Override
                        public void onOpened(String url) {
                            // Opening the ad's link closes the interstitial and reports a click,
                            // not a dismissal.
                            ThreadUtil.postInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    close();
                                    if (listener != null) {
                                        listener.onInterstitialClicked();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClose(SASInterstitialView interstitialView, final int closeType) {
                            ThreadUtil.postInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The popup is always dismissed, but the dismissal is reported
                                    // only if the timer has not already reported it. For example,
                                    // take an ad with a 5000 ms duration that the user closes
                                    // after 6000 ms: it yields one onInterstitialDismissed(4) and
                                    // nothing from this callback.
                                    dismissPopupWindow();
                                    if (!mTimeout) {
                                        close();
                                        if (listener != null) {
                                            listener.onInterstitialDismissed(closeType);
                                        }
                                    }
                                }
                            });
                        }
                    });

                    //Load Ad
                    EasySmartQueriesManager.get().loadAd(mInterstitialView, mEasySmartArgs, new SASAdView.AdResponseHandler() {
                        @Override
                        public void adLoadingCompleted(final SASAdElement adElement) {
                            ThreadUtil.postInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A view without a window token is not attached to a window,
                                    // so the ad is treated as failed instead of shown.
                                    if (mAttachView == null || mAttachView.get() == null || mAttachView.get().getWindowToken() == null) {
                                        adLoadingFailed(new EasyNoAttachViewException());
                                    } else {
                                        try {
                                            // The popup is resized to the anchor's current size
                                            // because the size taken at creation may be stale. For
                                            // example, it is zero if the anchor had not been laid
                                            // out yet.
                                            mWindow.setWidth(mAttachView.get().getWidth());
                                            mWindow.setHeight(mAttachView.get().getHeight());
                                            mWindow.showAtLocation(mAttachView.get(), Gravity.TOP, 0, 0);
                                            onInterstitialLoaded();
                                            if (listener != null) {
                                                listener.onInterstitialLoaded();
                                            }

                                            // With a negative duration no timer is started, and
                                            // the ad stays until it is closed or clicked. With
                                            // 3000, the timer fires after 3000 ms.
                                            long adExpireTime = adElement.getAdDuration();
                                            if (adExpireTime >= 0) {
                                                mTimeoutTimer = new Timer();
                                                mTimeoutTimer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        mTimeout = true;
                                                        ThreadUtil.postInMainThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                close();
                                                                if (listener != null) {
                                                                    // The timeout is reported as a dismissal with close
                                                                    // type 4.
                                                                    listener.onInterstitialDismissed(4);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, adExpireTime);
                                            }
                                        } catch (Exception e) {
                                            // Any exception while sizing or showing the popup goes
                                            // through the same failure path as a failed load.
                                            adLoadingFailed(e);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void adLoadingFailed(final Exception e) {
                            ThreadUtil.postInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    close();
                                    if (listener != null) {
                                        // A plain no-fill (SASNoAdToDeliverException) yields only
                                        // onNoInterstitialToLoad. Any other error first reports
                                        // onInterstitialFailed, then onNoInterstitialToLoad as
                                        // well.
                                        if (!SASNoAdToDeliverException.class.isInstance(e)) {
                                            listener.onInterstitialFailed(e);
                                        }
                                        listener.onNoInterstitialToLoad();
                                    }
                                }
                            });
                        }
                    });
                } catch (final Exception e) {
                    // Errors thrown while wiring listeners or starting the request report only the
                    // failure and skip onNoInterstitialToLoad.
                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            close();
                            if (listener != null) {
                                listener.onInterstitialFailed(e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the adapter to its pre-load state. The ad view is reset, any shown popup is
     * dismissed and the timeout flag is cleared, so the next ad's close is reported again.
     */
    private void reset() {
        synchronized (AD_VIEW_LOCK) {
            if (mInterstitialView != null) {
                mInterstitialView.reset();
            }
            if (mWindow != null) {
                mWindow.dismiss();
            }
            // The timer is cancelled and the reference dropped.
            cancelTimeOutTimer();
            mTimeoutTimer = null;
            mTimeout = false;
            mDismissed.set(false);
        }
    }

    /**
     * Full teardown: besides what close does, the ad view itself is destroyed.
     */
    @Override
    public void onDestroy() {
        synchronized (AD_VIEW_LOCK) {
            cancelTimeOutTimer();
            dismissPopupWindow();
            if (mInterstitialView != null) {
                mInterstitialView.setAdOpenListener(null);
                mInterstitialView.onDestroy();
            }
        }
    }

    /**
     * An IllegalArgumentException from dismiss is logged and swallowed, so callers such as close
     * and onDestroy continue their teardown.
     */
    private void dismissPopupWindow() {
        synchronized (AD_VIEW_LOCK) {
            if (mWindow != null) {
                try {
                    mWindow.dismiss();
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "Unable to properly dismiss popup", e);
                }
            }
        }
    }

    /**
     * cancel stops pending tasks and purge drops them from the queue. The field keeps the
     * cancelled timer until reset clears it.
     */
    private void cancelTimeOutTimer() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer.purge();
        }
    }

    /**
     * Shared by every success and failure path. It stops the timeout, hides the popup and detaches
     * the open listener, so the view has no listener left to call for this ad.
     */
    protected void close() {
        cancelTimeOutTimer();
        dismissPopupWindow();
        synchronized (AD_VIEW_LOCK) {
            if (mInterstitialView != null) {
                mInterstitialView.setAdOpenListener(null);
            }
        }
    }
}
