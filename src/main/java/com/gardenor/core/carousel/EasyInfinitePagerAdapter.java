package com.gardenor.core.carousel;

import android.support.v4.view.PagerAdapter;

/**
 * Pager adapter looping over its data: the pager sees many virtual pages and each one maps back to
 * a real item, so the user can swipe on past the last item to the first one.
 */
public abstract class EasyInfinitePagerAdapter extends PagerAdapter {
    /**
     * Number of times the data is repeated in the virtual pages.
     */
    private static final int NB_LOOPS = 1000;

    /**
     * Real number of items, the one the pager strip shows as bullets.
     */
    public abstract int getDataSize();

    @Override
    public int getCount() {
        // E.g. 5 items give 5000 virtual pages. getDataSize still gives the 5 bullets.
        int dataSize = getDataSize();
        // A single item (or none) has nothing to loop over.
        return dataSize <= 1 ? dataSize : dataSize * NB_LOOPS;
    }
}
