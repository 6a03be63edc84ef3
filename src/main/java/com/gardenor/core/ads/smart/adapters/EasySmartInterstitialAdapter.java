/*
 * Loads a Smart interstitial and shows it full screen in a PopupWindow anchored to an attach view.
 * The first loadInterstitial call builds the view, its FrameLayout container and the window under
 * AD_VIEW_LOCK, and later calls reuse them. Each call then checks the args and the attach view,
 * resets earlier state, wires the open and close callbacks and asks EasySmartQueriesManager to
 * load. Every outcome is posted to the main thread, where close() stops the timer, dismisses the
 * window and detaches the callbacks before the listener is told. When the ad reports a
 * non-negative duration, a Timer sets mTimeout and closes the ad, which makes the later onClose
 * skip its own dismissal callback.
 */
package com.gardenor.core.ads.smart.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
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
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.views.EasySASInterstitialView;
import com.gardenor.util.thread.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An adapter to load Smart Ad interstitial easily.
 */
public class EasySmartInterstitialAdapter extends EasyInterstitialBaseAdapter {
    private static final String TAG = "SmartInterAdapter";
    /**
     * The lock is static, so it is shared by every instance of this adapter. It guards creation
     * of, and access to, mInterstitialView and mWindow.
     */
    private static final Object AD_VIEW_LOCK = new Object();
    private EasySASInterstitialView mInterstitialView;
    private PopupWindow mWindow;
    private AtomicBoolean mDismissed = new AtomicBoolean(false);
    /**
     * The attach view is held weakly so the adapter does not keep it, or its Activity, alive. A
     * cleared reference is treated exactly like having no attach view.
     */
    private WeakReference<View> mAttachView;
    private EasySASAdClickHandler<EasySASInterstitialView> mAdClickHandler;
    /**
     * This field and mBackgroundColor are boxed so that null means "not set". In that case the
     * window keeps its defaults when it is created.
     */
    private Integer mAnimationStyle;
    private Integer mBackgroundColor;
    /**
     * A new Timer is created for each displayed ad that has a duration. It is cancelled by close,
     * reset and onDestroy, and cleared only in reset.
     */
    private Timer mTimeoutTimer;
    /**
     * Set when the timeout fires so that onClose does not report a second dismissal for an ad the
     * timer already closed. It is cleared in reset before each new load.
     */
    private volatile boolean mTimeout;
    /**
     * Fixed at construction. isRequiredDataSet is checked on every load attempt.
     */
    private EasySmartArgs mEasySmartArgs;

    /**
     * Constructor
     *
     * @param context The context associated with the adapter
     */
    public EasySmartInterstitialAdapter(@NonNull Context context, @NonNull EasySmartArgs easySmartArgs) {
        super(context);
        mEasySmartArgs = easySmartArgs;
    }

    /**
     * Sets the view by which the ad view will be attached.
     *
     * @param attachView the attach view to use, can be null if context passed in constructor is an activity
     */
    public void setAttachView(View attachView) {
        // Passing null clears the attach view, which lets loadInterstitial fall back to the
        // Activity content view.
        mAttachView = attachView == null ? null : new WeakReference<>(attachView);
    }

