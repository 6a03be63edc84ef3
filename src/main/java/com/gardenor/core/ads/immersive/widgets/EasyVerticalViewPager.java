package com.gardenor.core.ads.immersive.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lockable pager that pages vertically: touches are given to the pager with their axes swapped,
 * and pages are laid out from top to bottom by a page transformer.
 */
public class EasyVerticalViewPager extends EasyLockableViewPager {

    public EasyVerticalViewPager(Context context) {
        this(context, null);
    }

    public EasyVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps the X and Y of the event, scaled to the view's size, so a vertical drag is read as a
     * horizontal one.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is 0. The event is then left as is, to avoid dividing by zero.
        if (width > 0 && height > 0) {
            // Each axis is scaled to the other's range. E.g. on a 1080×1920 view, y=960 becomes
            // x=960/1920×1080=540, so half the height maps to half the width.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Restores the event for the children
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Cancels the horizontal slide of each page and moves it vertically instead.
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one step away are hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f);
                // Cancels the pager's horizontal offset of position × width, then moves the page
                // by position × height. The next page (position 1) sits one full height below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
