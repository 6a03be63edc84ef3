package com.gardenor.core.discovery.delegates;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.gardenor.core.R;
import com.gardenor.core.coordinator.views.EasyCoordinatorLayout;
import com.gardenor.core.discovery.models.EasyDiscoveryView;

/**
 * A delegate handling discovery UI for a scrolling host view.
 * Relies on a EasyDiscoveryView that is configured to run in wrap mode
 * - The EasyDiscoveryView's container height grows when the content is displayed
 * Special case when the user has opened the discovery view :
 * - During orientation change the EasyDiscoveryView will be clipped to the open state height
 * - Height of container will be adjusted to account for the large EasyDiscoveryView
 * Layout should be similar to this :
 * <p/>
 * <pre>{@code
 * <EasyCoordinatorLayout>
 * <android.support.v4.widget.NestedScrollView
 * android:layout_width="match_parent"
 * android:layout_height="match_parent">
 * <FrameLayout
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content">
 * <LinearLayout
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * android:orientation="vertical">
 * <!-- content to scroll-->
 * <View
 * android:layout_width="match_parent"
 * android:layout_height="1024dp"/>
 * <LinearLayout
 * android:id="@+id/easy_discovery_pushed_content"
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * android:orientation="vertical">
 * <!-- contains bottom border -->
 * <View
 * android:id="@+id/easy_discovery_anchor"
 * android:layout_width="match_parent"
 * android:layout_height="20dp"
 * android:background="#ff0000"
 * android:paddingTop="10dp"/>
 * </LinearLayout>
 * </LinearLayout>
 * <LinearLayout
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * android:orientation="vertical">
 * <com.gardenor.core.discovery.models.EasyDiscoveryView
 * android:id="@+id/easy_discovery_view"
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"/>
 * </LinearLayout>
 * </FrameLayout>
 * </android.support.v4.widget.NestedScrollView>
 * </EasyCoordinatorLayout>
 * }</pre>
 */
public class EasyDiscoveryDelegate {

    private static final String LOG_TAG = EasyDiscoveryDelegate.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Bottom of the anchor view, measured once
     */
    private int mHeaderHeight;

    private Config mConfig;
    private boolean mBound;
    private View mHost;
    /**
     * Bottom edge of the scrolling viewport, in the same coordinates as the anchor's bottom.
     */
    private int mBottom;
    public EasyCoordinatorLayout mCoordLayout;

    private View mAnchorView;
    private View mDiscoveryPushedContent;
    private View mDiscoveryViewParent;
    private EasyDiscoveryView mEasyDiscoveryView;
    /**
     * The coordinator is invalidated once, on the first upward scroll.
     */
    boolean mCoorLayoutToInvalidate = true;

    public EasyDiscoveryDelegate() {
    }

    public EasyDiscoveryDelegate(@NonNull View host, int bottom) {
        init(host, bottom);
    }

    public EasyDiscoveryDelegate(@NonNull View host, int bottom, @Nullable AttributeSet attrs) {
        init(host, bottom, attrs);
    }

    public void setBottom(int bottom) {
        this.mBottom = bottom;
    }

    public void setConfig(Config config) {
        mConfig = config;
    }

    /**
     * Init delegate
     *
     * @param host   the host view composed of common discovery view ids
     * @param bottom the bottom of the NestedScrollView
     */
    public void init(@NonNull View host, int bottom) {
        init(host, bottom, null);
    }

    /**
     * Init delegate
     *
     * @param host   the host view composed of common discovery view ids
     * @param bottom the bottom of the NestedScrollView
     * @param attrs  the custom attribute set
     */
    public void init(@NonNull View host, int bottom, @Nullable AttributeSet attrs) {
        mHost = host;
        mBottom = bottom;
        // Each init starts from a default Config, dropping any config set earlier.
        mConfig = new Config();
        // Binding is deferred to the first adjustPositions call so views inflated after init can
        // still be found.
        mBound = false;
        if (attrs != null) {
            initIds(mHost.getContext(), attrs);
        }
        ViewParent p;
        // Walks up the parents to the nearest EasyCoordinatorLayout; the field stays null if none
        // is found.
        for (p = mHost.getParent(); p != null; p = p.getParent()) {
            if (p instanceof EasyCoordinatorLayout) {
                mCoordLayout = (EasyCoordinatorLayout) p;
                break;
            }
        }
    }


