/*
 * Adapter for rows that expand and collapse, binding each row through an EasyDropDownViewHolder
 * and remembering which positions are expanded so the state survives view recycling. Holders
 * report opening and closing back through onOpen and onClose, which keep the expanded-position set
 * current. They also ask collapsePreviousView to shut the last expanded holder when only one row
 * may be open at a time. Programmatic open and close calls queue a position and rebind that row;
 * the next bind of the position applies the change once and removes it from the queue.
 */
package com.gardenor.core.recycler.adapters;

import android.content.Context;
import android.view.View;

import com.gardenor.core.recycler.interfaces.EasyDatasource;
import com.gardenor.core.recycler.models.DataContainer;
import com.gardenor.core.recycler.views.EasyRecyclerContainerView;
import com.gardenor.core.recycler.views.viewholders.EasyDropDownViewHolder;

import java.util.HashSet;
import java.util.Set;

public abstract class EasyDropDownAdapter<T> extends EasyDefaultAdapter<T,
        EasyDropDownViewHolder> implements EasyDropDownViewHolder.CollapsePreviousViewInterface, EasyDropDownViewHolder.OnItemClickListener {
    private EasyDropDownViewHolder.OnItemClickListener<T> onItemClickListener;
    private boolean mMultipleExpandableViews = false; // default, you can expand one view at a time.
    /**
     * Positions currently expanded; bind passes membership in this set as the holder's initial
     * expanded flag.
     */
    private Set<Integer> mExpandableViewsPositions = new HashSet<>();
    /**
     * Last holder opened, kept so single-expansion mode can close it; rebinding at the same
     * position swaps in the new holder.
     */
    private EasyDropDownViewHolder mPreviousExpandedView;
    /**
     * Pending requests from close and open, each consumed on the next bind of its position.
     */
    private Set<Integer> mCloseViewsPositions = new HashSet<>();
    private Set<Integer> mOpenViewsPositions = new HashSet<>();

    public EasyDropDownAdapter(Context context, EasyDatasource easyDatasource) {
        super(context, easyDatasource);
    }

    @Override
    protected void onBindData(EasyDropDownViewHolder dropDownViewHolder, DataContainer dataContainer, int type, int position) {
        dropDownViewHolder.bind(dataContainer.getData(), position, mExpandableViewsPositions.contains(position));
        dropDownViewHolder.addItemClickListener(this);
        dropDownViewHolder.setOnCollapsePreviousItem(this);
        if (onItemClickListener != null) {
            dropDownViewHolder.addItemClickListener(onItemClickListener);
        }
        // A pending open also makes this holder the tracked one, so a later open in single mode
        // closes it.
        if (mOpenViewsPositions.contains(position)) {
            dropDownViewHolder.open();
            mPreviousExpandedView = dropDownViewHolder;
            mOpenViewsPositions.remove(position);
        }

        if (mCloseViewsPositions.contains(position)) {
            dropDownViewHolder.close();
            mCloseViewsPositions.remove(position);
        }
        // A recycled or rebound holder for the tracked position replaces the stale reference, so
        // collapsePreviousView closes the view actually on screen.
        if(mPreviousExpandedView != null && mPreviousExpandedView.getViewPosition() == position)  {
            mPreviousExpandedView = dropDownViewHolder;
        }
    }

    @Override
    protected void onBindData(EasyDropDownViewHolder holder, T dataObject, int type, int position) {
    }

    public void open(int position) {
        mOpenViewsPositions.add(position);
        // Rebinding this one row lets onBindData apply the queued open; if the row is not bound
        // now, the entry waits for its next bind.
        notifyItemRangeChanged(position, 1);
    }

    public void close(int position) {
        mCloseViewsPositions.add(position);
        notifyItemRangeChanged(position, 1);
    }

    public void setOnItemClickListener(EasyDropDownViewHolder.OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMultipleExpandableViews(boolean multipleExpandableViews) {
        this.mMultipleExpandableViews = multipleExpandableViews;
    }

    public boolean scrolRecyclerViewWhenViewHolderOpened() {
        return true; // default behaviour : when you open the holder the recyclerView will scroll to the holder position.
    }

    public Set<Integer> getExpandableViewsPositions() {
        // Returns the live set rather than a copy, so changes made by the caller affect later
        // binds.
        return mExpandableViewsPositions;

    }

    public void setExpandableViewsPositions(Set<Integer> expandableViewsPositions) {
        this.mExpandableViewsPositions = expandableViewsPositions;
        notifyDataSetChanged();
    }

    @Override
    public void collapsePreviousView(EasyDropDownViewHolder newExpandedView) {
        // In multiple mode nothing is closed and the tracked holder is left unchanged.
        if (!mMultipleExpandableViews) {
            // if mMultipleExpandableViews = false we close the previous view holder
            if (mPreviousExpandedView != null && mPreviousExpandedView != newExpandedView && mPreviousExpandedView.isExpanded()) {
                mPreviousExpandedView.close();
            }
            mPreviousExpandedView = newExpandedView;
        }
    }

    @Override
    public void onOpen(View view, Object itemObj, int position) {
        this.mExpandableViewsPositions.add(position);
        // scrolling to the position of the item just opened.
        if (mDatasource instanceof EasyRecyclerContainerView) {
            if (scrolRecyclerViewWhenViewHolderOpened())
                ((EasyRecyclerContainerView) mDatasource).getRecyclerView().smoothScrollToPosition(position);
        }
    }

    @Override
    public void onClose(View view, Object itemObj, int position) {
        this.mExpandableViewsPositions.remove(position);
    }
}
