package com.gardenor.core.recycler.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.appnexus.models.EasyAppNexusArgs;
import com.gardenor.core.ads.nativead.adapters.EasyNativeAdAdapter;
import com.gardenor.core.ads.nativead.util.EasyNativeAdRecyclerConfiguration;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.views.EasySASBannerView;
import com.gardenor.core.ads.views.EasyBannerContainer;
import com.gardenor.core.discovery.models.EasyDiscoveryConfig;
import com.gardenor.core.progress.EasyLoadingFragment;
import com.gardenor.core.recycler.adapters.EasyAdapter;
import com.gardenor.core.recycler.adapters.EasyDefaultAdapter;
import com.gardenor.core.recycler.delegates.EasyRecyclerContainerDefaultImpl;
import com.gardenor.core.recycler.listeners.EndlessRecyclerOnScrollListener;
import com.gardenor.core.recycler.models.DataContainer;
import com.gardenor.core.recycler.models.Section;
import com.gardenor.core.recycler.views.EasyRecyclerContainerView;
import com.gardenor.core.recycler.views.EasyRecyclerView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A Recycler Fragment ready to be used without configuration
 *
 * Params :
 * T : The type of object that the Adapter will manage
 *
 */
public abstract class EasyRecyclerFragment<T extends Parcelable> extends EasyLoadingFragment implements EasyRecyclerContainerDefaultImpl.Delegate<T> {

    // The recycler view container
    protected EasyRecyclerContainerView<T> mRecyclerViewContainer;

    // Flag indicating we are coming from resumed state for the first time or not
    protected boolean mFirstResume = true;

