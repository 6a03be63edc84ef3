/*
 * A view pager whose swiping can be switched off. While the lock flag is set, touch handling and
 * touch interception both return false without reaching the pager, so the pages stay where they
 * are.
 */
package com.gardenor.core.ads.immersive.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EasyLockableViewPager extends ViewPager {

    private boolean mPagingLocked;

    public EasyLockableViewPager(Context context) {
        this(context, null);
    }

    public EasyLockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingLocked(boolean pagingLocked) {
        mPagingLocked = pagingLocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When locked, the && short-circuits, so the pager never sees the event and its drag state
        // is not updated.
        return !mPagingLocked && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mPagingLocked && super.onInterceptTouchEvent(ev);
    }

}
