package com.gardenor.core.recycler.decorations;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the header of the current section pinned at the top of the list; the next header pushes
 * it up when it reaches it. Headers are the items of the adapter's pinned view type.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Adapter telling which view type is a pinned header; 0 means none.
     */
    public interface PinnedSectionAdapter {
        /**
         * Returning 0 disables pinning: findPinnedHeaderPosition then never finds a header.
         */
        int getPinnedViewType();
    }

    private RecyclerView.ViewHolder mPinnedHeaderHolder;
    private int mPinnedHeaderPosition = RecyclerView.NO_POSITION;
    private RecyclerView.Adapter mObservedAdapter;

    /**
     * Any data change only forgets the bound position, so the next draw binds the header again.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mPinnedHeaderPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        RecyclerView.Adapter adapter = parent.getAdapter();
        // No adapter implementing PinnedSectionAdapter, or no child on screen, means nothing is
        // drawn.
        if (!(adapter instanceof PinnedSectionAdapter) || parent.getChildCount() == 0) {
            return;
        }
        int pinnedViewType = ((PinnedSectionAdapter) adapter).getPinnedViewType();
        // The first child may be leaving the list and report NO_POSITION; the search then starts
        // at -1 and finds nothing.
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = findPinnedHeaderPosition(adapter, pinnedViewType, firstPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }

        View header = getPinnedHeader(parent, adapter, pinnedViewType, headerPosition);

        // The next header on screen pushes the pinned one up once it reaches its bottom.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children at or before the pinned header, or at NO_POSITION, are never the pushing
            // header.
            if (position > headerPosition && adapter.getItemViewType(position) == pinnedViewType) {
                // With a 60 px header, a next header at top 40 gives offset -20; at top 100,
                // min(0, 40) keeps 0.
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }

        c.save();
        // The header is laid out at 0, 0, so left padding is applied here when drawing.
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restore();
    }

    /**
     * Position of the header pinned while the item at fromPosition is the first one shown: the
     * closest item of the pinned view type at or before it, NO_POSITION if there is none.
     */
    int findPinnedHeaderPosition(RecyclerView.Adapter adapter, int pinnedViewType, int fromPosition) {
        if (pinnedViewType != 0) {
            // A position past the end, e.g. 12 with 10 items, starts the search at the last item,
            // 9.
            for (int position = Math.min(fromPosition, adapter.getItemCount() - 1); position >= 0; position--) {
                if (adapter.getItemViewType(position) == pinnedViewType) {
                    return position;
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The header view is built and bound once per pinned position, and again whenever the
     * adapter or its data changes, then measured to the list width.
     */
    @SuppressWarnings("unchecked")
    private View getPinnedHeader(RecyclerView parent, RecyclerView.Adapter adapter, int pinnedViewType, int headerPosition) {
        // A new adapter gets the observer and the old one loses it, so only the drawn adapter
        // resets the position.
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
            }
            adapter.registerAdapterDataObserver(mDataObserver);
            mObservedAdapter = adapter;
            mPinnedHeaderHolder = null;
        }
        // The holder is rebuilt when the pinned view type changes, and the position reset forces a
        // bind.
        if (mPinnedHeaderHolder == null || mPinnedHeaderHolder.getItemViewType() != pinnedViewType) {
            mPinnedHeaderHolder = adapter.createViewHolder(parent, pinnedViewType);
            mPinnedHeaderPosition = RecyclerView.NO_POSITION;
        }
        View header = mPinnedHeaderHolder.itemView;
        if (mPinnedHeaderPosition != headerPosition) {
            adapter.bindViewHolder(mPinnedHeaderHolder, headerPosition);
            mPinnedHeaderPosition = headerPosition;

            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // A fixed layout height is measured exactly; wrap or match height is left free to fit
            // the content.
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            // Layout is only redone after a bind, so a width change alone does not remeasure the
            // header.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
