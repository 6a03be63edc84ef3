package com.gardenor.core.recycler.adapters;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.core.R;
import com.gardenor.core.ads.nativead.util.EasyNativeAdRecyclerConfiguration;
import com.gardenor.core.ads.nativead.util.SpecificNativeIndex;
import com.gardenor.core.discovery.models.EasyDiscoveryConfig;
import com.gardenor.core.discovery.views.EasyDiscoveryItemView;
import com.gardenor.core.recycler.decorations.PinnedHeaderItemDecoration;
import com.gardenor.core.recycler.interfaces.EasyDatasource;
import com.gardenor.core.recycler.models.DataContainer;
import com.gardenor.core.recycler.models.Section;
import com.gardenor.core.recycler.views.EasyRecyclerContainerView;
import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.primitives.PrimitiveUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter laid out as scrollable headers, then the datasource containers (data, inserts,
 * sections), then at most one error or empty view plus a progress or footer item. getItemCount and
 * getItemViewType must agree on this layout.
 */
public abstract class EasyDefaultAdapter<T, VH extends RecyclerView.ViewHolder> extends EasyAdapter<VH> implements PinnedHeaderItemDecoration.PinnedSectionAdapter {

    /**
     * 0 is never a valid layout resource id, so it means the optional view is off.
     */
    protected static final int NO_LAYOUT_ID = 0;

    private static final int[] DEFAULT_AD_TYPES = new int[]{
            R.id.easy_insert_cell_view_type
    };

    protected LayoutInflater mInflater;

    protected EasyDatasource mDatasource;

    public EasyDefaultAdapter(final Context context, final EasyDatasource datasource) {
        mDatasource = datasource;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Used to shift right all items.
     * <p/>
     * Default is 0.
     *
     * @return the number of scrollable header views.
     */
    @Override
    public int getScrollableHeaderCount() {
        return 0;
    }

    /**
     * Check if a view type equates to a scrollable header view.
     */
    protected boolean isScrollableHeaderViewType(final int viewType) {
        boolean headerViewType = false;
        // Linear scan that calls getScrollableHeaderViewType for each header index. Subclasses
        // giving several headers distinct types must keep those types apart from every other view
        // type.
        for (int ii = 0; ii < this.getScrollableHeaderCount(); ii++) {
            if (this.getScrollableHeaderViewType(ii) == viewType) {
                headerViewType = true;
                break;
            }
        }
        return headerViewType;
    }

    @Override
    public boolean isFullLine(int position) {
        boolean fullLine = true;
        // Headers are always full line
        if (position >= getScrollableHeaderCount()) {
            final int viewType = this.getItemViewType(position);
            fullLine = viewType == R.id.easy_progress_view_type
                    || viewType == R.id.easy_error_view_type
                    || viewType == R.id.easy_section_type
                    || viewType == R.id.easy_discovery_item_view_type
                    || viewType == R.id.easy_empty_view_type
                    || viewType == R.id.easy_footer_view_type;
        }
        return fullLine;
    }

    @Override
    public VH onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View cellView;
        if (this.isScrollableHeaderViewType(viewType)) {
            cellView = this.onCreateScrollableHeaderView(parent, viewType);
        } else if (viewType == R.id.easy_progress_view_type) {
            cellView = mInflater.inflate(this.getProgressLayoutId(), parent, false);
        } else if (viewType == R.id.easy_error_view_type) {
            cellView = mInflater.inflate(this.getErrorLayoutId(), parent, false);
        } else if (viewType == R.id.easy_empty_view_type) {
            cellView = mInflater.inflate(this.getEmptyLayoutId(), parent, false);
        } else if (viewType == R.id.easy_section_type) {
            cellView = mInflater.inflate(this.getSectionLayoutId(), parent, false);
        } else if (viewType == R.id.easy_discovery_item_view_type) {
            //noinspection unchecked
            mDiscoveryItemView.setView(this.onCreateViewHolder(parent, mDiscoveryItemRealViewType).itemView);
            cellView = mDiscoveryItemView;
        } else if (PrimitiveUtil.contains(this.getInsertViewTypes(), viewType)) {
            cellView = this.onCreateInsertView(parent, viewType);
        } else if (viewType == R.id.easy_footer_view_type) {
            cellView = mInflater.inflate(this.getFooterLayoutId(), parent, false);
        } else {
            // Any type not matched above, including custom data types from getDataViewType, goes
            // to onCreateCellView.
            cellView = this.onCreateCellView(parent, viewType);
        }
        return this.onCreateViewHolder(cellView, parent, viewType);
    }

