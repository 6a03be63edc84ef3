/*
 * A NestedScrollView that keeps an EasyDiscoveryDelegate told how far down its content is visible.
 * The constructor hands the delegate this view, the XML attributes and a starting bottom. After
 * that, each scroll and size change pushes a freshly computed bottom, scrolls also report their
 * direction, and configuration changes are forwarded as they come.
 */
package com.gardenor.core.discovery.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.gardenor.core.discovery.delegates.EasyDiscoveryDelegate;

public class EasyDiscoveryNestedScrollView extends NestedScrollView {
    private EasyDiscoveryDelegate mEasyDiscoveryDelegate;

    public EasyDiscoveryNestedScrollView(Context context) {
        this(context, null);
    }

    public EasyDiscoveryNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyDiscoveryNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getEasyDelegate().init(this, computeBottom(), attrs);
    }

    /**
     * Built on first use because the constructor needs it right after super() returns;
     * synchronized so concurrent first calls share one instance.
     */
    private synchronized EasyDiscoveryDelegate getEasyDelegate() {
        if (mEasyDiscoveryDelegate == null) {
            mEasyDiscoveryDelegate = new EasyDiscoveryDelegate();
        }
        return mEasyDiscoveryDelegate;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        getEasyDelegate().setBottom(computeBottom());
        // True when the vertical offset grew, that is, the user is scrolling further down the
        // content.
        getEasyDelegate().onScroll(oldt < t);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getEasyDelegate().onConfigurationChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getEasyDelegate() != null) {
            getEasyDelegate().setBottom(computeBottom());
        }
    }

    private int computeBottom() {
        // Bottom of the visible area in content coordinates, e.g. scrollY 300, height 800,
        // paddingTop 20 gives 1080.
        return getScrollY() + getHeight() - getPaddingTop();
    }
}