    ///////////////////////////////////////////////////////////////////////////
    // CycleState
    ///////////////////////////////////////////////////////////////////////////

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is both the fragment's root view and the object every other method
        // delegates to, so it is created before anything else and returned as the view itself.
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.onDestroy();
        }
        mRecyclerViewContainer = createRecyclerViewContainer();
        // Subclasses receive the container as rootView, so they can look up or add views inside it
        // before it is returned.
        onCreateViewSpecific(inflater, mRecyclerViewContainer, savedInstanceState);
        return mRecyclerViewContainer;
    }

    /**
     * Runs after onCreateView, so the container is set at this point; setup() is called only after
     * the saved state has been restored by super.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The forwarding container returns false from followLifecycle(), so the fragment drives
        // the container itself: setup() here and onDestroy() in onDestroy().
        mRecyclerViewContainer.setup();
    }

    public EasyRecyclerContainerView<T> getRecyclerViewContainer() {
        return mRecyclerViewContainer;
    }

    public void clearData() {

        // Clear all data from the recycler view container
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.clearAll();
        }
    }

    protected void onCreateViewSpecific(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // Doing nothing specific here
    }

    /**
     * The first resume is treated as the initial display and skipped; every later resume is
     * treated as coming back to the screen and calls onReturn().
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mFirstResume) {
            mFirstResume = false;
        } else {
            onReturn();
        }
    }

    /**
     * To override
     * Called with second onResume (thus, we are returning on view)
     */
    protected void onReturn() {

        // Reload banner if needed
        loadBanner();
    }

    /**
     * Pairs with the setup() call in onViewStateRestored: the container is released here because
     * the fragment drives its lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroy the recycler view container
        if (getRecyclerViewContainer() != null) {
            // The container may be null if the view was never created, hence the check.
            getRecyclerViewContainer().onDestroy();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data management
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Add the given data to the adapter at given position
     */
    public void addData(@IntRange(from = 0) int position, T data) {
        // Every data method below is a no-op when the view has not been created yet, so calls made
        // before onCreateView or after the view is gone are silently dropped.
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.addData(position, data);
        }
    }

    /**
     * Add the given data to the adapter starting from given position
     */
    public void addData(@IntRange(from = 0) int position, @NonNull List<T> data) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.addData(position, data);
        }
    }

    /**
     * Remove every data starting from the given position
     */
    public void removeDataFrom(@IntRange(from = 0) int position) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.removeDataFrom(position);
        }
    }

    /**
     * Remove data in given range
     *
     * @param positionStart The position of first data to remove
     * @param count The number of data to remove
     */
    public void removeDataRange(
            @IntRange(from = 0) int positionStart,
            @IntRange(from = 1) int count) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.removeDataRange(positionStart, count);
        }
    }

    /**
     * Remove data at given index
     */
    public void removeDataAt(@IntRange(from = 0) int index) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.removeDataAt(index);
        }
    }

    /**
     * Remove the given data
     */
    public void removeData(@NonNull T data) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.removeData(data);
        }
    }

    /**
     * Replace the data from the adapter starting from given position with the given data
     */
    public void replaceData(@IntRange(from = 0) int position, @NonNull List<T> data) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.replaceData(position, data);
        }
    }

    /**
     * Move data from originPosition to targetPosition
     */
    public void moveData(@IntRange(from = 0) int originPosition, @IntRange(from = 0) int targetPosition) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.moveData(originPosition, targetPosition);
        }
    }

    /**
     * To override
     * Switch the current data for the new ones and update the adapter accordingly
     */
    public void switchData(List<T> newData) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.switchData(newData);
        }
    }

    /**
     * Instantiate the DiffUtil.Callback for switching old data to new ones
     */
    protected DiffUtil.Callback createSwitchCallback(@NonNull EasyRecyclerContainerView.ListState oldData,
                                                     @NonNull EasyRecyclerContainerView.ListState newData) {
        // The default callback compares the old and new ListState; override createSwitchCallback
        // to change how switchData computes its updates.
        return new EasyRecyclerContainerView.ListDiffCallback(oldData, newData);
    }

    /**
     * Request inserts reload
     */
    public void reloadInserts() {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.reloadInserts();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Discovery
    ///////////////////////////////////////////////////////////////////////////

    /**
     * To override, in order to setup Discovery events
     *
     * @param discoveryConfig the discovery configuration
     */
    protected void setupDiscovery(EasyDiscoveryConfig discoveryConfig) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.setupDiscovery(discoveryConfig);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Internals
    ///////////////////////////////////////////////////////////////////////////

    @LayoutRes
    protected int getLayoutId() {
        // Each Internals method defers to the static defaults in EasyRecyclerContainerDefaultImpl,
        // so a subclass can override one hook and keep the rest.
        return EasyRecyclerContainerDefaultImpl.getLayoutId(this);
    }

    /**
     * Returns the scroll orientation as in {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}
     */
    @Override
    public int getRecyclerOrientation() {
        return EasyRecyclerContainerDefaultImpl.getRecyclerOrientation();
    }

    /**
     * An implementation to override to create a specific item animator
     */
    protected RecyclerView.ItemAnimator createItemAnimator() {
        return EasyRecyclerContainerDefaultImpl.createItemAnimator();
    }

    /**
     * An implementation to override to create a specific item decoration depending on the LayoutManager
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return EasyRecyclerContainerDefaultImpl.createItemDecoration();
    }

    /**
     * Create an implementation of EndlessRecyclerOnScrollListener to enable load next page.
     * @param layoutManager The layout manager of the recycler
     * @return EndlessRecyclerOnScrollListener
     */
    protected EndlessRecyclerOnScrollListener createEndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        return EasyRecyclerContainerDefaultImpl.createEndlessRecyclerOnScrollListener(this, layoutManager);
    }

    /**
     * Number of elements at the end of current page to preload next one.
     * You should be able to configure it if you are paginating, otherwise value
     * won't be used.
     *
     * @return threshold of items to preload the next page of data
     */
    @Override
    public int getPreloadThreshold() {
        return EasyRecyclerContainerDefaultImpl.getPreloadThreshold();
    }

    /**
     * An implementation to override to return a fixed view that will stay always visible
     */
    protected View getFixedHeader() {
        return EasyRecyclerContainerDefaultImpl.getFixedHeader();
    }

    /**
     * Create the LayoutManager used by the recycler view
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Uses getContext(), so it must run while the fragment is attached.
        return EasyRecyclerContainerDefaultImpl.createLayoutManager(getContext(), this);
    }

    /**
     * The number of viewholders initially created for this recycler
     */
    @Override
    public int getInitialItemPrefetchCount() {
        // Fixed at 2 here rather than taken from EasyRecyclerContainerDefaultImpl; override to
        // change it.
        return 2;
    }

    /**
     * Returns whether the layout should be reversed or not
     */
    @Override
    public boolean isReverseLayout() {
        return EasyRecyclerContainerDefaultImpl.isReverseLayout();
    }

    /**
     * An implementation to override to return a list of views that must hide during the initial loading of data
     */
    @NonNull
    @Override
    public View[] viewsToHideDuringLoading() {
        return EasyRecyclerContainerDefaultImpl.viewsToHideDuringLoading(this);
    }

    /**
     * To override, in order to skip progress display
     * during the initial load
     */
    @Override
    public boolean showProgressOnLoading() {
        return EasyRecyclerContainerDefaultImpl.showProgressOnLoading(this);
    }

    /**
     * Returns whether a swipe refresh is in progress
     */
    @Override
    public boolean isSwipeRefreshing() {
        return EasyRecyclerContainerDefaultImpl.isSwipeRefreshing(this);
    }

    /**
     * An implementation to override to apply logic when loading of data begin
     */
    @Override
    public void onGlobalLoadStarted() {
        EasyRecyclerContainerDefaultImpl.onGlobalLoadStarted(this);
    }

    /**
     * An implementation to override to apply logic when loading of data ends
     */
    @Override
    public void onGlobalLoadFinished() {
        EasyRecyclerContainerDefaultImpl.onGlobalLoadFinished(this);
    }

    /**
     * To override, in order to display progress at initial loading
     * @Deprecated use startLoading(boolean show) to disambiguate
     */
    @Deprecated
    public void showProgress(boolean show) {
        // Kept only for compatibility: it goes through startLoading, so an override of
        // startLoading still applies to callers of the old name.
        startLoading(show);
    }

    /**
     * To override, in order to display progress at initial loading
     */
    @Override
    public void startLoading(boolean show) {
        // Overridden only so subclasses can hook in; the behaviour is the one from
        // EasyLoadingFragment.
        super.startLoading(show);
    }

    public void showProgressBar(boolean show) {
        // Only the progress bar is passed to fadeViews; the other array stays empty, so no other
        // view is touched.
        fadeViews(show, new View[]{getProgressBar()}, new View[]{});
    }

    /**
     * To override, in order to stop displaying progress
     * @Deprecated use stopLoading(boolean show) to disambiguate
     */
    @Deprecated
    public void hideProgress(boolean show) {
        // Kept only for compatibility: it goes through stopLoading, so an override of stopLoading
        // still applies.
        stopLoading(show);
    }

    /**
     * To override, in order to stop displaying progress
     */
    @Override
    public void stopLoading(boolean show) {
        super.stopLoading(show);
    }

    public void hideProgressBar(boolean show) {
        // Only the progress bar is passed to fadeViews; the other array stays empty.
        fadeViews(show, new View[]{}, new View[]{getProgressBar()});
    }

    /**
     * To override, in order to load the first page of data
     */
    public void loadFirstPage(boolean refreshHeaderIsFocused) {
        EasyRecyclerContainerDefaultImpl.loadFirstPage(this, refreshHeaderIsFocused);
    }

    /**
     * To override, in order to load next page of data
     */
    @Override
    public void loadNextPage() {
        EasyRecyclerContainerDefaultImpl.loadNextPage(this);
    }

    /**
     * Receive an empty list of data
     */
    @UiThread
    public void onEmptyPageLoaded() {
        // Routed through onPageLoaded, so an override of onPageLoaded also sees empty pages, with
        // an empty list rather than null.
        onPageLoaded(Collections.emptyList());
    }

    /**
     * To override to filter data from the loaded page
     *
     * @param newData The new data queried
     *
     * @return return the updated data that should be applied to the adapter
     */
    @Override
    public List<? extends T> filterData(List<? extends T> newData) {
        return EasyRecyclerContainerDefaultImpl.filterData(this, newData);
    }

    /**
     * To override to allow/disallow new element to be added
     *
     * @param element that will be added
     *
     * @return true if this element should be added
     */
    @Override
    public boolean canDisplayElement(T element) {
        // By default every element is accepted; return false to drop an element before it is
        // displayed.
        return true;
    }

    /**
     * To override, in order to attach received data to the UI
     */
    @UiThread
    @Override
    public void onPageLoaded(List<? extends T> items) {
        EasyRecyclerContainerDefaultImpl.onPageLoaded(this, items);
    }

    /**
     * Default implementation to attach data to adapter
     *
     * @param items The list of items displayed by data container
     */
    @UiThread
    @SuppressWarnings("WeakerAccess")
    protected void onPageLoaded(LinkedHashMap<Section, List<T>> items) {
        // This overload takes items already grouped by Section; LinkedHashMap keeps the sections
        // in insertion order.
        EasyRecyclerContainerDefaultImpl.onPageLoaded(this, items);
    }

    /**
     * To override, in order to manage error at loading
     */
    @UiThread
    public void onError() {
        EasyRecyclerContainerDefaultImpl.onError(this);
    }

    /**
     * Returns whether next pages of the current data should be loaded or not
     */
    @Override
    public boolean hasNextPage() {
        return EasyRecyclerContainerDefaultImpl.hasNextPage(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data expansion
    ///////////////////////////////////////////////////////////////////////////

    /**
     * To override, in order to add the expanded data to the received item
     * @param data The original data that is expanded
     * @param index The index of original data
     * @return new items corresponding to this data
     */
    @NonNull
    @Override
    public List<DataContainer> expandItem(T data, int index) {
        return EasyRecyclerContainerDefaultImpl.expandItem(data, index);
    }

    /**
     * To override, in order to know how many items are necessary to display this data
     * @param data The original data that corresponds to the items
     * @param index The index of original data
     * @return Number of items required to display this data (thus, the result should always be >= 1 or you should not create empty items)
     */
    @IntRange(from = 1)
    public int correspondingContainersCount(T data, int index) {
        // The result must be at least 1, as the annotation states; each data item needs at least
        // one container.
        return EasyRecyclerContainerDefaultImpl.correspondingContainersCount(data, index);
    }

    /**
     * Launch processing by receiving data
     */
    @Override
    public void processData() {
        EasyRecyclerContainerDefaultImpl.processData(this);
    }

    /**
     * Returns whether we should load inserts at this position
     * @param position the position where inserts should be displayed
     * @return whether we should load inserts at this position
     */
    public boolean shouldLoadInsert(int position) {
        return EasyRecyclerContainerDefaultImpl.shouldLoadInsert(this, position);
    }

    /**
     * A method to override that returns true if the insert should be reloaded
     * @return whether the inserts should be reloaded
     */
    @Override
    public boolean shouldReloadInsert(Object insert, int position) {
        // Only the position is forwarded to the default implementation; the insert object itself
        // is not passed on.
        return EasyRecyclerContainerDefaultImpl.shouldReloadInsert(this, position);
    }

    /**
     * A method to override that loads the insert at given position
     * @param position the position where we want to load an insert
     */
    @Override
    public void loadInsert(int position) {
        EasyRecyclerContainerDefaultImpl.loadInsert(this, position);
    }

    /**
     * To override, in order to request the insert at given position
     */
    @Override
    public void requestInsert(int position) {
        EasyRecyclerContainerDefaultImpl.requestInsert(this, position);
    }

    /**
     * Returns the recycler view managed by this fragment
     */
    @Override
    public EasyRecyclerView getRecyclerView() {
        // Returns null while no container exists; callers must check.
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getRecyclerView();
    }

    /**
     * Callback for when there is no Insert to Add on the targetIndex that you should fill the insertsMap at.
     * @param targetIndex the index of the insertsMap
     */
    @Override
    public void onNoInsertToAdd(int targetIndex) {
        EasyRecyclerContainerDefaultImpl.onNoInsertToAdd(this, targetIndex);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Native Advertising
    ///////////////////////////////////////////////////////////////////////////

    protected EasyNativeAdAdapter createNativeAdAdapter(EasyNativeAdRecyclerConfiguration nativeAdConfiguration) {
        return EasyRecyclerContainerDefaultImpl.createNativeAdAdapter(this, nativeAdConfiguration);
    }

    @Override
    public EasyNativeAdAdapter getNativeAdAdapter() {
        // Null when no container exists.
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getNativeAdAdapter();
    }

    /**
     * To override, in order to return whether this container manages native ads
     * True if this container contains ads
     */
    @Override
    public boolean hasNativeAds() {
        return false;
    }

    /**
     * Callback when native ad loading fails
     *
     * @param adType the failed ad type
     * @param ex the exception
     */
    @Override
    public void onNativeAdError(String adType, Exception ex) {
        // No implementation
    }

    /**
     * Create the native ad configuration for this fragment
     */
    @NonNull
    public EasyNativeAdRecyclerConfiguration createNativeAdConfiguration() {
        return EasyRecyclerContainerDefaultImpl.createNativeAdConfiguration();
    }

    /**
     * Returns the recycler native ad configuration
     */
    @NonNull
    @Override
    public EasyNativeAdRecyclerConfiguration getNativeAdConfiguration() {
        // Never returns null: NONE stands in when no container exists, which matches the @NonNull
        // contract.
        return mRecyclerViewContainer == null ? EasyNativeAdRecyclerConfiguration.NONE : mRecyclerViewContainer.getNativeAdConfiguration();
    }

    /**
     * Configures the entire native ad layout options for ads on the recycler
     */
    public void setNativeAdConfiguration(@NonNull EasyNativeAdRecyclerConfiguration nativeAdConfiguration) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.setNativeAdConfiguration(nativeAdConfiguration);
        }
    }

    /**
     * Callback when an Insert is fully loaded and ready to be displayed
     */
    @Override
    public void onInsertLoaded(Object insert, int position) {
        EasyRecyclerContainerDefaultImpl.onInsertLoaded(this, insert, position);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Banner Advertising
    ///////////////////////////////////////////////////////////////////////////

    /**
     * To override, in order to return whether this container has the ability to display banners
     * True if this container contains banners
     */
    @Override
    public boolean hasBanner() {
        return false;
    }

    /**
     * To override, in order to load the banner
     */
    @Override
    public void loadBanner() {
        EasyRecyclerContainerDefaultImpl.loadBanner(this);
    }

    /**
     * Callback when banner has been loaded (useful for animation)
     * @param bannerContainer the container of the ad
     */
    @Override
    public void onBannerLoaded(View bannerContainer) {
    }

    /**
     * Callback when banner fails to load
     *
     * @param bannerContainer the container of the ad
     * @param exception the error
     */
    @Override
    public void onBannerError(View bannerContainer, Throwable exception) {
    }

    /**
     * Callback when banner is clicked
     *
     * @param bannerWebView the ad View
     */
    @Override
    public void onBannerClicked(View bannerWebView) {
    }

    /**
     * Callback when no banner has been loaded
     */
    @Override
    public void onNoBannerLoaded() {
    }

    /**
     * Return the banner ad click handler
     */
    @Override
    public EasySASAdClickHandler<EasySASBannerView> getBannerClickHandler() {
        // Null means no click handler; the banner ad getters below also return null by default,
        // and each must be overridden to provide arguments for its ad network.
        return null;
    }

    /**
     * To override, in order to enable SmartAdServer Display Banner
     * @return EasySmartArgs the smart param to fill the banner with
     */
    @Override
    public EasySmartArgs getSmartBannerArgs() {
        return null;
    }

    /**
     * To override, in order to enable Admob Banner
     * @return EasyAdMobArgs the admob param to fill the banner with
     */
    @Override
    public EasyAdMobArgs getAdMobBannerArgs() {
        return null;
    }

    /**
     * To override, in order to enable AppNexus Banner
     * @return EasyAppNexusArgs the appNexus param to fill the banner with
     */
    @Override
    public EasyAppNexusArgs getAppNexusBannerArgs() {
        return null;
    }

    @Override
    public EasyBannerContainer getBannerContainer() {
        // Null when no container exists.
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getBannerContainer();
    }

    /**
     * Create the banner container
     * @return EasyBannerContainer an ad container where the ad should be displayed
     */
    public EasyBannerContainer createBannerContainer(EasyRecyclerView recyclerView) {
        // Uses getContext(), so it must run while the fragment is attached.
        return EasyRecyclerContainerDefaultImpl.createBannerContainer(getContext(), recyclerView, this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getters & Setters
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public EasyAdapter<?> getAdapter() {
        // Every getter below returns null, and every boolean returns false, while no container
        // exists.
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getAdapter();
    }

    @Override
    public void setForceReload(boolean forceReload) {
        // Unlike the setters below, this call has no null check on the container.
        mRecyclerViewContainer.setForceReload(forceReload);
    }

    @Override
    public void setLoading(boolean loading) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.setLoading(loading);
        }
    }

    @Override
    public void setInError(boolean inError) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.setInError(inError);
        }
    }

    @Override
    public boolean isInError() {
        // Returns false rather than failing when the container is absent.
        return mRecyclerViewContainer != null && mRecyclerViewContainer.isInError();
    }

    @Override
    public void setData(List<T> data) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.setData(data);
        }
    }

    @Override
    public void setSections(SparseArray<Section> sections) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.setSections(sections);
        }
    }

    @Override
    public void setContainers(List<DataContainer> containers) {
        if (mRecyclerViewContainer != null) {
            mRecyclerViewContainer.setContainers(containers);
        }
    }

    @Override
    public View getProgressBar() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getProgressBar();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getSwipeRefreshLayout();
    }

    @Override
    public boolean isForceReload() {
        return mRecyclerViewContainer != null && mRecyclerViewContainer.isForceReload();
    }

    @Override
    public boolean isLoading() {
        return mRecyclerViewContainer != null && mRecyclerViewContainer.isLoading();
    }

    @Override
    public List<T> getData() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getData();
    }

    @Override
    public EndlessRecyclerOnScrollListener getEndlessRecyclerOnScrollListener() {
        // Unlike the other getters, this call has no null check on the container.
        return mRecyclerViewContainer.getEndlessRecyclerOnScrollListener();
    }

    @Override
    public SparseArray<Section> getSections() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getSections();
    }

    @Override
    public SparseArray<Object> getInserts() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getInserts();
    }

    @Override
    public SparseIntArray getInsertPositionModesSparse() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getInsertPositionModesSparse();
    }

    @Override
    public SparseBooleanArray getInsertsLoading() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getInsertsLoading();
    }

    @Override
    public SparseBooleanArray getInsertsNeedReload() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getInsertsNeedReload();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getLayoutManager();
    }

    @Override
    public List<DataContainer> getContainers() {
        return mRecyclerViewContainer == null ? null : mRecyclerViewContainer.getContainers();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Must override
    ///////////////////////////////////////////////////////////////////////////

    /**
     * To override, in order to create the specific adapter responsible of adapting items into views
     * @param recyclerContainerView the recycler view container
     * @return the created adapter
     */
    protected abstract EasyAdapter<?> createAdapter(EasyRecyclerContainerView<T> recyclerContainerView);

    /**
     * Returns the class of data contained in the adapter
     */
    protected abstract Class<?> getDataClass();

    /**
     * Returns the number of columns of the recycler
     * @return The number of columns
     */
    @Override
    public abstract int getNbColumns();

    /**
     * Returns whether the recycler has swipe to refresh or not
     * @return boolean, true if the recycler can refresh when swipe down
     */
    protected abstract boolean hasSwipeToRefresh();

    /**
     * Returns whether the recycler has pagination enabled
     */
    @Override
    public abstract boolean isPageable();

    /**
     * To override, in order to request a page of data
     */
    @Override
    public abstract void requestPage(boolean refreshHeaderIsFocused);

    ///////////////////////////////////////////////////////////////////////////
    // Creation
    ///////////////////////////////////////////////////////////////////////////

    /**
     * To override, in order to create the required recycler view container implementation
     * @return the recycler view container
     */
    @NonNull
    @SuppressWarnings("unchecked")
    protected EasyRecyclerContainerView<T> createRecyclerViewContainer() {
        // The default container routes every hook back to the overridable methods of this
        // fragment. It is built with getContext(), so the fragment must be attached when
        // onCreateView runs.
        return new ForwardingRecyclerContainerView();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Delegate for recycle view container
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Implementation of the recycler view container forwarding its calls to EasyRecyclerFragment, for inheritance purposes
     */
    protected class ForwardingRecyclerContainerView extends EasyRecyclerContainerView<T> {
        /**
         * Each override in this class calls the matching fragment method, so subclasses customise
         * behaviour by overriding the fragment and not the container.
         */
        public ForwardingRecyclerContainerView() {
            // Built with the fragment's context, so it can only be created while the fragment is
            // attached.
            super(EasyRecyclerFragment.this.getContext());
        }

        @Override
        protected Class<?> getInnerDataClass() {
            return EasyRecyclerFragment.this.getDataClass();
        }

        @Override
        protected boolean followLifecycle() {
            // Returns false so the container does not manage its own lifecycle; the fragment calls
            // setup() and onDestroy() on it instead.
            return false;
        }

        @Override
        @LayoutRes
        protected int getLayoutId() {
            return EasyRecyclerFragment.this.getLayoutId();
        }

        @Override
        public int getRecyclerOrientation() {
            return EasyRecyclerFragment.this.getRecyclerOrientation();
        }

        @Override
        protected RecyclerView.ItemAnimator createItemAnimator() {
            return EasyRecyclerFragment.this.createItemAnimator();
        }

        @Override
        protected EndlessRecyclerOnScrollListener createEndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
            return EasyRecyclerFragment.this.createEndlessRecyclerOnScrollListener(layoutManager);
        }

        @Override
        protected RecyclerView.ItemDecoration createItemDecoration() {
            return EasyRecyclerFragment.this.createItemDecoration();
        }

        @Override
        public int getPreloadThreshold() {
            return EasyRecyclerFragment.this.getPreloadThreshold();
        }

        @Override
        protected View getFixedHeader() {
            return EasyRecyclerFragment.this.getFixedHeader();
        }

        @Override
        public int getNbColumns() {
            return EasyRecyclerFragment.this.getNbColumns();
        }

        @Override
        protected RecyclerView.LayoutManager createLayoutManager() {
            return EasyRecyclerFragment.this.createLayoutManager();
        }

        @Override
        public int getInitialItemPrefetchCount() {
            return EasyRecyclerFragment.this.getInitialItemPrefetchCount();
        }

        @Override
        public boolean isReverseLayout() {
            return EasyRecyclerFragment.this.isReverseLayout();
        }

        @NonNull
        @Override
        public View[] viewsToHideDuringLoading() {
            return EasyRecyclerFragment.this.viewsToHideDuringLoading();
        }

        @Override
        public boolean showProgressOnLoading() {
            return EasyRecyclerFragment.this.showProgressOnLoading();
        }

        @Override
        public boolean isSwipeRefreshing() {
            return EasyRecyclerFragment.this.isSwipeRefreshing();
        }

        @Override
        public void onGlobalLoadStarted() {
            EasyRecyclerFragment.this.onGlobalLoadStarted();
        }

        @Override
        @Deprecated
        public void showProgress(boolean show) {
            // Goes through this container's startLoading, which forwards to the fragment, so the
            // deprecated path ends in the same override.
            startLoading(show);
        }

        @Override
        public void startLoading(boolean show) {
            EasyRecyclerFragment.this.startLoading(show);
        }

        @Override
        public void onGlobalLoadFinished() {
            EasyRecyclerFragment.this.onGlobalLoadFinished();
        }

        @Override
        @Deprecated
        public void hideProgress(boolean show) {
            // Goes through stopLoading, which forwards to the fragment, so the deprecated path
            // ends in the same override.
            stopLoading(show);
        }

        @Override
        public void stopLoading(boolean show) {
            EasyRecyclerFragment.this.stopLoading(show);
        }

        @Override
        public void fadeViews(boolean show, @NonNull View[] viewsToHide, @NonNull View[] viewsToShow) {
            // Shares the fragment's fade logic so the container and the fragment animate the same
            // way.
            EasyRecyclerFragment.this.fadeViews(show, viewsToHide, viewsToShow);
        }

        @Override
        public void loadFirstPage(boolean refreshHeaderIsFocused) {
            EasyRecyclerFragment.this.loadFirstPage(refreshHeaderIsFocused);
        }

        @Override
        public void loadNextPage() {
            EasyRecyclerFragment.this.loadNextPage();
        }

        @Override
        public void requestPage(boolean refreshHeaderIsFocused) {
            EasyRecyclerFragment.this.requestPage(refreshHeaderIsFocused);
        }

        @Override
        public List<? extends T> filterData(List<? extends T> newData) {
            return EasyRecyclerFragment.this.filterData(newData);
        }

        @Override
        public boolean canDisplayElement(T data) {
            return EasyRecyclerFragment.this.canDisplayElement(data);
        }

        @UiThread
        @Override
        public void onPageLoaded(List<? extends T> items) {
            // Both onPageLoaded overloads forward to the fragment, so an override of either one in
            // a subclass applies to data loaded by the container.
            EasyRecyclerFragment.this.onPageLoaded(items);
        }

        @UiThread
        @Override
        protected void onPageLoaded(LinkedHashMap<Section, List<T>> items) {
            EasyRecyclerFragment.this.onPageLoaded(items);
        }

        @UiThread
        @Override
        public void onError() {
            EasyRecyclerFragment.this.onError();
        }

        @Override
        public boolean hasNextPage() {
            return EasyRecyclerFragment.this.hasNextPage();
        }

        @Override
        public boolean isPageable() {
            return EasyRecyclerFragment.this.isPageable();
        }

        @Override
        protected boolean hasSwipeToRefresh() {
            return EasyRecyclerFragment.this.hasSwipeToRefresh();
        }

        @NonNull
        @Override
        public List<DataContainer> expandItem(T data, int index) {
            return EasyRecyclerFragment.this.expandItem(data, index);
        }

        @Override
        public int correspondingContainersCount(T data, int index) {
            return EasyRecyclerFragment.this.correspondingContainersCount(data, index);
        }

        @Override
        public void processData() {
            EasyRecyclerFragment.this.processData();
        }

        @Override
        public EasyNativeAdRecyclerConfiguration createNativeAdConfiguration() {
            return EasyRecyclerFragment.this.createNativeAdConfiguration();
        }

        @Override
        public boolean shouldLoadInsert(int position) {
            return EasyRecyclerFragment.this.shouldLoadInsert(position);
        }

        @Override
        public boolean shouldReloadInsert(Object insert, int position) {
            return EasyRecyclerFragment.this.shouldReloadInsert(insert, position);
        }

        @Override
        public void loadInsert(int position) {
            EasyRecyclerFragment.this.loadInsert(position);
        }

        @Override
        public void requestInsert(int position) {
            EasyRecyclerFragment.this.requestInsert(position);
        }

        @Override
        @UiThread
        public void onInsertLoaded(Object insert, int position) {
            EasyRecyclerFragment.this.onInsertLoaded(insert, position);
        }

        @Override
        public void onNoInsertToAdd(int targetIndex) {
            EasyRecyclerFragment.this.onNoInsertToAdd(targetIndex);
        }

        @NonNull
        @Override
        protected EasyNativeAdAdapter createNativeAdAdapter(EasyNativeAdRecyclerConfiguration nativeAdConfiguration) {
            return EasyRecyclerFragment.this.createNativeAdAdapter(nativeAdConfiguration);
        }

        @Override
        public boolean hasNativeAds() {
            return EasyRecyclerFragment.this.hasNativeAds();
        }

        @Override
        public void onNativeAdError(String adType, Exception ex) {
            EasyRecyclerFragment.this.onNativeAdError(adType, ex);
        }

        @Override
        public boolean hasBanner() {
            return EasyRecyclerFragment.this.hasBanner();
        }

        @Override
        public EasySmartArgs getSmartBannerArgs() {
            return EasyRecyclerFragment.this.getSmartBannerArgs();
        }

        @Override
        public EasyAdMobArgs getAdMobBannerArgs() {
            return EasyRecyclerFragment.this.getAdMobBannerArgs();
        }

        @Override
        public EasyAppNexusArgs getAppNexusBannerArgs() {
            return EasyRecyclerFragment.this.getAppNexusBannerArgs();
        }

        @Override
        public void loadBanner() {
            EasyRecyclerFragment.this.loadBanner();
        }

        @Override
        public void onBannerLoaded(View bannerContainer) {
            EasyRecyclerFragment.this.onBannerLoaded(bannerContainer);
        }

        @Override
        public void onBannerError(View bannerContainer, Throwable exception) {
            EasyRecyclerFragment.this.onBannerError(bannerContainer, exception);
        }

        @Override
        public void onBannerClicked(View bannerWebView) {
            EasyRecyclerFragment.this.onBannerClicked(bannerWebView);
        }

        @Override
        public EasySASAdClickHandler<EasySASBannerView> getBannerClickHandler() {
            return EasyRecyclerFragment.this.getBannerClickHandler();
        }

        @Override
        public void onNoBannerLoaded() {
            EasyRecyclerFragment.this.onNoBannerLoaded();
        }

        @Override
        protected EasyBannerContainer createBannerContainer(EasyRecyclerView recyclerView) {
            return EasyRecyclerFragment.this.createBannerContainer(recyclerView);
        }

        /**
         * Passes this container to the fragment, so the adapter a subclass creates is bound to the
         * container that will hold it.
         */
        @Override
        protected EasyAdapter<?> createAdapter() {
            // Using create adapter to create the correct adapter inside the recycler
            return EasyRecyclerFragment.this.createAdapter(this);
        }

        @Override
        protected DiffUtil.Callback createListCallback(@NonNull EasyRecyclerContainerView.ListState oldState,
                                                       @NonNull EasyRecyclerContainerView.ListState newState) {
            // Using Fragment createSwitchCallback to instantiate the correct callback inside the created recycler
            return EasyRecyclerFragment.this.createSwitchCallback(oldState, newState);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inner Adapter class placeholder
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The adapter used by the EasyRecyclerFragment, for inheritance purposes
     *
     * @param <VH> the view holder type
     */
    protected abstract class AbstractAdapter<VH extends RecyclerView.ViewHolder> extends EasyDefaultAdapter<T, VH> {

        /**
         * Builds on EasyDefaultAdapter with the fragment's context, so it needs an attached
         * fragment and must be created through createAdapter.
         */
        public AbstractAdapter(EasyRecyclerContainerView<T> recyclerContainerView) {
            super(EasyRecyclerFragment.this.getContext(), recyclerContainerView);
        }

        @Override
        public int getScrollableHeaderCount() {
            // The scrollable header count comes from the fragment's defaults, not from the
            // adapter.
            return EasyRecyclerContainerDefaultImpl.getScrollableHeaderCount(EasyRecyclerFragment.this);
        }

        @Override
        protected int getScrollableHeaderViewType(int position) {
            // The value from super is passed as the fallback, so the default implementation can
            // keep it or replace it.
            return EasyRecyclerContainerDefaultImpl.getScrollableHeaderViewType(EasyRecyclerFragment.this,
                    position,
                    super.getScrollableHeaderViewType(position));
        }

        @Override
        protected View onCreateScrollableHeaderView(ViewGroup parent, int viewType) {
            // The view built by super is passed as the fallback, so the default implementation can
            // keep it or replace it.
            return EasyRecyclerContainerDefaultImpl.onCreateScrollableHeaderView(EasyRecyclerFragment.this,
                    viewType,
                    super.onCreateScrollableHeaderView(parent, viewType));
        }
    }
}