    /**
     * Create scrollable header view.
     * Since no {@link DataContainer} is held for headers,
     * any logic must be handled and parameterized inside the view.
     * <p/>
     * If view type is not handled, a null view will be shown.
     * Default implementation returns null.
     *
     * @return the view of the scrollable header item.
     */
    protected View onCreateScrollableHeaderView(final ViewGroup parent, final int viewType) {
        return null;
    }

    /**
     * Orientation : Horizontal or Vertical.
     *
     * @return the orientation parameterized in the {@link EasyRecyclerContainerView}
     */
    protected int getOrientation() {
        int orientation;

        // Only a datasource that is an EasyRecyclerContainerView can set the orientation. Any
        // other datasource gets a vertical layout.
        if (mDatasource instanceof EasyRecyclerContainerView) {
            EasyRecyclerContainerView recyclerContainerView = (EasyRecyclerContainerView) mDatasource;
            orientation = recyclerContainerView.getRecyclerOrientation();
        } else {
            orientation = RecyclerView.VERTICAL;
        }
        return orientation;
    }

    /**
     * Progress view for this adapter.
     *
     * @return the layout id for progress view.
     */
    @LayoutRes
    protected int getProgressLayoutId() {
        return this.getOrientation() == RecyclerView.HORIZONTAL ? R.layout.easy_fragment_recycler_horizontal_default_progress : R.layout.easy_fragment_recycler_vertical_default_progress;
    }

    /**
     * Error view for this adapter.
     * {@link #NO_LAYOUT_ID} means no error view
     */
    @LayoutRes
    protected int getErrorLayoutId() {
        return NO_LAYOUT_ID;
    }

    @LayoutRes
    protected int getEmptyLayoutId() {
        return NO_LAYOUT_ID;
    }

    @LayoutRes
    protected int getFooterLayoutId() {
        return NO_LAYOUT_ID;
    }

    @LayoutRes
    protected int getSectionLayoutId() {
        return NO_LAYOUT_ID;
    }


    /**
     * Creates the view for insert.
     * Default implementation calls {@link #onCreateCellView}.
     *
     * @param parent   the container of the cell.
     * @param viewType the type of the cell.
     * @return the view that will be used as cell.
     */
    protected View onCreateInsertView(final ViewGroup parent, final int viewType) {
        return this.onCreateCellView(parent, viewType);
    }

