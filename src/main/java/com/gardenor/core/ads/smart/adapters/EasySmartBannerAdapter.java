/*
 * Loads a Smart banner into a caller-supplied SASBannerView and sets the view's height to match
 * the creative's aspect ratio. loadBanner does three things in order: it wires click reporting
 * when the view is an EasySASBannerView, it sets the location, and it hands the load to
 * EasySmartQueriesManager. The response handler then runs on the view's UI thread. On success it
 * resolves the width from mBannerWidth, derives the height through computeBannerHeight and
 * getCreativeRatio, shows the view and notifies the listener. On failure it hides the view.
 * onConfigurationChanged repeats the height calculation for the ad already shown, and closeBanner
 * and onDestroy log SDK exceptions instead of throwing them.
 */
package com.gardenor.core.ads.smart.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.exception.SASNoAdToDeliverException;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.gardenor.core.R;
import com.gardenor.core.ads.interfaces.EasyBannerAdapter;
import com.gardenor.core.ads.interfaces.EasyBannerListener;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.interfaces.EasySASAdOpenListener;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.views.EasySASBannerView;
import com.gardenor.util.screen.ScreenUtil;
import com.gardenor.util.thread.ThreadUtil;
import com.gardenor.util.view.ViewUtil;

/**
 * An adapter to display Smart Ad banners easily.
 */
public class EasySmartBannerAdapter extends EasyBannerAdapter<SASBannerView, EasySmartArgs> {
    private static final String TAG = "SmartBannerAdapter";

    /**
     * A sentinel width meaning "use the screen width". ScreenUtil.getScreenWidth is read at each
     * use rather than once, so a resize after rotation picks up the new width.
     */
    public static final int SCREEN_WIDTH = -1;

    /**
     * It is negative on purpose, so the ratio > 0 test in computeBannerHeight rejects it and falls
     * back to WRAP_CONTENT.
     */
    private static final int NO_RATIO = -1;

    /**
     * Holds either a concrete width or SCREEN_WIDTH. It is read at load time and again on each
     * configuration change, so setBannerWidth affects the next sizing, not the current one.
     */
    private int mBannerWidth;
    private EasySASAdClickHandler<EasySASBannerView> mAdClickHandler;
    /**
     * Only the application context is kept, so the adapter holds no reference to the Activity or
     * view context passed in.
     */
    private Context mAppContext;

    /**
     * Constructor
     *
     * @param context Context to extract the application context.
     */
    public EasySmartBannerAdapter(@NonNull Context context) {
        this(context, SCREEN_WIDTH);
    }

    /**
     * Constructor
     *
     * @param context     Context to extract the application context.
     * @param bannerWidth The width of the banner to display
     */
    public EasySmartBannerAdapter(@NonNull Context context, int bannerWidth) {
        super(SASBannerView.class, EasySmartArgs.class);
        mAppContext = context.getApplicationContext();
        mBannerWidth = bannerWidth;
    }

    /**
     * Setter for the banner width
     *
     * @param bannerWidth The width of the banner to display
     */
    public void setBannerWidth(int bannerWidth) {
        mBannerWidth = bannerWidth;
    }

    /**
     * Setter for the click handler
     *
     * @param adClickHandler The handler to use when user click on the creative
     */
    public void setAdClickHandler(EasySASAdClickHandler<EasySASBannerView> adClickHandler) {
        mAdClickHandler = adClickHandler;
    }

    /**
     * Compute the ratio of the creative
     *
     * @param adElement The ad element of the creative
     *
     * @return The ratio of the creative, {@link #NO_RATIO} otherwise.
     */
    private double getCreativeRatio(SASAdElement adElement) {
        double ratio = NO_RATIO;
        if (adElement != null) {
            int adWidth;
            int adHeight;

            // A boolean resource selects the current orientation. That orientation's creative
            // dimensions are preferred, and the other orientation's are used only when both of the
            // preferred values are zero.
            if (mAppContext.getResources().getBoolean(R.bool.easy_is_landscape)) {
                adWidth = adElement.getLandscapeWidth();
                adHeight = adElement.getLandscapeHeight();

                if (adWidth == 0 && adHeight == 0) {
                    adWidth = adElement.getPortraitWidth();
                    adHeight = adElement.getPortraitHeight();
                }
            } else {
                adWidth = adElement.getPortraitWidth();
                adHeight = adElement.getPortraitHeight();

                if (adWidth == 0 && adHeight == 0) {
                    adWidth = adElement.getLandscapeWidth();
                    adHeight = adElement.getLandscapeHeight();
                }
            }

            // A ratio is produced only when both sides are non-zero; otherwise it stays NO_RATIO.
            // A null adElement also returns NO_RATIO.
            if (adWidth != 0 && adHeight != 0) {
                // Multiplying by 1.0 forces floating-point division. For a 320x50 creative this
                // gives 6.4, where integer division would give 6.
                ratio = adWidth * 1.0 / (adHeight * 1.0);
            }
        }

        return ratio;
    }

