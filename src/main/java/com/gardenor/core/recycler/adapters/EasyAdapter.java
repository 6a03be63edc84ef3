package com.gardenor.core.recycler.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.gardenor.core.discovery.models.EasyDiscoveryConfig;
import com.gardenor.core.recycler.decorations.PinnedHeaderItemDecoration;

/**
 * Base adapter whose layout managers need to know which positions span a full line. The pinned
 * header decoration reads getPinnedViewType.
 */
public abstract class EasyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements PinnedHeaderItemDecoration.PinnedSectionAdapter {

    /**
     * Can be used so as to pin section type.
     */
    @Override
    public int getPinnedViewType() {
        // 0 is never returned by the adapter's own view types, which are resource ids, so by
        // default nothing is pinned.
        return 0;
    }

    /**
     * Number of scrollable header views.
     * <p/>
     * Scrollable header view is differentiated from the insert views by the fact that no
     * {@link com.gardenor.core.recycler.models.DataContainer} is held.
     */
    public abstract int getScrollableHeaderCount();

    /**
     * Position is the adapter position, scrollable headers included.
     */
    public abstract boolean isFullLine(int position);

    /**
     * Set the discovery config
     *
     * @param context context
     * @param config  the config
     */
    public abstract void setDiscoveryConfig(Context context, EasyDiscoveryConfig config);
}