    /**
     * Centralize the reload method for Insert.
     * <p/>
     * Must be only called after {@link DataContainer} object was checked for {@link DataContainer#isRealData()}.
     *
     * @param indexToCheck real data index to check.
     */
    private void reloadInsertIfNeeded(final int indexToCheck) {
        // Negative indices mark ad slots dropped by the computation below and are skipped.
        if (indexToCheck >= 0 && mDatasource.shouldLoadInsert(indexToCheck)) {
            mDatasource.loadInsert(indexToCheck);
        }
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        final List<DataContainer> containers = mDatasource.getContainers();
        // Data index counts every container after the headers (data, inserts and sections). The
        // original index from a real DataContainer counts real items only.
        final int dataIndex = position - this.getScrollableHeaderCount();
        if (dataIndex < 0) {
            this.onBindScrollableHeader(holder, position);
        } else {
            final int viewType = this.getItemViewType(position);
            if (viewType == R.id.easy_error_view_type) {
                this.onBindErrorView(holder);
            } else if (viewType == R.id.easy_empty_view_type) {
                this.onBindEmptyView(holder);
            } else if (viewType == R.id.easy_footer_view_type) {
                this.onBindFooterView(holder);
            } else if (viewType == R.id.easy_section_type) {
                this.onBindSection(holder, (Section) containers.get(dataIndex).getData(), position);
            } else if (viewType != R.id.easy_progress_view_type) {
                // All data Cases

                // Get data at position provided
                final DataContainer data = containers.get(dataIndex);

                // Real data (not an insert)
                if (data.isRealData()) {

                    final int realIndex = data.getOriginalIndex();

                    final List<Integer> indexesToRefresh;
                    final EasyNativeAdRecyclerConfiguration adConfiguration = mDatasource.getNativeAdConfiguration();
                    final int adPositionType = adConfiguration.getPositionType();
                    final int loadThreshold = adConfiguration.getLoadThreshold();
                    // Specific positions: each configured index is kept if it falls within
                    // loadThreshold of the current item. Mode 0 counts in container positions
                    // minus the sections before, so sections do not shift the window. Any other
                    // mode counts in real item indices.
                    if (adPositionType == 1 && !IterUtil.isEmpty(adConfiguration.getIndices())) { // Adpositiontype == specific

                        // Get list of sections
                        final SparseArray<Section> sections = mDatasource.getSections();
                        int numberOfSectionsBeforeDataIndex = 0;
                        int numberOfSectionsAfterDataIndex = 0;
                        if (sections != null) {
                            for (int ii = 0; ii < sections.size(); ii++) {
                                if (sections.keyAt(ii) < dataIndex) {
                                    numberOfSectionsBeforeDataIndex++;
                                } else if (sections.keyAt(ii) > dataIndex && sections.keyAt(ii) <= dataIndex + loadThreshold) {
                                    numberOfSectionsAfterDataIndex++;
                                }
                            }
                        }

                        final List<SpecificNativeIndex> listAdIndicesDefined = adConfiguration.getIndices();
                        indexesToRefresh = new ArrayList<>();
                        for (final SpecificNativeIndex adIndex : listAdIndicesDefined) {

                            // Find all special ads aligning the threshold
                            int calculatedLeftBound;
                            int calculatedRightBound;
                            if (adIndex.mode == 0) {
                                // Example: dataIndex 10, 2 sections before, 1 within threshold
                                // after, threshold 3. The window is 5..12.
                                calculatedLeftBound = dataIndex - numberOfSectionsBeforeDataIndex - loadThreshold;
                                calculatedRightBound = dataIndex - numberOfSectionsBeforeDataIndex + numberOfSectionsAfterDataIndex + loadThreshold;
                            } else {
                                calculatedLeftBound = realIndex - loadThreshold;
                                calculatedRightBound = realIndex + loadThreshold;
                            }
                            if (calculatedLeftBound <= adIndex.index && adIndex.index <= calculatedRightBound) {
                                indexesToRefresh.add(adIndex.index);
                            }
                        }
                    } else if (adPositionType == 0 && adConfiguration.getFrequency() >= 1) { // Adpositiontype == modulo

                        final int frequency = adConfiguration.getFrequency();
                        final int offset = adConfiguration.getOffset();

                        int firstAdIndexBefore;
                        int firstAdIndexAfter;
                        if (frequency < 1) {
                            firstAdIndexBefore = -1;
                            firstAdIndexAfter = -1;
                        } else {
                            final int offsetDatasourcePosition = realIndex - offset;
                            // Integer division truncates toward zero, so a realIndex below offset
                            // also gives index 0 and no earlier ad.
                            final int index = offsetDatasourcePosition / frequency;
                            if (index == 0) {
                                firstAdIndexBefore = -1;
                            } else {
                                firstAdIndexBefore = index * frequency - 1 + offset;
                            }

                            // Example: frequency 5, offset 2, realIndex 13. index 2 gives a before
                            // slot of 11 and an after slot of 16.
                            firstAdIndexAfter = index * frequency + frequency - 1 + offset;
                        }
                        // Slots beyond loadThreshold, or past the end of the real data, become -1,
                        // which reloadInsertIfNeeded ignores.
                        if (realIndex - firstAdIndexBefore > loadThreshold) {
                            firstAdIndexBefore = -1;
                        }
                        if (firstAdIndexAfter >= mDatasource.getRealDataSize() || firstAdIndexAfter - realIndex > loadThreshold) {
                            firstAdIndexAfter = -1;
                        }

                        indexesToRefresh = PrimitiveUtil.asList(firstAdIndexBefore, firstAdIndexAfter);
                    } else {
                        indexesToRefresh = null;
                    }

                    // Reload/Synch Insert if necessary
                    if (!IterUtil.isEmpty(indexesToRefresh)) {
                        for (final int index : indexesToRefresh) {
                            this.reloadInsertIfNeeded(index);
                        }
                    }
                }

                // Bind Data
                this.onBindData(holder, data, viewType, dataIndex);
            }
        }
    }

