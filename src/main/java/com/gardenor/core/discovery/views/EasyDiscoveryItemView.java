/*
 * Wraps caller content in a FrameLayout that also holds an EasyDiscoveryView stacked beneath it.
 * init builds both children once, from the constructor: the discovery view first, then an inner
 * container, each full width with wrap-content height, so the container draws above the discovery
 * view. Callers supply content through setView, which swaps out whatever the container held, while
 * the one-argument addView throws. setConfig and destroy are forwarded unchanged to the discovery
 * view.
 */
package com.gardenor.core.discovery.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gardenor.core.R;
import com.gardenor.core.discovery.models.EasyDiscoveryConfig;
import com.gardenor.core.discovery.models.EasyDiscoveryView;

public class EasyDiscoveryItemView extends FrameLayout {
    private EasyDiscoveryView mEasyDiscoveryView;
    private FrameLayout mContainer;
    public EasyDiscoveryItemView(Context context) {
        this(context, null);
    }

    public EasyDiscoveryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyDiscoveryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EasyDiscoveryItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    @Deprecated
    public void addView(View child) {
        // Only this overload throws; init attaches the two fixed children through super.addView,
        // which bypasses it.
        throw new IllegalArgumentException("You can't call addView on this widget - call setView instead.");
    }

    public void setView(View child) {
        // Clearing first keeps the container at one child, so each call replaces the previous
        // content rather than stacking on it.
        mContainer.removeAllViews();
        mContainer.addView(child);
    }

    private void init() {
        setClipToPadding(false);
        mEasyDiscoveryView = new EasyDiscoveryView(getContext());
        mEasyDiscoveryView.setId(R.id.easy_discovery_view);
        mEasyDiscoveryView.setAutoRecycle(false);
        // Added before the container, so in this FrameLayout it sits under the pushed content in
        // drawing order.
        super.addView(mEasyDiscoveryView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContainer = new FrameLayout(getContext());
        mContainer.setId(R.id.easy_discovery_pushed_content);
        super.addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setConfig(EasyDiscoveryConfig config) {
        mEasyDiscoveryView.setConfig(config);
    }

    /**
     * Only forwards to the discovery view; the owner has to call it, since nothing here triggers
     * it.
     */
    public void destroy() {
        mEasyDiscoveryView.destroy();
    }
}
