/*
 * RecyclerView that can drive a discovery item supplied by an EasyDefaultAdapter. Discovery
 * requires that adapter type, which is checked whenever the adapter is set or swapped and when
 * discovery turns on; turning it on also adds a scroll listener. While the adapter reports its
 * discovery item visible, the listener lazily builds an EasyDiscoveryDelegate from the item, the
 * view's bottom edge and an optional anchor id, then forwards each scroll direction. When the item
 * is not visible the delegate is dropped. Size and configuration changes are forwarded to a live
 * delegate, and detaching destroys the discovery item.
 */
package com.gardenor.core.recycler.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.gardenor.core.discovery.delegates.EasyDiscoveryDelegate;
import com.gardenor.core.discovery.views.EasyDiscoveryItemView;
import com.gardenor.core.recycler.adapters.EasyDefaultAdapter;

public class EasyRecyclerView extends RecyclerView {
    private OnScrollListener mDiscoveryScrollListener;
    private EasyDiscoveryDelegate mEasyDiscoveryDelegate;
    private boolean mDiscoveryActivated = false;
    /**
     * Zero means no anchor; the id is read only when a delegate is built, so changing it later has
     * no effect until the delegate is rebuilt.
     */
    private @IdRes
    int mDiscoveryAnchorId = 0;

    private void setEasyDelegate(EasyDiscoveryDelegate easyDiscoveryDelegate) {
        this.mEasyDiscoveryDelegate = easyDiscoveryDelegate;
    }

    private @Nullable
    EasyDiscoveryDelegate getEasyDelegate() {
        return mEasyDiscoveryDelegate;
    }

    public void setDiscoveryAnchorId(@IdRes int discoveryAnchorId) {
        this.mDiscoveryAnchorId = discoveryAnchorId;
    }

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        checkDiscoveryState();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        checkDiscoveryState();
    }

    public void enableDiscovery(@IdRes int anchorId) {
        // Turning discovery on first validates the current adapter, so a wrong adapter throws
        // before the anchor is stored.
        activateDiscovery(true);
        setDiscoveryAnchorId(anchorId);
    }

    public void disableDiscovery() {
        activateDiscovery(false);
    }

    private void activateDiscovery(boolean activate) {
        // Repeated calls with the same state do nothing, which keeps at most one discovery
        // listener attached.
        if (mDiscoveryActivated != activate) {
            mDiscoveryActivated = activate;
            updateDiscoveryFeature();
        }
    }

    private void updateDiscoveryFeature() {
        if (mDiscoveryActivated) {
            checkDiscoveryState();
            if (this.mDiscoveryScrollListener == null) {
                mDiscoveryScrollListener = buildDiscoveryScrollListener();
                addOnScrollListener(mDiscoveryScrollListener);
            }
        } else if (mDiscoveryScrollListener != null) {
            removeOnScrollListener(mDiscoveryScrollListener);
            mDiscoveryScrollListener = null;
        }
    }

    private void checkDiscoveryState() {
        // A null adapter passes, so discovery can be enabled before the adapter is set; the
        // adapter is checked again when it arrives.
        if (mDiscoveryActivated && getAdapter() != null && !(getAdapter() instanceof EasyDefaultAdapter)) {
            throw new IllegalArgumentException("Discovery is activated for this RecyclerView, " +
                    "so its Adapter must be an " + EasyDefaultAdapter.class.getSimpleName());
        }
    }

    private OnScrollListener buildDiscoveryScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mDiscoveryActivated) {
                    // The cast relies on checkDiscoveryState having rejected other adapter types
                    // while discovery is on.
                    final EasyDefaultAdapter adapter = (EasyDefaultAdapter) getAdapter();
                    EasyDiscoveryItemView discoveryItemView = adapter.getDiscoveryItemView();
                    if (discoveryItemView != null && adapter.isDiscoveryItemVisible()) {
                        if (getEasyDelegate() == null) {
                            setEasyDelegate(new EasyDiscoveryDelegate(discoveryItemView, getBottom()));
                            if (mDiscoveryAnchorId != 0) {
                                getEasyDelegate().setConfig(new EasyDiscoveryDelegate.Config().anchorId(mDiscoveryAnchorId));
                            }
                        }
                        // A positive dy means the list moved toward its end, and that is passed as
                        // the scroll direction.
                        getEasyDelegate().onScroll(dy > 0);
                    } else {
                        // Dropping the delegate makes the next visible appearance build a fresh
                        // one with the current bottom edge and anchor.
                        setEasyDelegate(null);
                    }

                }
            }
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mDiscoveryActivated && getEasyDelegate() != null) {
            // The delegate captured the bottom edge when it was created, so it is refreshed here
            // when the view resizes.
            getEasyDelegate().setBottom(getBottom());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mDiscoveryActivated && getAdapter() != null) {
            // Skipped when no adapter is set, as there is no discovery item to destroy.
            final EasyDiscoveryItemView discoveryItemView = ((EasyDefaultAdapter) getAdapter()).getDiscoveryItemView();
            if (discoveryItemView != null) {
                discoveryItemView.destroy();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDiscoveryActivated && getEasyDelegate() != null) {
            getEasyDelegate().onConfigurationChanged();
        }
    }
}