    protected void onBindScrollableHeader(final VH holder, final int position) {

    }

    /**
     * Bind the error view, and add {@link View.OnClickListener} for internal support
     */
    protected void onBindErrorView(final VH holder) {
        // Internal management of retry
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no real data yet a retry restarts from the first page. Otherwise it retries
                // the failed next page.
                if (mDatasource.getRealDataSize() == 0) {
                    mDatasource.loadFirstPage(false);
                } else {
                    mDatasource.loadNextPage();
                }
            }
        });
    }

    protected void onBindEmptyView(final VH holder) {

    }

    protected void onBindFooterView(final VH holder) {
        // Padding is sized only for the library's own padding footer layout. Other footer layouts
        // are left as inflated.
        if (this.getFooterLayoutId() == R.layout.easy_padding_footer) {
            this.onBindFooterPadding(holder);
        }
    }

    protected void onBindFooterPadding(final VH holder) {
        int orientation = this.getOrientation();
        final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (orientation == RecyclerView.HORIZONTAL) {
            // The padding runs along the scroll axis with getFooterSize pixels and fills the cross
            // axis.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = this.getFooterSize();
        } else {
            params.height = this.getFooterSize();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.itemView.setLayoutParams(params);
    }

    @Px
    protected int getFooterSize() {
        return 0;
    }

    /**
     * Bind data view holder.
     * <p/>
     * This method can deal with {@link #onBindInsertData}.
     *
     * @param holder      view holder.
     * @param container   the container encapsuling data
     * @param viewType    the viewtype
     * @param realDataPos the datasource position (real data and inserts)
     * @see #getDataViewType(DataContainer, int)
     * @see #onBindData(RecyclerView.ViewHolder, Object, int, int)
     * @see #onBindInsertData(RecyclerView.ViewHolder, Object, int, int)
     * @see #onBindSection(RecyclerView.ViewHolder, Section, int)
     */
    protected void onBindData(final VH holder, final DataContainer container, final int viewType, final int realDataPos) {
        if (container.isRealData()) {
            // Real data is bound with its original index among real items. Inserts get the
            // container position instead.
            this.onBindData(holder, container.<T>getData(), viewType, container.getOriginalIndex());
        } else {
            this.onBindInsertData(holder, container.getData(), viewType, realDataPos);
        }
    }

    protected void onBindInsertData(final VH holder, final Object insert, final int viewType, final int realDataPos) {

    }

    /**
     * Bind the data and generate the view holder item based on {@link Section} object held.
     * <p/>
     * Default implementation does nothing
     *
     * @param holder   the view holder to bind.
     * @param section  the {@link Section} object.
     * @param position the position of the section.
     * @see #getSectionLayoutId()
     */
    protected void onBindSection(final VH holder, final Section section, final int position) {

    }

    @IdRes
    protected int getScrollableHeaderViewType(final int position) {
        return R.id.easy_scrollable_header_view_type;
    }

    /**
     * Calculate the cell view type of the object at the position, based on {@link DataContainer} object.
     */
    @Override
    public int getItemViewType(final int position) {
        return getItemViewType(position, false);
    }

    private int mDiscoveryItemRealViewType = -1;

    private int getItemViewType(final int position, final boolean ignoreDiscovery) {

        // Resolving the real type first with ignoreDiscovery=true stops the recursion. The stored
        // type is read in onCreateViewHolder, so the two calls must stay in that order.
        if (!ignoreDiscovery && includesDiscovery(position) && mDiscoveryItemView != null) {
            // Special case for discovery
            mDiscoveryItemRealViewType = this.getItemViewType(position, true);
            return R.id.easy_discovery_item_view_type;
        }

        final List<DataContainer> containers = mDatasource.getContainers();
        // Check header count
        final int headerCount = this.getScrollableHeaderCount();
        // Check data size
        final int dataSize = containers == null ? 0 : containers.size();

        if (position < headerCount) {
            return this.getScrollableHeaderViewType(position);
        } else if (position < headerCount + dataSize && containers != null) { // great position, it is data or section
            final int dataIndex = position - headerCount;
            final DataContainer data = containers.get(dataIndex);
            if (data.isSection()) {
                return R.id.easy_section_type;
            } else {
                return this.getDataViewType(data, dataIndex);
            }
        } else { // After the data: error, empty, progress or footer
            final int datasourcePosition = position - headerCount - dataSize;
            final boolean loadingView;
            // Progress is shown only after real data exists and more pages remain. During the
            // first load no progress item is produced.
            if (mDatasource.getRealDataSize() > 0 && mDatasource.hasNextPage()) {
                loadingView = true;
            } else {
                loadingView = false;
            }
            final boolean errorView;
            if (mDatasource.isInError() && this.getErrorLayoutId() != NO_LAYOUT_ID) {
                errorView = true;
            } else {
                // An error view must exists to be shown
                errorView = false;
            }
            final boolean emptyView;
            if (IterUtil.isEmpty(containers) && this.getEmptyLayoutId() != NO_LAYOUT_ID) {
                emptyView = true;
            } else {
                // An empty view must exists to be shown
                emptyView = false;
            }

            if (datasourcePosition == 0) {
                // Priority at the first position after the data is error, then empty, then
                // progress, then footer. Each later position shows progress or footer only.
                return errorView ? R.id.easy_error_view_type : emptyView ? R.id.easy_empty_view_type : loadingView ? R.id.easy_progress_view_type : R.id.easy_footer_view_type;
            } else {
                return loadingView ? R.id.easy_progress_view_type : R.id.easy_footer_view_type;
            }
        }
    }

    /**
     * Get the view type from the container.
     *
     * @param container the container encapsulating the data.
     * @param position  the datasource position.
     * @return the view type of the item.
     * @see #getInsertViewType(Object, int)
     * @see #getDataViewType(Object, int)
     */
    protected int getDataViewType(final DataContainer container, final int position) {
        return container.isRealData() ? getDataViewType(container.<T>getData(), container.getOriginalIndex()) : getInsertViewType(container.getData(), position);
    }

    /**
     * Get the view type from the real object.
     *
     * @param item  the real item.
     * @param index the data index position.
     * @return the view type of the item.
     */
    protected int getDataViewType(final T item, final int index) {
        return R.id.easy_default_cell_view_type;
    }

    /**
     * Get the view type of the insert.
     *
     * @param insert   the insert object.
     * @param position the datasource position (real and inserts)
     * @return the view type of the insert.
     * @see #getInsertViewTypes()
     */
    protected int getInsertViewType(final Object insert, final int position) {
        return R.id.easy_insert_cell_view_type;
    }

    /**
     * View types used in {@link #onCreateViewHolder(ViewGroup, int)} to check whether {@link #onCreateInsertView(ViewGroup, int)} shall be used.
     */
    protected int[] getInsertViewTypes() {
        return DEFAULT_AD_TYPES;
    }

    /**
     * Total number of items the adapter sees.
     * <p/>
     * {@link #isScrollableHeaderViewType(int)} are naturally shown and shifts the set.
     * <p/>
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} provides {@link RecyclerView.ViewHolder} to fill scrollable headers.
     *
     * @return count of {@link DataContainer}, {@link #getScrollableHeaderCount()} and footer items.
     */
    @Override
    public int getItemCount() {
        final List<DataContainer> containers = mDatasource.getContainers();
        // Check header count
        final int headerCount = this.getScrollableHeaderCount();
        // Check data size
        final int dataSize = IterUtil.isEmpty(containers) ? 0 : containers.size();
        int footerSize = 0;
        // Must match getItemViewType: one progress-or-footer slot, plus one slot when an empty or
        // error view applies. && binds tighter than ||, so each layout check goes with its own
        // condition.
        if (mDatasource.getRealDataSize() > 0 && mDatasource.hasNextPage()) {
            // Add progress item
            footerSize++;
        } else {
            // A footer is only added if a footer layout is defined.
            if (this.getFooterLayoutId() != NO_LAYOUT_ID) {
                // Add footer item
                footerSize++;
            }
        }
        if (dataSize == 0 && this.getEmptyLayoutId() != NO_LAYOUT_ID || mDatasource.isInError() && this.getErrorLayoutId() != NO_LAYOUT_ID) {
            // Add empty view / Error view
            footerSize++;
        }

        return headerCount + dataSize + footerSize;
    }

    @NonNull
    protected abstract View onCreateCellView(ViewGroup parent, int viewType);

    @NonNull
    protected abstract VH onCreateViewHolder(View view, ViewGroup parent, int viewType);

    protected abstract void onBindData(VH holder, T data, int viewType, int position);

    protected boolean headerIncludesDiscovery(final int headerIndex) {
        return false;
    }

    protected boolean dataIncludesDiscovery(final DataContainer container, final int position) {
        return false;
    }

    private boolean includesDiscovery(final int position) {
        if (position < this.getScrollableHeaderCount()) {
            return headerIncludesDiscovery(position);
        } else {
            final int dataIndex = position - this.getScrollableHeaderCount();
            final List<DataContainer> containers = mDatasource.getContainers();
            // Positions in the trailing footer area never hold discovery.
            return containers != null && dataIndex < containers.size() && dataIncludesDiscovery(containers.get(dataIndex), dataIndex);
        }
    }

    private EasyDiscoveryItemView mDiscoveryItemView;

    public EasyDiscoveryItemView getDiscoveryItemView() {
        return mDiscoveryItemView;
    }

    @Override
    public void setDiscoveryConfig(final Context context, final EasyDiscoveryConfig config) {
        // The discovery view is created once and reused. Later configs only update it.
        if (mDiscoveryItemView == null) {
            mDiscoveryItemView = new EasyDiscoveryItemView(context);
        }
        mDiscoveryItemView.setConfig(config);
    }

    private boolean mIsDiscoveryItemVisible = false;

    public boolean isDiscoveryItemVisible() {
        return mIsDiscoveryItemVisible;
    }


    @Override
    public void onViewAttachedToWindow(VH holder) {
        if (holder.itemView instanceof EasyDiscoveryItemView) {
            // Set on attach and cleared on detach of the single discovery view, so it shows
            // whether that view is on screen.
            mIsDiscoveryItemVisible = true;
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        if (holder.itemView instanceof EasyDiscoveryItemView) {
            mIsDiscoveryItemVisible = false;
        }
        super.onViewDetachedFromWindow(holder);
    }
}
