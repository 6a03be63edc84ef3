/*
 * Static default behaviour for a paged list screen backed by a RecyclerView, where every step
 * calls back through the Delegate rather than calling another static method directly, so a host
 * can replace one step and the others pick that up. Page loading runs loadFirstPage or
 * loadNextPage, then requestPage, then onPageLoaded. onPageLoaded stores the data and calls
 * processData, which flattens sections, items and inserts (native ads) into the DataContainer list
 * the adapter shows. It then notifies the adapter. Inserts run loadInsert, then requestInsert,
 * then onInsertLoaded, which splices the ad into that same list. A banner, when enabled, takes
 * adapter position 0, so adapter positions are the scrollable header count plus the container
 * index.
 */
package com.gardenor.core.recycler.delegates;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gardenor.core.R;
import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.appnexus.models.EasyAppNexusArgs;
import com.gardenor.core.ads.interfaces.EasyBannerListener;
import com.gardenor.core.ads.mediation.adapters.EasyMediationNativeAdAdapter;
import com.gardenor.core.ads.mediation.models.EasyNativeAdMediationArgs;
import com.gardenor.core.ads.mediation.views.EasyMediationBannerContainer;
import com.gardenor.core.ads.nativead.adapters.EasyNativeAdAdapter;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;
import com.gardenor.core.ads.nativead.util.EasyNativeAdRecyclerConfiguration;
import com.gardenor.core.ads.nativead.util.SpecificNativeIndex;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.views.EasySASBannerView;
import com.gardenor.core.ads.views.EasyBannerContainer;
import com.gardenor.core.progress.EasyLoadingDelegate;
import com.gardenor.core.recycler.adapters.EasyAdapter;
import com.gardenor.core.recycler.listeners.EndlessRecyclerOnScrollListener;
import com.gardenor.core.recycler.models.DataContainer;
import com.gardenor.core.recycler.models.Section;
import com.gardenor.core.recycler.views.EasyRecyclerView;
import com.gardenor.util.collection.IterUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds no state of its own; data, sections, containers, inserts and their loading and reload
 * flags all live behind the Delegate passed in.
 */
public final class EasyRecyclerContainerDefaultImpl {
    @LayoutRes
    public static int getLayoutId(Delegate delegate) {
        // Any orientation other than LinearLayoutManager.VERTICAL selects the horizontal layout.
        return delegate.getRecyclerOrientation() == LinearLayoutManager.VERTICAL ? R.layout.easy_fragment_recycler_vertical
                                                             : R.layout.easy_fragment_recycler_horizontal;
    }

    @Orientation
    public static int getRecyclerOrientation() {
        return LinearLayoutManager.VERTICAL;
    }

    public static RecyclerView.ItemAnimator createItemAnimator() {
        return new DefaultItemAnimator();
    }

    /**
     * The default supplies no decoration and returns null.
     */
    public static RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    /**
     * Number of items from the end at which the endless scroll listener built below may ask for
     * the next page.
     */
    public static int getPreloadThreshold() {
        return 5;
    }

    public static EndlessRecyclerOnScrollListener createEndlessRecyclerOnScrollListener(final Delegate<?> delegate, LinearLayoutManager layoutManager) {
        return new EndlessRecyclerOnScrollListener(layoutManager, getPreloadThreshold()) {
            @Override
            protected boolean canLoadMore(RecyclerView view) {
                // Every condition must hold. The empty-containers check stops paging before the
                // first page has been processed, and the isLoading check stops a second request
                // while one is in flight.
                return delegate.isPageable() && delegate.hasNextPage() && !delegate.isLoading() && !IterUtil.isEmpty(delegate.getContainers()) && super.canLoadMore(view);
            }

            @Override
            public void loadMore() {
                // Goes through the delegate so an overridden loadNextPage is the one used.
                delegate.loadNextPage();
            }
        };
    }

    public static View getFixedHeader() {
        return null;
    }

