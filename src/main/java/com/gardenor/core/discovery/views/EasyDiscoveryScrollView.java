/*
 * Gives StableScrollView the same delegate wiring as EasyDiscoveryNestedScrollView: every
 * constructor hands the delegate this view, a starting bottom and the attributes, then scroll and
 * size changes keep the bottom current. Scrolls also report their direction, and configuration
 * changes are forwarded. Unlike the nested variant it adds a four-argument constructor, which runs
 * init on its own.
 */
package com.gardenor.core.discovery.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.gardenor.core.discovery.delegates.EasyDiscoveryDelegate;
import com.gardenor.util.view.StableScrollView;

public class EasyDiscoveryScrollView extends StableScrollView {
    /**
     * Created on first use under this object's lock; every constructor reaches it right after
     * super() returns.
     */
    private EasyDiscoveryDelegate getEasyDelegate() {
        synchronized (this) {
            if (mEasyDiscoveryDelegate == null) {
                mEasyDiscoveryDelegate = new EasyDiscoveryDelegate();
            }
            return mEasyDiscoveryDelegate;
        }
    }

    private EasyDiscoveryDelegate mEasyDiscoveryDelegate;

    public EasyDiscoveryScrollView(Context context) {
        // Passes 0 directly rather than chaining through the two-argument constructor; both end in
        // the three-argument one.
        this(context, null, 0);
    }

    public EasyDiscoveryScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyDiscoveryScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Before the first layout, height and scroll offset are both 0, so this starting bottom is
        // just minus the top padding; onSizeChanged corrects it once the view is measured.
        getEasyDelegate().init(this, computeBottom(), attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EasyDiscoveryScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The three- and four-argument constructors do not chain to each other, so each calls init
        // itself.
        getEasyDelegate().init(this, computeBottom(), attrs);
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        getEasyDelegate().setBottom(computeBottom());
        // True when the vertical offset grew, e.g. oldt 100 and t 140 reports a downward scroll.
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
        // Visible bottom in content coordinates: scrollY 0, height 600, paddingTop 16 gives 584.
        return getScrollY() + getHeight() - getPaddingTop();
    }
}