    private void initIds(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.EasyDiscoveryScrollView,
                    0,
                    0);
            try {
                // Unset attributes fall back to the default easy_discovery ids.
                mConfig.anchorId(a.getResourceId(R.styleable.EasyDiscoveryScrollView_anchor, R.id.easy_discovery_anchor));
                mConfig.discoveryViewId(a.getResourceId(R.styleable.EasyDiscoveryScrollView_discovery_view, R.id.easy_discovery_view));
                mConfig.pushedContentId(a.getResourceId(R.styleable.EasyDiscoveryScrollView_pushed_content, R.id.easy_discovery_pushed_content));

            } finally {
                // A TypedArray must be recycled even if reading fails.
                a.recycle();
            }
        }
    }


    /**
     * Retries binding on each call until every view is found; it logs each missing view and
     * returns false, so callers do nothing.
     */
    private boolean assertViewBinding() {
        if (!mBound) {
            bind();
            mBound = true;
            if (mEasyDiscoveryView == null) {
                Log.e(LOG_TAG, "View Binding failed: Could not find a DiscoveryView in the host's view.");
                mBound = false;
            } else if (mDiscoveryViewParent == null) {
                Log.e(LOG_TAG, "View Binding failed: Could not find the parent of the DiscoveryView in the host's view.");
                mBound = false;
            }
            if (mDiscoveryPushedContent == null) {
                Log.e(LOG_TAG, "View Binding failed: Could not find the view containing the content to be pushed.");
                mBound = false;
            } else if (mAnchorView == null) {
                Log.e(LOG_TAG, "View Binding failed: Could not find the anchor view that will be clipped to the bottom when scrolling - it must be contained within the 'pushed content view'.");
                mBound = false;
            }
        }
        return mBound;
    }

    private void bind() {
        mEasyDiscoveryView = (EasyDiscoveryView) mHost.findViewById(mConfig.getDiscoveryViewId());
        if (mEasyDiscoveryView != null) {
            mDiscoveryViewParent = (View) mEasyDiscoveryView.getParent();
        }
        mDiscoveryPushedContent = mHost.findViewById(mConfig.getPushedContentId());
        if (mDiscoveryPushedContent != null) {
            // The anchor is searched only inside the pushed content.
            mAnchorView = mDiscoveryPushedContent.findViewById(mConfig.getAnchorId());
        }
    }

    public void adjustPositions(boolean fromOrientationChange, boolean down) {
        if (!assertViewBinding()) return;

        if (mCoordLayout != null && !down && mCoorLayoutToInvalidate) {
            mCoordLayout.invalidate();
            mCoorLayoutToInvalidate = false;
        }

        // Measure the header once and size the discovery container
        if (mHeaderHeight == 0) {
            // If the anchor's bottom is 0 at this point, this measurement is repeated on the next
            // call.
            mHeaderHeight = mAnchorView.getBottom();
            ViewGroup.LayoutParams lp = mDiscoveryViewParent.getLayoutParams();
            // The container must hold the fully open discovery view plus the pushed content.
            // Example: final height 300 and content 80 gives 380.
            lp.height = mEasyDiscoveryView.getFinalHeight() + mDiscoveryPushedContent.getHeight();
            mDiscoveryViewParent.setLayoutParams(lp);
        }

        // Open state should be maintained through orientation changes
        if (fromOrientationChange && mEasyDiscoveryView.isClippedToOpenState() && mEasyDiscoveryView.hasBeenOpened()) {
            float discoveryHeight = mEasyDiscoveryView.getFinalHeight();
            mDiscoveryPushedContent.setTranslationY(discoveryHeight);
            // Bottom padding keeps the scroll range large enough for content pushed down by the
            // open view.
            mDiscoveryViewParent.setPadding(0, 0, 0, (int) discoveryHeight);
            mEasyDiscoveryView.setBitmapHeight(discoveryHeight);
        }
        // Open state should be maintained after scrolling
        else if (!(mEasyDiscoveryView.isClippedToOpenState() && mEasyDiscoveryView.hasBeenOpened()) || fromOrientationChange) {
            // The visible gap below the header, clamped to the range 0 to final height. Example:
            // bottom 1000, header 600 and parent Y 200 give 200.
            float discoveryHeight = Math.max(mBottom - mHeaderHeight - mDiscoveryViewParent.getY(), 0);
            discoveryHeight = Math.min(discoveryHeight, mEasyDiscoveryView.getFinalHeight());
            // Skipping unchanged values avoids redundant translation and bitmap updates on each
            // scroll.
            if (mDiscoveryPushedContent.getTranslationY() != discoveryHeight) {
                mDiscoveryPushedContent.setTranslationY(discoveryHeight);
                mEasyDiscoveryView.setBitmapHeight(discoveryHeight);
            }
        }
    }

    public void onScroll(boolean down) {
        adjustPositions(false, down);
    }


    public void onConfigurationChanged() {
        // Posted so the new layout is complete before positions are measured.
        mHost.post(new Runnable() {
            @Override
            public void run() {
                adjustPositions(true, true);
            }
        });
    }


    /**
     * View ids used to find the discovery views; the setters chain.
     */
    public static class Config {
        private int mAnchorId = R.id.easy_discovery_anchor;
        private int mDiscoveryViewId = R.id.easy_discovery_view;
        private int mPushedContentId = R.id.easy_discovery_pushed_content;

        @IdRes
        public int getAnchorId() {
            return mAnchorId;
        }

        @IdRes
        public int getDiscoveryViewId() {
            return mDiscoveryViewId;
        }

        @IdRes
        public int getPushedContentId() {
            return mPushedContentId;
        }


        public Config anchorId(@IdRes int id) {
            mAnchorId = id;
            return this;
        }

        public Config discoveryViewId(@IdRes int id) {
            mDiscoveryViewId = id;
            return this;
        }

        public Config pushedContentId(@IdRes int id) {
            mPushedContentId = id;
            return this;
        }
    }
}