    public static RecyclerView.LayoutManager createLayoutManager(Context context, final Delegate delegate) {
        LinearLayoutManager layoutManager;
        // One column uses a plain linear manager, and only that branch applies the initial
        // prefetch count. Any other count uses a grid.
        if (delegate.getNbColumns() == 1) {
            layoutManager = new LinearLayoutManager(context, delegate.getRecyclerOrientation(), delegate.isReverseLayout());
            layoutManager.setInitialPrefetchItemCount(delegate.getInitialItemPrefetchCount());
        } else {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, delegate.getNbColumns(),
                                                                              delegate.getRecyclerOrientation(),
                                                                              delegate.isReverseLayout());
            layoutManager = gridLayoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Looks the adapter up at layout time rather than capturing it, so the adapter
                    // may be attached after this manager is built. With 3 columns, a full-line row
                    // spans 3 and every other row spans 1.
                    return delegate.getAdapter().isFullLine(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
        return layoutManager;
    }

    public static boolean isReverseLayout() {
        return false;
    }

    @NonNull
    public static View[] viewsToHideDuringLoading(Delegate delegate) {
        // Only the recycler itself is hidden while loading.
        return new View[]{delegate.getRecyclerView()};
    }

    public static boolean showProgressOnLoading(Delegate delegate) {
        // The progress indicator is used only when a progress bar exists.
        return delegate.getProgressBar() != null;
    }

    public static boolean isSwipeRefreshing(Delegate delegate) {
        // Guards against a layout that has no swipe-refresh view.
        return delegate.getSwipeRefreshLayout() != null && delegate.getSwipeRefreshLayout().isRefreshing();
    }

    public static void onGlobalLoadStarted(Delegate delegate) {
        // When pull-to-refresh already shows its own spinner, the global progress indicator is not
        // started as well.
        if (!delegate.isSwipeRefreshing() && delegate.showProgressOnLoading()) {
            delegate.startLoading(true);
        }
    }

    public static void onGlobalLoadFinished(Delegate delegate) {
        // Mirrors onGlobalLoadStarted: a swipe refresh is ended on its own view, otherwise the
        // progress indicator started there is stopped.
        if (delegate.isSwipeRefreshing()) {
            delegate.getSwipeRefreshLayout().setRefreshing(false);
        } else if (delegate.showProgressOnLoading()) {
            delegate.stopLoading(true);
        }
    }

    public static void loadFirstPage(Delegate delegate, boolean forceReload) {
        // The force flag is stored before requestPage so that onPageLoaded can read it and choose
        // a full reload. Setting loading true blocks the endless listener while the request runs.
        delegate.setForceReload(forceReload);
        delegate.setLoading(true);
        delegate.onGlobalLoadStarted();
        delegate.requestPage(forceReload);
    }

    public static void loadNextPage(Delegate delegate) {
        // Unlike the first page, this shows no global loading indicator and never forces a reload.
        delegate.setLoading(true);
        delegate.requestPage(false);
    }

    public static <T extends Parcelable> List<T> filterData(Delegate<T> delegate, List<? extends T> data) {
        // A null input gives null. Otherwise the result is a new list, in the original order,
        // holding only the elements canDisplayElement accepts; the input list is left as it was.
        List<T> filteredData = null;
        if (data != null) {
            filteredData = new ArrayList<>(data.size());
            for (T element : data) {
                if (delegate.canDisplayElement(element)) {
                    filteredData.add(element);
                }
            }
        }
        return filteredData;
    }

    @UiThread
    public static <T extends Parcelable> void onPageLoaded(Delegate<T> delegate, List<? extends T> data) {
        delegate.setLoading(false);
        delegate.setInError(false);
        // A full reload is chosen when a reload was forced or when no data is held yet. Otherwise
        // the page is appended.
        boolean fullReload = delegate.isForceReload() || delegate.getData() == null || delegate.getData().isEmpty();

        if (fullReload) {
            // Stops any fling before jumping to the top, and a full reload also fetches the banner
            // again.
            delegate.getRecyclerView().stopScroll();
            delegate.getRecyclerView().scrollToPosition(0);
            delegate.loadBanner();
        }

        // Read before the data changes. The last adapter row is taken to be the progress row that
        // the appended page replaces.
        int oldProgressPosition = delegate.getAdapter().getItemCount() - 1;

        if (fullReload) {
            // The cast hands over the caller's list object itself. Later pages are appended with
            // addAll to whatever getData then returns.
            delegate.setData((List<T>) data);
        } else {
            // Appending needs a non-null page; addAll throws on null.
            delegate.getData().addAll(data);
        }

        // The containers must be rebuilt after the data changes and before the adapter is
        // notified, or the adapter would report stale counts.
        delegate.processData();

        if (fullReload) {
            delegate.getAdapter().notifyDataSetChanged();
            delegate.onGlobalLoadFinished();
        } else {
            // The adapter count already includes a progress row only when a next page remains, so
            // the new end is the full item count.
            int newCount = delegate.getAdapter().getItemCount();
            // Worked example: 21 rows before (1 banner, 19 items, 1 progress row) gives
            // oldProgressPosition 20. If the count is now 41, row 20 is removed and 21 rows are
            // inserted from 20.
            delegate.getAdapter().notifyItemRemoved(oldProgressPosition);
            delegate.getAdapter().notifyItemRangeInserted(oldProgressPosition, newCount - oldProgressPosition);
        }
        // Cleared only after processing, so later appended pages are not treated as full reloads.
        delegate.setForceReload(false);

        if (delegate.getEndlessRecyclerOnScrollListener() != null) {
            // Posted to the current thread's looper so the check runs after the layout caused by
            // the notifications above. The listener can then ask for another page without waiting
            // for the user to scroll.
            new Handler(Looper.myLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.getEndlessRecyclerOnScrollListener().checkLoadMore(delegate.getRecyclerView());
                }
            });
        }
    }

    @UiThread
    public static <T extends Parcelable> void onPageLoaded(Delegate<T> delegate, LinkedHashMap<Section, List<T>> data) {
        // Section keys are absolute indexes into the whole data list: the size of the data already
        // held plus the items already flattened from this page. Example: 10 items held, section A
        // with 3 items and B with 2 gives A at 10, B at 13, and 5 items passed on. LinkedHashMap
        // keeps the sections in insertion order.
        List<T> effectiveData = new ArrayList<>();
        SparseArray<Section> sections = delegate.getSections();
        // The section map is created lazily and shared through the delegate, so sections from
        // earlier pages stay registered.
        if (sections == null) {
            sections = new SparseArray<>();
            delegate.setSections(sections);
        }
        for (Section section : data.keySet()) {
            sections.put((delegate.getData() == null ? 0 : delegate.getData().size()) + effectiveData.size(), section);
            effectiveData.addAll(data.get(section));
        }
        delegate.onPageLoaded(effectiveData);
    }

    public static boolean isRecyclerInLayoutPass(EasyRecyclerView recyclerView) {
        if (recyclerView != null) {
            // RecyclerView.isInLayout exists only from API 18, so older devices check
            // isComputingLayout alone. A null recycler counts as not in layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return recyclerView.isComputingLayout() || recyclerView.isInLayout();
            } else {
                return recyclerView.isComputingLayout();
            }
        }
        return false;
    }

    public static void doOutOfLayoutPass(final EasyRecyclerView recyclerView, final Runnable action) {
        // While a layout pass is running, changing the adapter is not allowed. The action is
        // reposted to the main looper and checked again each time until the pass is over, then it
        // runs. With a null recycler it runs at once.
        if (isRecyclerInLayoutPass(recyclerView)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doOutOfLayoutPass(recyclerView, action);
                }
            });
        } else {
            action.run();
        }
    }

    public static int getAdapterIndex(EasyAdapter adapter, List<DataContainer> containers, DataContainer container) {
        // Adds the scrollable header offset to the container's position; a null adapter means no
        // offset. Example: one banner header and a container at index 4 give 5. A container not in
        // the list gives indexOf -1, so with one header the result is 0.
        return (adapter == null ? 0 : adapter.getScrollableHeaderCount()) + containers.indexOf(container);
    }

    public static int[] getAdapterIndexes(EasyAdapter adapter, List<DataContainer> containers, DataContainer container, DataContainer... otherContainers) {
        int[] realIndexes;
        // A null varargs array yields just the first index. Otherwise slot 0 holds the main
        // container and the rest follow in argument order, so an empty varargs also yields one
        // index.
        if (otherContainers == null) {
            realIndexes = new int[]{getAdapterIndex(adapter, containers, container)};
        } else {
            realIndexes = new int[otherContainers.length + 1];
            for (int i = 0; i < realIndexes.length; i++) {
                realIndexes[i] = getAdapterIndex(adapter, containers, i == 0 ? container : otherContainers[i - 1]);
            }
        }

        return realIndexes;
    }

    @UiThread
    public static void onError(Delegate delegate) {
        // The global indicator is finished first so a failed first load does not leave a spinner
        // running.
        delegate.onGlobalLoadFinished();

        delegate.setLoading(false);
        // The error state is entered and the adapter refreshed only once, and not during a forced
        // reload. Repeated failures therefore do not notify the adapter again.
        if(!delegate.isForceReload() && !delegate.isInError()) {
            delegate.setInError(true);
            delegate.getAdapter().notifyDataSetChanged();
        }
    }

    public static boolean hasNextPage(Delegate delegate) {
        // An error stops paging until setInError(false), which onPageLoaded does on the next
        // successful page.
        return !delegate.isInError() && delegate.isPageable();
    }

    // Overridden by containers
    public static <T extends Parcelable> List<DataContainer> expandItem(T item, int position) {
        // The default maps each item to one container tagged with its index in the filtered list.
        return Collections.singletonList(new DataContainer(item, position));
    }

    // Overridden by containers
    public static <T extends Parcelable> int correspondingContainersCount(T item, int position) {
        // Matches the one-container-per-item default of expandItem.
        return 1;
    }

    public static <T extends Parcelable> void processData(Delegate<T> delegate) {
        // The container list is rebuilt from nothing on every call, and the new list is handed to
        // the delegate before it is filled.
        List<DataContainer> containers = new ArrayList<>();
        delegate.setContainers(containers);

        SparseArray<Object> inserts = delegate.getInserts();
        final EasyNativeAdRecyclerConfiguration configuration = delegate.getNativeAdConfiguration();
        // Position type 0 puts the insert keyed by an item's index after that item. Type 1 reads a
        // mode per insert: mode 0 means an absolute content position, mode 1 means after the item.
        // Any other type adds no inserts here.
        int insertType = configuration.getPositionType();

        if (delegate.getData() != null) {
            List<? extends T> filteredData = delegate.filterData(delegate.getData());
            // Holds the type-1, mode-0 inserts to be placed at absolute positions. It stays null
            // when there are no inserts.
            SparseArray<Object> absoluteInserts = inserts == null ? null : new SparseArray<>(inserts.size());
            if (insertType == 1 && inserts != null) {
                for (int i = 0; i < inserts.size(); i++) {
                    // SparseIntArray.get returns 0 for a missing key, so an insert with no
                    // recorded mode is treated as absolute.
                    if (delegate.getInsertPositionModesSparse().get(inserts.keyAt(i)) == 0) {
                        absoluteInserts.put(inserts.keyAt(i), inserts.valueAt(i));
                    }
                }
            }
            int nbAddedSections = 0;

            for (int i = 0; i < filteredData.size(); i++) {
                // Sections are looked up by the item's index in the filtered list, and the section
                // header goes before that item.
                if (delegate.getSections() != null) {
                    Section section = delegate.getSections().get(i);
                    if (section != null) {
                        containers.add(new DataContainer(section));
                        nbAddedSections++;
                    }
                }

                if (insertType == 1 && absoluteInserts != null && absoluteInserts.size() > 0) {
                    // The position counts containers minus section headers, so absolute positions
                    // ignore headers. Example: with no sections and items 0 and 1 added, position
                    // 2 is checked. An insert keyed 2 is added, then position 3 is checked, so
                    // consecutive keys are all filled. The check runs only before an item, so a
                    // position reached only after the last item gets no insert here.
                    int newPosition = containers.size() - nbAddedSections;
                    while (absoluteInserts.get(newPosition) != null) {
                        containers.add(new DataContainer(absoluteInserts.get(newPosition), newPosition, false));
                        newPosition = containers.size() - nbAddedSections;
                    }
                }
                // Every container the delegate expands the item into is added, so one item may
                // take several rows.
                List<DataContainer> correspondingItems = delegate.expandItem(filteredData.get(i), i);
                containers.addAll(correspondingItems);

                // Mode 1 has to be recorded explicitly, since a missing mode reads as 0. The
                // insert follows the item's containers.
                if (insertType == 1 && inserts != null && delegate.getInsertPositionModesSparse().get(i) == 1 && inserts.get(i) != null) {
                    containers.add(new DataContainer(inserts.get(i)));
                }
                // For type 0, each insert keyed by an item index follows that item.
                if (insertType == 0 && inserts != null && inserts.get(i) != null) {
                    containers.add(new DataContainer(inserts.get(i)));
                }
            }
        }
    }

    public static EasyNativeAdAdapter createNativeAdAdapter(Delegate<?> delegate, EasyNativeAdRecyclerConfiguration nativeAdRecyclerConfiguration) {
        // A null configuration gives no adapter. Otherwise a mediation adapter is built for the
        // configured response class.
        return nativeAdRecyclerConfiguration == null ? null : new EasyMediationNativeAdAdapter(delegate.getContext(), nativeAdRecyclerConfiguration.getSmartResponseClass());
    }

    public static EasyNativeAdRecyclerConfiguration createNativeAdConfiguration() {
        return EasyNativeAdRecyclerConfiguration.NONE;
    }

    /**
     * A negative index never loads. Otherwise it loads when no insert is stored or the delegate
     * asks for a reload, and only when no load for that index is in flight; a missing loading flag
     * reads as false.
     */
    public static <T extends Parcelable> boolean shouldLoadInsert(Delegate<T> delegate, int targetIndex) {
        return (targetIndex >= 0 && (delegate.getInserts().get(targetIndex) == null || delegate.shouldReloadInsert(delegate.getInserts().get(targetIndex), targetIndex)) && !delegate.getInsertsLoading().get(targetIndex));
    }

    public static boolean shouldReloadInsert(Delegate delegate, int targetIndex) {
        // A null reload map means nothing is flagged for reload.
        return (delegate.getInsertsNeedReload() != null && delegate.getInsertsNeedReload().get(targetIndex));
    }

    public static <T extends Parcelable> void reloadInserts(final Delegate<T> delegate) {
        final EasyNativeAdRecyclerConfiguration configuration = delegate.getNativeAdConfiguration();
        final int insertType = configuration.getPositionType();

        // Skipped without a recycler and for position type 2. The work runs outside a layout pass
        // because loads started here can end up changing the adapter.
        if (delegate.getRecyclerView() != null && insertType != 2) {
            doOutOfLayoutPass(delegate.getRecyclerView(),
                              new Runnable() {
                                  @Override
                                  public void run() {
                                      if (delegate.getInserts() != null) {
                                          // Only linear or grid managers report a visible range.
                                          // With any other manager both stay -1, nothing counts as
                                          // near, and every loaded insert is only flagged for
                                          // reload.
                                          int firstVisiblePosition = -1;
                                          int lastVisiblePosition = -1;
                                          if (delegate.getLayoutManager() instanceof LinearLayoutManager) {
                                              LinearLayoutManager layoutManager = (LinearLayoutManager) delegate.getLayoutManager();
                                              firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                                              lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                                          }
                                          List<DataContainer> containers = delegate.getContainers();
                                          SparseArray<Object> inserts = delegate.getInserts();
                                          int loadThreshold = configuration.getLoadThreshold();

                                          List<Integer> visibleOrNearInsertsIndexes = new ArrayList<>();
                                          if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0 && containers != null) {
                                              // The search window is the visible range widened by
                                              // the load threshold and clamped to the container
                                              // list. Example: visible 10 to 15 with threshold 3
                                              // gives 7 to 18.
                                              int searchStart = Math.max(firstVisiblePosition - loadThreshold, 0);
                                              int searchEnd = Math.min(lastVisiblePosition + loadThreshold, containers.size() - 1);
                                              for (int i = searchStart; i <= searchEnd; i++) {
                                                  DataContainer container = containers.get(i);
                                                  int originalIndex = container.getOriginalIndex();
                                                  // In absolute mode the container itself is the
                                                  // insert: not real data, and holding the very object
                                                  // stored for its index. In the other modes a real
                                                  // item whose index has a stored insert counts,
                                                  // because its insert follows it.
                                                  boolean isInsert =
                                                          insertType == 1 && delegate.getInsertPositionModesSparse().get(originalIndex) == 0 ?
                                                          !container.isRealData() && inserts.get(originalIndex) == container.getData() : container.isRealData() && inserts.get(originalIndex) != null;

                                                  if (isInsert) {
                                                      if ((i < firstVisiblePosition && firstVisiblePosition - i <= loadThreshold) || (i > lastVisiblePosition && i - lastVisiblePosition <= loadThreshold) || (i >= firstVisiblePosition && i <= lastVisiblePosition)) {
                                                          visibleOrNearInsertsIndexes.add(originalIndex);
                                                      }
                                                  }
                                              }
                                          }
                                          List<Integer> insertsToReloadDirectly = new ArrayList<>();
                                          List<Integer> insertsToMarkObsolete = new ArrayList<>();
                                          int targetIndex;
                                          for (int i = 0; i < inserts.size(); i++) {
                                              targetIndex = inserts.keyAt(i);
                                              // Only inserts that are already loaded and not
                                              // currently loading are considered. Those near the
                                              // screen reload now, and the rest are flagged so
                                              // shouldLoadInsert lets them reload later.
                                              if (!delegate.getInsertsLoading().get(targetIndex) && inserts.valueAt(i) != null) {
                                                  if (visibleOrNearInsertsIndexes.contains(targetIndex)) {
                                                      insertsToReloadDirectly.add(targetIndex);
                                                  } else {
                                                      insertsToMarkObsolete.add(targetIndex);
                                                  }
                                              }
                                          }
                                          for (int insertIndex : insertsToReloadDirectly) {
                                              delegate.loadInsert(insertIndex);
                                          }
                                          for (int insertIndex : insertsToMarkObsolete) {
                                              delegate.getInsertsNeedReload().put(insertIndex, true);
                                          }
                                      }
                                  }
                              });
        }
    }

    public static void loadInsert(Delegate delegate, int targetIndex) {
        // The loading flag is set before the request so shouldLoadInsert refuses duplicate
        // requests while this one is in flight.
        delegate.getInsertsLoading().put(targetIndex, true);
        delegate.requestInsert(targetIndex);
    }

    public static void requestInsert(final Delegate delegate, final int targetIndex) {
        final EasyNativeAdRecyclerConfiguration configuration = delegate.getNativeAdConfiguration();

        // Only a mediation adapter with native ads enabled and a position type other than 2
        // fetches an ad. Every other case clears the flags at once through onNoInsertToAdd.
        if (delegate.hasNativeAds() && configuration.getPositionType() != 2 && delegate.getNativeAdAdapter() != null &&
            delegate.getNativeAdAdapter() instanceof EasyMediationNativeAdAdapter) {
            EasyMediationNativeAdAdapter nativeAdAdapter = (EasyMediationNativeAdAdapter) delegate.getNativeAdAdapter();
            EasyNativeAdMediationArgs mediationArgs = new EasyNativeAdMediationArgs(configuration.getSmartArgs(), configuration.getAdMobArgs());
            nativeAdAdapter.loadNativeAd(mediationArgs, new EasyNativeAdListener<Object>() {
                @Override
                public void onNativeAdLoaded(Object nativeAdObject) {
                    delegate.onInsertLoaded(nativeAdObject, targetIndex);
                }

                @Override
                public void onNativeAdFailed(String id, Exception error) {
                    // A failure clears only the loading flag. Any previously stored insert and its
                    // reload flag stay as they were.
                    delegate.getInsertsLoading().put(targetIndex, false);
                    delegate.onNativeAdError(id, error);
                }

                @Override
                public void onNoNativeToLoad() {
                    delegate.onNoInsertToAdd(targetIndex);
                }

            });
        } else {
            delegate.onNoInsertToAdd(targetIndex);
        }
    }

    @UiThread
    public static <T extends Parcelable> void onInsertLoaded(Delegate<T> delegate, Object insert, int targetIndex) {
        EasyNativeAdRecyclerConfiguration configuration = delegate.getNativeAdConfiguration();
        int insertType = configuration.getPositionType();
        List<SpecificNativeIndex> singleNativeIndices = configuration.getIndices();

        // Both flags are cleared and the insert is stored first, so a later processData places it
        // even if no matching container is found below.
        delegate.getInsertsLoading().put(targetIndex, false);
        delegate.getInsertsNeedReload().put(targetIndex, false);
        delegate.getInserts().put(targetIndex, insert);

        if (insertType == 1) {
            SpecificNativeIndex nativeIndex = null;
            // The first configured index equal to the target supplies the mode recorded for it.
            for (int i = 0; i < singleNativeIndices.size(); i++) {
                SpecificNativeIndex cIndex = singleNativeIndices.get(i);
                if (cIndex.index == targetIndex) {
                    nativeIndex = cIndex;
                    break;
                }
            }
            if (nativeIndex != null) {
                delegate.getInsertPositionModesSparse().put(targetIndex, nativeIndex.mode);
            }
        }

        int replaceIndex = -1;
        int addIndex = -1;
        DataContainer insertContainer = null;
        List<DataContainer> containers = delegate.getContainers();

        if (delegate.getAdapter() != null && containers != null) {
            int headerCount = delegate.getAdapter().getScrollableHeaderCount();
            int sectionsOffset = 0;
            for (int i = 0; i < containers.size(); i++) {
                DataContainer c = containers.get(i);
                int originalIndex = c.getOriginalIndex();
                // For an absolute insert, section headers are counted as the list is walked. An
                // existing placeholder with this index is replaced; otherwise the ad is added
                // where the count of non-section containers reaches the target.
                if (insertType == 1 && delegate.getInsertPositionModesSparse().get(targetIndex) == 0) {
                    if (c.isSection()) {
                        sectionsOffset++;
                    } else {
                        if (!c.isRealData() && originalIndex == targetIndex) {
                            replaceIndex = i;
                            break;
                        }
                        if (i - sectionsOffset == targetIndex) {
                            addIndex = i;
                            insertContainer = new DataContainer(insert, targetIndex, false);
                            break;
                        }
                    }
                } else if (c.isRealData() && c.getOriginalIndex() == targetIndex) {
                    // For an after-item insert, a non-real, non-section container right after the
                    // item is replaced; otherwise a new container is added there. Example: item at
                    // container 4 with one banner header gives insertion at 5 and
                    // notifyItemInserted(6).
                    int insertPosition = i + 1;
                    if (insertPosition < containers.size() && !containers.get(insertPosition).isRealData() && !containers.get(insertPosition).isSection()) {
                        replaceIndex = insertPosition;
                    } else {
                        addIndex = insertPosition;
                        insertContainer = new DataContainer(insert);
                    }
                    break;
                }
            }
            // When neither a replacement nor an insertion point was found, the containers and
            // adapter are left unchanged.
            if (replaceIndex >= 0) {
                containers.get(replaceIndex).setData(insert);
                delegate.getAdapter().notifyItemChanged(replaceIndex + headerCount);
            } else if (addIndex >= 0) {
                containers.add(addIndex, insertContainer);
                delegate.getAdapter().notifyItemInserted(addIndex + headerCount);
            }
        }
    }

    public static void onNoInsertToAdd(Delegate delegate, int targetIndex) {
        // Clears both flags but leaves any insert already stored.
        delegate.getInsertsLoading().put(targetIndex, false);
        delegate.getInsertsNeedReload().put(targetIndex, false);
    }

    public static void loadBanner(final Delegate<?> delegate) {
        // Does nothing without a banner or a banner container. Callbacks are passed through to the
        // delegate, and the arguments for all three networks go to the container together.
        if (delegate.hasBanner()) {
            EasyBannerContainer bannerContainer = delegate.getBannerContainer();
            if (bannerContainer != null) {
                bannerContainer.loadBanners(new EasyBannerListener() {
                                                @Override
                                                public void onBannerLoaded(View banner) {
                                                    delegate.onBannerLoaded(banner);
                                                }

                                                @Override
                                                public void onBannerError(View banner, Throwable error) {
                                                    delegate.onBannerError(banner, error);
                                                }

                                                @Override
                                                public void onNoBannerToLoad() {
                                                    delegate.onNoBannerLoaded();
                                                }

                                                @Override
                                                public void onBannerClicked(View banner) {
                                                    delegate.onBannerClicked(banner);
                                                }
                                            },
                                            delegate.getSmartBannerArgs(),
                                            delegate.getAdMobBannerArgs(),
                                            delegate.getAppNexusBannerArgs());
            }
        }
    }

    public static <T extends Parcelable> EasyBannerContainer createBannerContainer(Context context, EasyRecyclerView recyclerView, Delegate<T> delegate) {
        EasyBannerContainer container = null;
        // Without a banner no container is built and null is returned.
        if (delegate.hasBanner()) {
            final LayoutInflater inflater = LayoutInflater.from(context);

            // The recycler is passed as the parent for layout parameters, but the view is not
            // attached to it.
            container = (EasyBannerContainer) inflater.inflate(R.layout.easy_banner_container, recyclerView, false);
            final AdView adMobBannerView = new AdView(context);
            adMobBannerView.setId(R.id.easy_admob_banner);
            adMobBannerView.setVisibility(View.GONE);
            adMobBannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adMobBannerView.setAdSize(AdSize.SMART_BANNER);
            // The AdMob view starts hidden and is added at child index 1, after the layout's first
            // child, so the inflated layout needs at least one child.
            container.addView(adMobBannerView, 1);

            // A click handler is applied only to a mediation container.
            if (container instanceof EasyMediationBannerContainer && delegate.getBannerClickHandler() != null) {
                ((EasyMediationBannerContainer) container).setAdClickHandler(delegate.getBannerClickHandler());
            }
        }
        return container;
    }

    public static int getScrollableHeaderCount(Delegate delegate) {
        // The banner takes one scrollable header slot. That is why adapter indexes elsewhere add
        // this count to container positions.
        return delegate.hasBanner() ? 1 : 0;
    }

    public static int getScrollableHeaderViewType(Delegate delegate, int position, int superViewType) {
        // Only position 0 becomes the banner view type, and only when a banner is enabled.
        return delegate.hasBanner() && position == 0 ? R.id.easy_scrollable_ban_header_view_type : superViewType;
    }

    public static View onCreateScrollableHeaderView(Delegate delegate, int viewType, View superView) {
        // The banner view type maps to the single shared banner container rather than a newly
        // created view.
        return viewType == R.id.easy_scrollable_ban_header_view_type ? delegate.getBannerContainer() : superView;
    }

    /**
     * The hooks the static defaults call back into. Since defaults reach one another only through
     * this interface, an implementation that overrides one hook, such as processData or
     * requestPage, changes every default that calls it.
     */
    public interface Delegate<T extends Parcelable> extends EasyLoadingDelegate {
        List<T> getData();

        void setData(List<T> data);

        boolean isPageable();

		boolean hasNextPage();

		void setForceReload(boolean forceReload);

        boolean isInError();

        void setInError(boolean inError);

		void onNativeAdError(final String id, Exception error);

		void onBannerLoaded(View view);

		void onBannerError(View view, Throwable error);

		void onNoBannerLoaded();

		void onBannerClicked(View view);

        Context getContext();

        @Orientation
        int getRecyclerOrientation();

        boolean isReverseLayout();

        EasyRecyclerView getRecyclerView();

        EasyAdapter<?> getAdapter();

        SwipeRefreshLayout getSwipeRefreshLayout();

        EasyNativeAdAdapter getNativeAdAdapter();

        @NonNull
        EasyNativeAdRecyclerConfiguration getNativeAdConfiguration();

        boolean hasNativeAds();

        EndlessRecyclerOnScrollListener getEndlessRecyclerOnScrollListener();

		int getPreloadThreshold();

		boolean isLoading();

		void setLoading(boolean loading);

        void onGlobalLoadStarted();

        void onGlobalLoadFinished();

        int getNbColumns();

        int getInitialItemPrefetchCount();

        RecyclerView.LayoutManager getLayoutManager();

        void loadNextPage();

        /**
         * The flattened rows the adapter shows after any scrollable headers; processData replaces
         * this list on each call.
         */
        List<DataContainer> getContainers();

        void requestPage(boolean forceReload);

        void setSections(SparseArray<Section> sections);

        /**
         * Section headers keyed by item index, placed before that item.
         */
        SparseArray<Section> getSections();

        /**
         * Insert mode per insert index. A missing key reads as 0, which means an absolute
         * position.
         */
        SparseIntArray getInsertPositionModesSparse();

        void setContainers(List<DataContainer> containers);

        void processData();

        /**
         * Loaded inserts keyed by target index: an item index, or a content position in absolute
         * mode.
         */
        SparseArray<Object> getInserts();

        SparseBooleanArray getInsertsLoading();

        SparseBooleanArray getInsertsNeedReload();

        /**
         * Asked by shouldLoadInsert whether an already stored insert should be fetched again.
         */
        boolean shouldReloadInsert(Object insert, int targetIndex);

        void onNoInsertToAdd(int targetIndex);

        void loadInsert(int targetIndex);

        void requestInsert(int targetIndex);

        void onInsertLoaded(Object insert, int targetIndex);

        boolean hasBanner();

        void loadBanner();

        EasySmartArgs getSmartBannerArgs();

        EasyAdMobArgs getAdMobBannerArgs();

        EasyAppNexusArgs getAppNexusBannerArgs();

        EasySASAdClickHandler<EasySASBannerView> getBannerClickHandler();

        EasyBannerContainer getBannerContainer();

        boolean canDisplayElement(T element);

        List<? extends T> filterData(List<? extends T> data);

		@UiThread
	    void onPageLoaded(List<? extends T> data);

        /**
         * processData adds the result directly, so the list must not be null.
         */
        @NonNull
        List<DataContainer> expandItem(T item, int position);

        @Override
        View[] viewsToHideDuringLoading();

        boolean isForceReload();

        boolean isSwipeRefreshing();

        boolean showProgressOnLoading();

        void startLoading(boolean animate);

        void stopLoading(boolean animate);
    }

    /**
     * Source-retained marker for orientation ints; it carries no list of allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }
}
