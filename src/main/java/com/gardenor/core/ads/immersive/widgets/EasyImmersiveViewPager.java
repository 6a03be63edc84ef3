/*
 * A view pager that keeps at least two pages loaded on each side of the current one. It also never
 * lets a scrollable child take a horizontal drag, so swipes always change pages unless paging is
 * locked.
 */
package com.gardenor.core.ads.immersive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EasyImmersiveViewPager extends EasyLockableViewPager {

    public EasyImmersiveViewPager(Context context) {
        super(context);
        commonInit();
    }

    public EasyImmersiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    protected void commonInit() {
        // This only raises the limit, so a larger limit that is already set is kept.
        if (getOffscreenPageLimit() < 2) {
            setOffscreenPageLimit(2);
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false for every child means nested horizontal scrollers never block a page
        // swipe.
        return false;
    }

}
