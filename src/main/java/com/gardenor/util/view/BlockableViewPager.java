package com.gardenor.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gardenor.util.R;

/**
 * A {@link ViewPager} that can be blocked so we can't navigate from a page to another.
 */
public class BlockableViewPager extends ViewPager {

    public static final boolean DEFAULT_BLOCKED = false;
    /**
     * Not blocked unless set in XML or through setPagingBlocked.
     */
    private boolean blocked = DEFAULT_BLOCKED;

    /**
     * Default constructor
     * @param context application context
     */
    public BlockableViewPager(final Context context) {
        this(context, null);
    }

    /**
     * Constructor with context and attributes
     * @param context application context
     * @param attrs xml attributes, may be null
     */
    public BlockableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // We get all the attributes from the xml
        if (attrs != null) {
            final TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.BlockableViewPager, 0, 0);
            blocked = attribute.getBoolean(R.styleable.BlockableViewPager_blocked, DEFAULT_BLOCKED);

            // The TypedArray is recycled once the one attribute has been read.
            attribute.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While blocked, touches are neither consumed nor intercepted, so swipes reach the
        // children and paging cannot start.
        return !blocked && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false keeps the pager from taking the gesture away from its children.
        return !blocked && super.onInterceptTouchEvent(event);
    }

    /**
     * @param blocked if true, the pager will not navigate from page to pages anymore
     */
    public void setPagingBlocked(final boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * @return true if the ViewPager is blocked.
     */
    public boolean isPagingBlocked() {
        return blocked;
    }
}
