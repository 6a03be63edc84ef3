/*
 * Pager strip for EasyInfinitePagerAdapter. It rejects other adapters, takes its bullet count from
 * the adapter's data size rather than its page count, and maps each selected page back onto a
 * bullet by modulo.
 */
package com.gardenor.core.carousel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Infinite Pager strip with the same features than EasyPagerStrip but for infinite pager adapter
 */
public class EasyInfinitePagerStrip extends EasyPagerStrip {
    public EasyInfinitePagerStrip(Context context) {
        super(context);
    }

    public EasyInfinitePagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyInfinitePagerStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAdapterChanged() {
        // A null adapter is accepted; a non-null adapter of any other type throws before the
        // parent registers its observer.
        if (mAdapter != null && !EasyInfinitePagerAdapter.class.isInstance(mAdapter)) {
            throw new IllegalArgumentException("Adapter should be an instance of " + EasyInfinitePagerAdapter.class.getName());
        }
        super.onAdapterChanged();
    }

    @Override
    protected int getNbBullets() {
        // The cast relies on the type check done in onAdapterChanged.
        return mAdapter == null ? 0 : ((EasyInfinitePagerAdapter) mAdapter).getDataSize();
    }

    @Override
    public void onPageSelected(int position) {
        // No adapter or no data: nothing to wrap around
        int dataSize = getNbBullets();
        // For example, with a data size of 4, page 10 selects bullet 2. With a size of 0 the
        // position passes through unchanged, so no modulo by zero occurs.
        super.onPageSelected(dataSize == 0 ? position : position % dataSize);
    }
}
