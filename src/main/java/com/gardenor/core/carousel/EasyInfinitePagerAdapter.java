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
        int dataSize = getDataSize();
        // A single item (or none) has nothing to loop over.
        return dataSize <= 1 ? dataSize : dataSize * NB_LOOPS;
    }

    /**
     * Real item of a virtual page; for example page 1003 with 5 items is item 3.
     */
    public int getRealPosition(int position) {
        int dataSize = getDataSize();
        return dataSize == 0 ? position : position % dataSize;
    }

    /**
     * Virtual page to start from: the middle of the pages, on the first item, so the user can
     * swipe both ways.
     */
    public int getStartPosition() {
        int middle = getCount() / 2;
        int dataSize = getDataSize();
        return dataSize == 0 ? 0 : middle - middle % dataSize;
    }
}