    /**
     * Setter for the click handler
     *
     * @param adClickHandler The handler to use when user click on the creative
     */
    public void setAdClickHandler(EasySASAdClickHandler<EasySASInterstitialView> adClickHandler) {
        mAdClickHandler = adClickHandler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadInterstitial(Context context, final EasyInterstitialListener listener) {
        // Creation happens only when no view exists yet. Later loads reuse the same view and
        // window even if a different context is passed.
        synchronized (AD_VIEW_LOCK) {
            if (mInterstitialView == null) {
                mInterstitialView = createInterstitialView(context);

                FrameLayout viewGroup = new FrameLayout(context);
                viewGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                viewGroup.addView(mInterstitialView);
                viewGroup.setBackgroundResource(android.R.color.transparent);

                // The FrameLayout wrapping the ad view is given to the SDK view as its expand
                // parent container.
                mInterstitialView.setExpandParentContainer(viewGroup);

                // The window is MATCH_PARENT in both directions, so the interstitial covers the
                // whole attach window.
                mWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mWindow.setContentView(viewGroup);

                if (mAnimationStyle != null) {
                    mWindow.setAnimationStyle(mAnimationStyle);
                }
                if (mBackgroundColor != null) {
                    mWindow.setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
                }

                // The content view is a fallback used only when no live attach view is set. A
                // non-Activity context with no attach view fails below with
                // EasyNoAttachViewException.
                if (mAttachView == null || mAttachView.get() == null) {
                    if (context instanceof Activity) {
                        setAttachView(((Activity) context).findViewById(android.R.id.content));
                    }
                }
            }
        }

        // Both precondition failures are posted to the main thread and call close first, so the
        // listener is always notified on the main thread after teardown.
        if(mEasySmartArgs == null || !mEasySmartArgs.isRequiredDataSet()) {
            ThreadUtil.postInMainThread(new Runnable() {
                @Override
                public void run() {
                    close();
                    if(listener != null) {
                        listener.onInterstitialFailed(new EasyNoArgsException());
                    }
                }
            });
        } else if (mAttachView == null || mAttachView.get() == null) {
            ThreadUtil.postInMainThread(new Runnable() {
                @Override
                public void run() {
                    close();
                    if(listener != null) {
                        listener.onInterstitialFailed(new EasyNoAttachViewException());
                    }
                }
            });
        } else {
            // Clears the previous load's view state, window, timer and timeout flag before the new
            // request starts.
            reset();
            try {
                mInterstitialView.setAdClickHandler(mAdClickHandler);
                mInterstitialView.setAdOpenListener(new EasySASInterstitialView.EasySASInterstitialOpenListener() {

                    @Override
                    public void onOpened(String url) {
                        // Opening the creative counts as a click: the interstitial is closed and
                        // then the listener hears onInterstitialClicked.
                        ThreadUtil.postInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                close();
                                if(listener != null) {
                                    listener.onInterstitialClicked();
                                }
                            }
                        });
                    }

                    @Override
                    public void onClose(SASInterstitialView sasInterstitialView, final int i) {
                        ThreadUtil.postInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The window is always dismissed here. close and
                                // onInterstitialDismissed run only when the timeout has not fired,
                                // because the timer path already did both.
                                dismissPopupWindow();

                                if (!mTimeout) {
                                    close();
                                    if(listener != null) {
                                        listener.onInterstitialDismissed(i);
                                    }
                                }
                            }
                        });
                    }
                });

                EasySmartQueriesManager.get().loadAd(this.mInterstitialView, mEasySmartArgs,
                        new SASAdView.AdResponseHandler() {
                            @Override
                            public void adLoadingCompleted(final SASAdElement adElement) {
                                ThreadUtil.postInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A non-null window token means the attach view is
                                        // attached to a window, which showAtLocation needs.
                                        // Without it, the load is treated as failed with
                                        // EasyNoAttachViewException.
                                        if (mAttachView != null && mAttachView.get() != null && mAttachView.get().getWindowToken() != null) {
                                            try {
                                                mWindow.showAtLocation(mAttachView.get(), Gravity.TOP, 0, 0);
                                                // The base adapter's onInterstitialLoaded runs
                                                // before the external listener is notified.
                                                onInterstitialLoaded();
                                                if(listener != null) {
                                                    listener.onInterstitialLoaded();
                                                }

                                                // The ad duration is used as the Timer delay in
                                                // milliseconds, and a negative value means no timer.
                                                // For example, 5000 closes the ad five seconds after
                                                // it is shown, and 0 schedules the close
                                                // immediately.
                                                long timeout = adElement.getAdDuration();
                                                if (timeout >= 0) {
                                                    mTimeoutTimer = new Timer();
                                                    mTimeoutTimer.schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            // Written on the Timer thread and read on the main
                                                            // thread, hence volatile.
                                                            mTimeout = true;
                                                            ThreadUtil.postInMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    close();
                                                                    if(listener != null) {
                                                                        // The timeout path passes the fixed code 4, in the
                                                                        // same argument where onClose forwards the SDK's
                                                                        // value.
                                                                        listener.onInterstitialDismissed(4);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }, timeout);
                                                }
                                            } catch (Exception e) {
                                                // An exception while showing or scheduling is
                                                // reported through this handler's own
                                                // adLoadingFailed, which closes the ad and notifies
                                                // the listener.
                                                adLoadingFailed(e);
                                            }
                                        } else {
                                            EasyNoAttachViewException e = new EasyNoAttachViewException();
                                            adLoadingFailed(e);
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
                                        if(listener != null) {
                                            // SASNoAdToDeliverException is not reported as an
                                            // error. onNoInterstitialToLoad is sent on every load
                                            // failure.
                                            if(!SASNoAdToDeliverException.class.isInstance(e)) {
                                                listener.onInterstitialFailed(e);
                                            }
                                            listener.onNoInterstitialToLoad();
                                        }
                                    }
                                });
                            }
                        }
                );
            } catch (final Exception e) {
                // An exception thrown while wiring callbacks or starting the load is reported only
                // as onInterstitialFailed, without onNoInterstitialToLoad.
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        if(listener != null) {
                            listener.onInterstitialFailed(e);
                        }
                    }
                });
            }
        }

    }

    /**
     * Create the interstitial view to display the interstitial with
     *
     * @param context The context associated with the adapter
     *
     * @return The interstitial to display the interstitial with
     */
    @NonNull
    protected EasySASInterstitialView createInterstitialView(Context context) {
        // This is an override point for a different view class. The result must not be null, since
        // loadInterstitial adds it to a container and calls it without a check.
        return new EasySASInterstitialView(context);
    }

    /**
     * Reset the view
     */
    private void reset() {
        synchronized (AD_VIEW_LOCK) {
            if (mInterstitialView != null) {
                // Runs under the shared lock so it does not overlap with view creation or with
                // teardown in another instance.
                mInterstitialView.reset();
            }
            if (mWindow != null) {
                mWindow.dismiss();
            }
            // The old timer is cancelled and dropped here, and the timeout flag is cleared.
            cancelTimeOutTimer();
            mTimeoutTimer = null;
            mTimeout = false;
            mDismissed.set(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // The timer and window are handled first. The callbacks are then detached before the SDK
        // view is destroyed, so no late callback reaches the listener.
        cancelTimeOutTimer();
        dismissPopupWindow();
        synchronized (AD_VIEW_LOCK) {
            if (mInterstitialView != null) {
                mInterstitialView.setAdOpenListener(null);
                mInterstitialView.setAdClickHandler(null);
                mInterstitialView.onDestroy();
            }
        }
    }

    /**
     * Sets the animation style for the popup window when the interstitial is displayed
     *
     * @param animationStyle the animation style to set
     */
    public void setAnimationStyle(@StyleRes int animationStyle) {
        // The style is stored so a window created later picks it up, and it is also applied at
        // once if the window already exists.
        mAnimationStyle = animationStyle;
        synchronized (AD_VIEW_LOCK) {
            if (mWindow != null) {
                mWindow.setAnimationStyle(animationStyle);
            }
        }
    }

    /**
     * Sets the background color for the popup window when the interstitial is displayed
     *
     * @param color the background color to set
     */
    public void setBackgroundColor(@ColorInt int color) {
        // Like the animation style, the color is stored for a later window and applied immediately
        // to an existing one.
        mBackgroundColor = color;
        synchronized (AD_VIEW_LOCK) {
            if (mWindow != null) {
                mWindow.setBackgroundDrawable(new ColorDrawable(color));
            }
        }
    }

    /**
     * Simple method to properly dismiss the window
     */
    private void dismissPopupWindow() {
        synchronized (AD_VIEW_LOCK) {
            if (mWindow != null) {
                try {
                    // An IllegalArgumentException from dismiss is caught and logged so that close
                    // and onDestroy continue their teardown.
                    mWindow.dismiss();
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "Unable to properly dismiss popup", e);
                }
            }
        }
    }

    /**
     * Cancel the time out timer that take care of the time out of the interstitial display
     */
    private void cancelTimeOutTimer() {
        if (mTimeoutTimer != null) {
            // cancel stops any pending timeout task, and purge removes cancelled tasks from the
            // timer's queue. The field itself is nulled only in reset.
            mTimeoutTimer.cancel();
            mTimeoutTimer.purge();
        }
    }

    /**
     * Close the interstitial, remove the click listeners and cancel the timeout timer
     */
    protected void close() {
        // The timer is stopped first so a pending timeout cannot fire a second dismissal. The
        // window is dismissed next, and the callbacks are then detached so later SDK events are
        // not forwarded to the listener.
        cancelTimeOutTimer();
        dismissPopupWindow();
        synchronized (AD_VIEW_LOCK) {
            if (mInterstitialView != null) {
                mInterstitialView.setAdOpenListener(null);
                mInterstitialView.setAdClickHandler(null);
            }
        }
    }
}
