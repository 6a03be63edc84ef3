/*
 * Scroll listener that calls loadMore once the last visible item of a LinearLayoutManager comes
 * within a preload threshold of the end. The check runs on every nonzero scroll or on demand
 * through checkLoadMore. Every qualifying scroll calls loadMore again, so implementations must
 * ignore calls while a load is running.
 */
package com.gardenor.core.recycler.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static final int DEFAULT_PRELOAD_THRESHOLD = 5;

    private LinearLayoutManager mLinearLayoutManager;
    private int mPreloadThreshold;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int preloadThreshold) {
        mLinearLayoutManager = linearLayoutManager;
        mPreloadThreshold = preloadThreshold;
    }

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this(linearLayoutManager, DEFAULT_PRELOAD_THRESHOLD);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // RecyclerView reports zero deltas after layout passes, and skipping them avoids loading
        // without any movement.
        if(dx == 0 && dy == 0) {
            return;
        }

        checkLoadMore(recyclerView);
    }

    public void checkLoadMore(RecyclerView recyclerView) {
        final boolean canLoadMore = canLoadMore(recyclerView);
        if(canLoadMore) {
            loadMore();
        }
    }

    protected boolean canLoadMore(RecyclerView recyclerView) {
        int totalItems = mLinearLayoutManager.getItemCount();
        int lastVisibleItemIndex = mLinearLayoutManager.findLastVisibleItemPosition();
        // With 20 items and a threshold of 5 the index is 15, so loading starts once item 15 is
        // visible; with fewer items than the threshold the index is negative and any state
        // qualifies.
        int thresholdIndex = totalItems - mPreloadThreshold;
        return lastVisibleItemIndex >= thresholdIndex;
    }

    public abstract void loadMore();
}
