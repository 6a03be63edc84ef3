/*
 * Source the recycler adapters read from: a list of DataContainer rows, sections keyed by integer,
 * first and next page loading with a next-page check, an error flag, a real-data size, a non-null
 * native ad configuration, and insert loading.
 */
package com.gardenor.core.recycler.interfaces;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.gardenor.core.ads.nativead.util.EasyNativeAdRecyclerConfiguration;
import com.gardenor.core.recycler.models.DataContainer;
import com.gardenor.core.recycler.models.Section;

import java.util.List;

public interface EasyDatasource {
    List<DataContainer> getContainers();
    SparseArray<Section> getSections();
    boolean hasNextPage();
    void loadFirstPage(boolean showPb);
    void loadNextPage();
    int getRealDataSize();
    boolean isInError();
    @NonNull EasyNativeAdRecyclerConfiguration getNativeAdConfiguration();
    boolean shouldLoadInsert(int currentRealItemCount);
    void loadInsert(int position);
}
