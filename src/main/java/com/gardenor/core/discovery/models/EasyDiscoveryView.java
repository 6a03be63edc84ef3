/*
 * Shows a discovery image scaled to the view's width, adds the configured top and bottom margins,
 * and lets outside code reveal it gradually through setBitmapHeight. setConfig picks the image
 * source: a bitmap config is applied at once, a drawable resource is decoded on a worker thread,
 * and an ad config starts a query whose result gives an image URL for Glide to download. Every
 * path ends in setBitmap, which resizes the layout once the view has a width. Clicks and the first
 * nonzero reveal are forwarded to the discovery object, and on detach the bitmap is recycled
 * unless auto recycle is off.
 */
package com.gardenor.core.discovery.models;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardenor.core.R;
import com.gardenor.core.ads.smart.interfaces.EasyOnSmartNativeResult;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;

public class EasyDiscoveryView extends View implements View.OnClickListener {

    // region Static properties
    private static final String LOG_TAG = EasyDiscoveryView.class.getSimpleName();

    // endregion Static properties

    // region Properties

    private Bitmap mBitmap;
    /**
     * Last config passed to setConfig; the drawable decode compares against it to drop a result
     * that arrives after the config changed.
     */
    private EasyDiscoveryConfig mConfig;
    /**
     * Receives clicks and the first-draw call; it is set by setDiscovery or replaced by a
     * successful ad query.
     */
    private IEasyDiscovery mDiscovery;

    /**
     * Margins in pixels. configure only overwrites them when the new config has a margin, so a
     * config without margins keeps the previous values.
     */
    private int mTopMargin = 0;
    private int mBottomMargin = 0;
    private boolean mAutoRecycle = true;
    private boolean mKeepState = false;
    /**
     * Set when a bitmap arrives before the view has a width, so that onSizeChanged can finish the
     * layout update.
     */
    boolean mCallBitmapChangedWhenHasSize = false;
    /**
     * Pixel height currently revealed, fed by setBitmapHeight; at 0 onDraw draws nothing of the
     * image.
     */
    private int mDisplayedBitmapHeight = 0;
    private boolean mHasAlreadyBeenDrawnOnce;
    /**
     * Only becomes true when keep state is on and the revealed height reached the full height.
     */
    private boolean mHasBeenOpened;

    /**
     * Reused by onDraw so that no rects are allocated on each frame.
     */
    private Rect src = new Rect();
    private Rect dest = new Rect();

    public void setConfig(EasyDiscoveryConfig config) {
        // Passing the same config instance again is ignored, so the image is not reloaded and the
        // ad query does not run twice.
        if (config != mConfig) {
            mConfig = config;
            configure();
        }
    }

    public boolean hasBeenOpened() {
        return mHasBeenOpened;
    }

    public boolean isClippedToOpenState() {
        return mKeepState;
    }

    public void setAutoRecycle(boolean autoRecycle) {
        mAutoRecycle = autoRecycle;
    }

    public void setDiscovery(EasySmartDiscovery discovery) {
        this.mDiscovery = discovery;
    }

    public void setKeepState(boolean clip) {
        this.mKeepState = clip;
    }

    // endregion Properties

    // region Constructors

    public EasyDiscoveryView(Context context) {
        this(context, null);
    }

    public EasyDiscoveryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyDiscoveryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EasyDiscoveryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void init(@Nullable AttributeSet attrs) {
        setOnClickListener(this);
        if (attrs != null) {
            // Reads the keep_state XML attribute; it defaults to false when the attribute is
            // absent.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EasyDiscoveryView, 0, 0);
            try {
                mKeepState = typedArray.getBoolean(R.styleable.EasyDiscoveryView_keep_state, false);
            } finally {
                // Always recycle
                typedArray.recycle();
            }
        }
    }