    /**
     * Compute the height of the banner
     *
     * @param adElement   The ad element of the creative
     * @param bannerWidth The width of the banner
     *
     * @return The height of the banner, {@link ViewGroup.LayoutParams#WRAP_CONTENT} if the ratio
     * cannot be computed.
     */
    private int computeBannerHeight(SASAdElement adElement, int bannerWidth) {
        if (bannerWidth == SCREEN_WIDTH) {//For full width, get the dimensions dynamically
            bannerWidth = ScreenUtil.getScreenWidth(mAppContext);
        }

        double ratio = getCreativeRatio(adElement);
        // WRAP_CONTENT is the fallback when no usable ratio exists, so the SDK view sizes itself.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (ratio > 0) {
            // The cast truncates. For example, a width of 1080 with ratio 6.4 gives 168.75, which
            // becomes 168.
            height = (int) (bannerWidth / ratio);
        }

        return height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadBanner(@NonNull final SASBannerView bannerView, @NonNull EasySmartArgs adArgs, final EasyBannerListener listener) {
        // Only EasySASBannerView accepts an open listener and a click handler. For a plain
        // SASBannerView this block is skipped, so onBannerClicked is never sent.
        if (bannerView instanceof EasySASBannerView) {
            ((EasySASBannerView) bannerView).setOnOpenListener(new EasySASAdOpenListener() {
                @Override
                public void onOpened(String url) {
                    // The listener may be null, and every callback in this method checks it before
                    // use.
                    if (listener != null) {
                        listener.onBannerClicked(bannerView);
                    }
                }
            });

            ((EasySASBannerView) bannerView).setAdClickHandler(mAdClickHandler);
        }

        // The location from the args is applied to the view before the load request is issued.
        bannerView.setLocation(adArgs.getLocation());

        EasySmartQueriesManager.get().loadAd(bannerView, adArgs, new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(final SASAdElement sasAdElement) {
                // Sizing and visibility change the view, so they are run through the view's
                // executeOnUIThread.
                bannerView.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while sizing or notifying is routed to this handler's own
                        // adLoadingFailed, so the view ends up hidden and the failure is reported.
                        try {
                            int bannerWidth = (mBannerWidth == SCREEN_WIDTH) ? ScreenUtil.getScreenWidth(mAppContext) : mBannerWidth;
                            final int height = computeBannerHeight(sasAdElement, bannerWidth);
                            ViewUtil.setHeight(bannerView, height);
                            bannerView.setVisibility(View.VISIBLE);
                            if(listener != null) {
                                listener.onBannerLoaded(bannerView);
                            }
                        } catch (Exception e) {
                            adLoadingFailed(e);
                        }
                    }
                });
            }

            @Override
            public void adLoadingFailed(final Exception e) {
                bannerView.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE rather than INVISIBLE, so the failed banner takes no layout space.
                        bannerView.setVisibility(View.GONE);
                        if(listener != null) {
                            // A SASNoAdToDeliverException is not reported as an error.
                            // onNoBannerToLoad is called for every failure, after onBannerError
                            // when there is one.
                            if(!SASNoAdToDeliverException.class.isInstance(e)) {
                                listener.onBannerError(bannerView, e);
                            }
                            listener.onNoBannerToLoad();
                        }
                    }
                });
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void closeBanner(SASBannerView adView) {
        try {
            // A failing reset is logged and ignored so that super.closeBanner still runs.
            adView.reset();
        } catch (Exception e) {
            Log.w(TAG, "Unable to close properly banner view", e);
        }
        super.closeBanner(adView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(final SASBannerView bannerView, Configuration newConfig) {
        // Without a current ad element there is no ratio to apply, so nothing is resized. The
        // height is computed on the calling thread, and only the layout change is posted to the
        // main thread.
        if (bannerView.getCurrentAdElement() != null) {
            int bannerWidth = (mBannerWidth == SCREEN_WIDTH) ? ScreenUtil.getScreenWidth(mAppContext) : mBannerWidth;
            final int height = computeBannerHeight(bannerView.getCurrentAdElement(), bannerWidth);

            ThreadUtil.postInMainThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.setHeight(bannerView, height);
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy(SASBannerView adView) {
        try {
            // An SDK exception during destruction is logged rather than propagated.
            adView.onDestroy();
        } catch (Exception e) {
            Log.w(TAG, "Unable to destroy banner view", e);
        }
    }
}