    public void configure() {
        if (mConfig != null) {
            if (mConfig.hasTopMargin()) {
                mTopMargin = mConfig.getTopMarginPixelSize(getResources());
            }

            if (mConfig.hasBottomMargin()) {
                mBottomMargin = mConfig.getBottomMarginPixelSize(getResources());
            }

            // The config type chooses the image source; a config of any other type only updates
            // the margins.
            if (mConfig instanceof EasyDiscoverySmartAdConfig) {
                launchQuery();
            } else if (mConfig instanceof EasyDiscoveryBitmapConfig) {
                setBitmap(((EasyDiscoveryBitmapConfig) mConfig).getBitmap());
            } else if (mConfig instanceof EasyDiscoveryDrawableResConfig) {
                // Decode the drawable off the main thread, then apply it on the main thread
                final EasyDiscoveryDrawableResConfig config = (EasyDiscoveryDrawableResConfig) mConfig;
                new Thread() {
                    @Override
                    public void run() {
                        final Bitmap bitmap =
                                BitmapFactory.decodeResource(getResources(), config.getBitmapResId());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A config set meanwhile has brought its own image.
                                if (config == mConfig) {
                                    setBitmap(bitmap);
                                }
                            }
                        });
                    }
                }.start();
            }
        }
    }

    public void launchQuery() {
        if (mConfig != null && mConfig instanceof EasyDiscoverySmartAdConfig) {
            EasyDiscoverySmartAdConfig smartConfig = (EasyDiscoverySmartAdConfig) mConfig;
            // Without query arguments no request is made, and the view stays empty.
            if (smartConfig.getSmartArgs() != null) {
                EasySmartQueriesManager.get()
                        .request(smartConfig.getSmartArgs(), new EasyOnSmartNativeResult<EasySmartDiscovery>(EasySmartDiscovery.class) {

                            @Override
                            public void onSmartNativeError(Exception e) {
                                Log.e(LOG_TAG, "Could not get the discovery ad.", e);
                            }



                            @Override
                            public void onSmartNativeSuccess(EasySmartDiscovery discovery) {
                                // The ad result replaces any discovery given through setDiscovery,
                                // so clicks and the first-draw call then go to the ad.
                                mDiscovery = discovery;
                                downloadDiscoveryImage();
                            }
                        });
            }
        }
    }

    private void downloadDiscoveryImage() {
        // Without an image URL nothing is downloaded, and the view keeps its current bitmap.
        if (mDiscovery != null && mDiscovery.getImageURL() != null) {
            Glide.with(getContext())
                    .load(mDiscovery.getImageURL())
                    .asBitmap()
                    .dontAnimate()
                    .into(new DiscoveryImageTarget());
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // The final height is derived from the width and would come out as 0 while the width is 0,
        // so the update waits for onSizeChanged.
        if (getWidth() > 0) {
            bitmapChanged();
        } else {
            mCallBitmapChangedWhenHasSize = true;
        }
    }

    private void bitmapChanged() {
        // Writes the scaled height straight into the layout params so the parent sizes the view to
        // the image; requestLayout applies the change and invalidate redraws.
        getLayoutParams().height = getFinalHeight();
        requestLayout();
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (mDiscovery != null) {
            mDiscovery.onClick(getContext());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {


            // The drawn height is the revealed height minus the top margin, capped at the scaled
            // image height and never negative. Example: a 540x300 bitmap in a 1080-wide view
            // scales to 600; with top margin 20 and a revealed height of 320, 300 rows are drawn
            // from y 20 to 320.
            int realBitmapHeight = Math.max(0, Math.min(getFinalBitmapHeight(), mDisplayedBitmapHeight - mTopMargin));
            // Source rows are scaled back to bitmap pixels: 300 * 540 / 1080 = 150 rows of the
            // bitmap, so only the top of the image shows while it is being revealed.
            src.set(0, 0, mBitmap.getWidth(), (int) (realBitmapHeight * mBitmap.getWidth() / (float) getWidth()));
            dest.set(0, mTopMargin, getWidth(), mTopMargin + realBitmapHeight);

            canvas.drawBitmap(mBitmap, src, dest, null);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the bitmap's pixels. With auto recycle off, mBitmap stays set and is
        // still drawn if the view is attached again.
        if (mAutoRecycle) {
            destroy();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: the view takes the scaled image height plus both margins, or
        // 0 when there is no bitmap.
        if (mBitmap != null) {
            final int height = getFinalHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Completes a setBitmap call that arrived while the width was still 0.
        if (mCallBitmapChangedWhenHasSize && w > 0) {
            bitmapChanged();
        }

        // A new width changes the scaled height, so the height is recomputed and the view is
        // redrawn.
        if (w != oldw && mBitmap != null) {
            setMeasuredDimension(w, getFinalHeight());
            invalidate();
        }

    }

    public int getFinalBitmapHeight() {
        final int bitmapHeight;
        if (mBitmap == null) {
            bitmapHeight = 0;
        } else {
            // Keeps the aspect ratio at the view's width, truncated to int; for example, a 540x300
            // bitmap at width 1080 gives a height of 600.
            float ratio = getWidth() / (float) mBitmap.getWidth();
            bitmapHeight = (int) (mBitmap.getHeight() * ratio);
        }
        return bitmapHeight;
    }

    public int getFinalHeight() {
        return mBitmap == null ? 0 : getFinalBitmapHeight() + mBottomMargin + mTopMargin;
    }

    /**
     * The argument is truncated to int and used as a revealed pixel height, then compared with
     * getFinalHeight; a value equal to the current one after truncation does nothing.
     */
    public void setBitmapHeight(float percent) {
        if (mDisplayedBitmapHeight != (int) percent) {
            mDisplayedBitmapHeight = (int) percent;
            invalidate();

            // Only an exact match with the full height, meaning image plus both margins, marks the
            // view opened, and only when keep state is on.
            if (mDisplayedBitmapHeight == getFinalHeight()) {
                onDiscoveryOpened();
            }

            // The first nonzero height triggers onStartDrawing; after that,
            // mHasAlreadyBeenDrawnOnce stops it from firing again.
            if (!mHasAlreadyBeenDrawnOnce && percent != 0) {
                onStartDrawing();
            }
        }
    }

    public void destroy() {
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        // A recycled bitmap cannot be drawn, so the field is cleared and onDraw and onMeasure
        // treat the view as empty.
        mBitmap = null;
    }

    @CallSuper
    protected void onStartDrawing() {
        mHasAlreadyBeenDrawnOnce = true;
        if (mDiscovery != null) {
            mDiscovery.onStartDrawing();
        }
    }

    private void onDiscoveryOpened() {
        if (mKeepState) {
            mHasBeenOpened = true;
        }
    }

    // region Inner classes

    private class DiscoveryImageTarget extends SimpleTarget<Bitmap> {
        /**
         * Bound to the main looper, so the downloaded image is applied on the UI thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Copies the bitmap as mutable before clearing the Glide target, so the view
                    // owns its own copy, which destroy later recycles.
                    setBitmap(resource.copy(resource.getConfig(), true));
                    Glide.clear(DiscoveryImageTarget.this);
                }
            });
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            Log.e(LOG_TAG, "Could not download the image.", e);
        }
    }

    // endregion
}
