/*
 * Hosts a RecyclerView inside a FrameLayout and manages paged data along with inserts, sections,
 * banners, native ads, loading views and saved state. Construction inflates the layout and wires
 * the recycler, layout manager, adapter and endless-scroll listener. Attaching to a window then
 * loads the first page or redisplays data already held. Many operations are passed to static
 * helpers in EasyRecyclerContainerDefaultImpl, with this view as the delegate. Each data mutation
 * runs through doOutOfLayoutPass: it edits mData, rebuilds containers with processData, takes
 * ListState snapshots before and after, and posts a DiffUtil dispatch to the main thread. Saved
 * state is a Bundle wrapped in SavedState, which also records the data class so the Bundle can be
 * read with that class's loader.
 */
package com.gardenor.core.recycler.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardenor.core.R;
import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.appnexus.models.EasyAppNexusArgs;
import com.gardenor.core.ads.nativead.adapters.EasyNativeAdAdapter;
import com.gardenor.core.ads.nativead.util.EasyNativeAdRecyclerConfiguration;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.views.EasySASBannerView;
import com.gardenor.core.ads.views.EasyBannerContainer;
import com.gardenor.core.discovery.models.EasyDiscoveryConfig;
import com.gardenor.core.progress.LoadingUtil;
import com.gardenor.core.recycler.adapters.EasyAdapter;
import com.gardenor.core.recycler.adapters.EasyDefaultAdapter;
import com.gardenor.core.recycler.decorations.PinnedHeaderItemDecoration;
import com.gardenor.core.recycler.delegates.EasyRecyclerContainerDefaultImpl;
import com.gardenor.core.recycler.interfaces.EasyDatasource;
import com.gardenor.core.recycler.listeners.EndlessRecyclerOnScrollListener;
import com.gardenor.core.recycler.models.DataContainer;
import com.gardenor.core.recycler.models.Section;
import com.gardenor.util.collection.IterUtil;
import com.gardenor.util.parcel.BundleUtil;
import com.gardenor.util.primitives.ObjectUtil;
import com.gardenor.util.thread.ThreadUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * T must be Parcelable because onSaveInstanceState measures mData with writeTypedList and stores
 * it with putParcelableArrayList. Subclasses supply the data class, the adapter, the column count,
 * the swipe-to-refresh flag, paging support and the page request itself.
 */
public abstract class EasyRecyclerContainerView<T extends Parcelable> extends FrameLayout
        implements EasyDatasource, EasyRecyclerContainerDefaultImpl.Delegate<T> {

    /**
     * Bundle keys shared by onSaveInstanceState(Bundle) and onRestoreInstanceState(Bundle). Each
     * field must be written and read under the same key, or it restores as the Bundle default.
     */
    protected static final String IS_LOADING = "isLoading";
    protected static final String INSERTS_LOADING = "insertsLoading";
    protected static final String INSERTS = "inserts";
    protected static final String INSERT_POSITION_MODES = "insertPositionModes";
    protected static final String INSERTS_NEED_RELOAD = "insertsNeedReloading";
    protected static final String FORCE_RELOAD = "forceReload";
    protected static final String IN_ERROR = "inError";
    protected static final String SECTIONS = "sections";
    public static final String DATA = "data";

    /**
     * Byte limit for the parcelled data list. A list that parcels to 120,000 bytes is at or above
     * this limit, so it is not saved, and none of the insert or section state is saved with it.
     */
    protected static final int MAX_SAVED_DATA_SIZE = 100 * 1000;
    private static final String TAG = "EasyRecyclerContainerVi";
    protected View mProgressBar;
    protected EasyRecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected EasyNativeAdAdapter mNativeAdAdapter;
    protected EasyAdapter<?> mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    protected ViewGroup mFixedHeaderContainer;
    protected EasyBannerContainer mBannerContainer;

    /**
     * Built from mData by processData. Its positions follow the adapter's scrollable headers,
     * which is how ListState maps adapter positions onto it.
     */
    protected List<DataContainer> mContainers;
    /**
     * Stays null until a first page arrives or a restore supplies data, and setup() uses that null
     * to decide whether to request the first page.
     */
    protected List<T> mData;
    /**
     * These arrays are all keyed by the same insert target index. The save logic drops entries
     * from the mode, loading and reload copies together so they stay aligned with the saved
     * inserts.
     */
    protected SparseArray<Object> mInserts;
    protected SparseArray<Section> mSections;
    protected SparseIntArray mInsertPositionModes;
    protected SparseBooleanArray mInsertsLoading;
    protected SparseBooleanArray mInsertsNeedReload;

    protected EasyDiscoveryConfig mDiscoveryConfig;
    /**
     * Replaced during init by createNativeAdConfiguration(), so NONE applies only until that call.
     */
    protected EasyNativeAdRecyclerConfiguration mNativeAdConfiguration =
            EasyNativeAdRecyclerConfiguration.NONE;

    /**
     * Taken from getInnerDataClass() in init and carried through SavedState so the saved Bundle is
     * unparcelled with this class's loader.
     */
    protected Class<?> mDataClass;
    protected boolean mIsLoading;
    protected boolean mForceReload;
    protected boolean mInError;

    /**
     * Every constructor calls init right after super returns. Any hook that init calls and a
     * subclass overrides therefore runs before that subclass's own field initializers and
     * constructor body.
     */
    public EasyRecyclerContainerView(Context context) {
        super(context);

        init(context);
    }

    public EasyRecyclerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EasyRecyclerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * First hook in init, run before the id is set, the data class is read and the layout is
     * inflated.
     */
    protected void beforeInit() {
    }

    @SuppressWarnings("unchecked")
    protected void init(Context context) {
        beforeInit();

        // The framework saves and restores view state only for views that have an id, so without
        // this default id the SavedState handling below would never run.
        if (getId() == View.NO_ID) {
            setId(R.id.easy_recycler_container);
        }

        mDataClass = getInnerDataClass();

        // Only the insert bookkeeping is created here. mData, mContainers and mSections stay null
        // until data is loaded, processed or restored.
        mInserts = new SparseArray<>();
        mInsertPositionModes = new SparseIntArray();
        mInsertsLoading = new SparseBooleanArray();
        mInsertsNeedReload = new SparseBooleanArray();

        // Must come before createNativeAdAdapter below, which receives this configuration.
        mNativeAdConfiguration = createNativeAdConfiguration();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children reachable through the findViewById
        // calls that follow.
        inflater.inflate(getLayoutId(), this, true);

        mProgressBar = findViewById(R.id.easy_progress_bar);

        // The swipe-refresh layout is looked up only for vertical lists, so horizontal lists
        // always keep it null. A pull gesture forces a first-page reload.
        if (getRecyclerOrientation() == LinearLayoutManager.VERTICAL) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.easy_swipe_refresh);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(hasSwipeToRefresh());
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        loadFirstPage(true);
                    }
                });
            }
        }

        mRecyclerView = (EasyRecyclerView) findViewById(R.id.easy_list);

        if (mRecyclerView == null) {
            throw new IllegalStateException("This layout must have an EasyRecyclerView with easy_list id.");
        }

		// A horizontal list is taken out of nested scrolling so it does not take part in its
		// parent's scroll chain.
		if (getRecyclerOrientation() == LinearLayoutManager.HORIZONTAL) {
			mRecyclerView.setNestedScrollingEnabled(false);
		}

        mRecyclerView.setItemAnimator(createItemAnimator());

        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        // The layout manager is installed before the adapter is set and before the scroll
        // listener, which needs it, is created.
        mLayoutManager = createLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);

        mFixedHeaderContainer = (ViewGroup) findViewById(R.id.fixed_header_container);

        mBannerContainer = createBannerContainer(mRecyclerView);

        // mNativeAdAdapter is already set when createAdapter() runs on the next line.
        mNativeAdAdapter = createNativeAdAdapter(mNativeAdConfiguration);

        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Only a LinearLayoutManager, including its subclasses such as GridLayoutManager, gets the
        // endless-scroll listener. Any other manager leaves the field null and gets no
        // scroll-driven paging.
        if (mLayoutManager instanceof LinearLayoutManager) {
            mEndlessRecyclerOnScrollListener =
                    createEndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager);

            mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        }

        // A pinned view type of 0 means no pinned headers, so the decoration is only added when
        // the adapter declares one.
        if (mAdapter.getPinnedViewType() != 0) {
            mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        }
    }

    /**
     * Returning false stops onAttachedToWindow from calling setup(), and the owner must then call
     * setup() itself.
     */
    protected boolean followLifecycle() {
        return true;
    }

    /**
     * setup() runs on every attach, so detaching and reattaching reinstalls the fixed header and
     * either reloads or re-notifies the adapter.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (followLifecycle()) {
            setup();
        }
    }

    /**
     * Shows the fixed header, applies the discovery config, and shows the progress bar while
     * hiding the content views. It then either starts the first page load or, when data is already
     * held, rebuilds the containers and hides the progress again.
     */
    public void setup() {
        if (mFixedHeaderContainer != null) {
            View fixedHeader = getFixedHeader();

            // Clearing first keeps repeated setup() calls from stacking a second header view.
            mFixedHeaderContainer.removeAllViews();
            if (fixedHeader != null) {
                mFixedHeaderContainer.addView(fixedHeader);
            }
        }

        if (mDiscoveryConfig != null) {
            mAdapter.setDiscoveryConfig(getContext(), mDiscoveryConfig);
        }

        // Both branches below start with progress shown. In the data-present branch, stopLoading
        // immediately reverses this because no request is made.
        if (showProgressOnLoading() && mProgressBar != null) {
            View[] viewsToHide = viewsToHideDuringLoading();
            for (View view : viewsToHide) {
                if (view != null) {
                    view.setVisibility(GONE);
                }
            }

            mProgressBar.setVisibility(VISIBLE);
        }

        // mData is null on a fresh view or after a restore that saved no data. Restored data is
        // only reprocessed into containers, and no page request is made.
        if (mData == null) {
            loadFirstPage(false);
        } else {
            processData();

            if (showProgressOnLoading()) {
                stopLoading(false);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    protected boolean shouldSaveData() {
        return true;
    }

    /**
     * Final so the SavedState wrapping cannot be bypassed. Subclasses add their own entries
     * through the Bundle overload.
     */
    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        onSaveInstanceState(bundle);

        return new SavedState(super.onSaveInstanceState(), mDataClass, bundle);
    }

    @SuppressWarnings("unchecked")
    protected void onSaveInstanceState(Bundle bundle) {
        // dataSavable starts true when saving is allowed or there is no data. With
        // shouldSaveData() true and a list that parcels to 2,000 bytes, it stays true and
        // everything is written.
        boolean dataSavable = shouldSaveData() || mData == null;

        if (dataSavable && mData != null) {
            // The size is measured by writing the list into a pooled scratch Parcel, which is
            // recycled right after being read.
            Parcel dataBytes = Parcel.obtain();
            dataBytes.writeTypedList(mData);
            int dataSize = dataBytes.dataSize();
            dataBytes.recycle();

            dataSavable = dataSize < MAX_SAVED_DATA_SIZE;
        }

        // When the data can't be saved, an empty state is saved while the live state is kept.
        // Inserts, flags and sections only make sense together with the data, so they are dropped
        // too. With mData null after restore, setup() then reloads the first page instead of
        // showing stale inserts.
        if (!dataSavable || !shouldSaveData()) {
            BundleUtil.putSparseArray(bundle, INSERT_POSITION_MODES, new SparseIntArray());
            bundle.putBoolean(IS_LOADING, false);
            BundleUtil.putSparseArray(bundle, INSERTS_LOADING, new SparseBooleanArray());
            BundleUtil.putSparseArray(bundle, INSERTS_NEED_RELOAD, new SparseBooleanArray());
            bundle.putBoolean(FORCE_RELOAD, false);
            bundle.putBoolean(IN_ERROR, false);
            bundle.putSparseParcelableArray(SECTIONS, new SparseArray<Section>());
            return;
        }

        SparseIntArray insertPositionModes =
                mInsertPositionModes == null ? null : mInsertPositionModes.clone();
        SparseBooleanArray insertsLoading = mInsertsLoading == null ? null : mInsertsLoading.clone();
        SparseBooleanArray insertsNeedReload =
                mInsertsNeedReload == null ? null : mInsertsNeedReload.clone();

        // The data is copied into a new ArrayList because putParcelableArrayList needs an
        // ArrayList and mData may be any List.
        if (mData != null) {
            bundle.putParcelableArrayList(DATA, new ArrayList<>(mData));
        }

        if (mInserts != null) {
            SparseArray<Parcelable> parcelableInserts = new SparseArray<>(mInserts.size());
            for (int i = 0; i < mInserts.size(); i++) {
                int targetIndex = mInserts.keyAt(i);
                Object insert = mInserts.valueAt(i);
                // Only Parcelable inserts can go into the bundle. For any other insert, its mode,
                // loading and reload entries are left out of the saved copies, so the restored
                // arrays have no entries for an index that has no insert. The live state is kept.
                if (insert instanceof Parcelable) {
                    parcelableInserts.put(targetIndex, (Parcelable) insert);
                } else {
                    insertPositionModes.delete(targetIndex);
                    insertsLoading.delete(targetIndex);
                    insertsNeedReload.delete(targetIndex);
                }
            }
            bundle.putSparseParcelableArray(INSERTS, parcelableInserts);
        }

        BundleUtil.putSparseArray(bundle, INSERT_POSITION_MODES, insertPositionModes);
        bundle.putBoolean(IS_LOADING, mIsLoading);
        BundleUtil.putSparseArray(bundle, INSERTS_LOADING, insertsLoading);
        BundleUtil.putSparseArray(bundle, INSERTS_NEED_RELOAD, insertsNeedReload);
        bundle.putBoolean(FORCE_RELOAD, mForceReload);
        bundle.putBoolean(IN_ERROR, mInError);
        // The sections array is stored as is, without the copy that the three insert arrays get.
        bundle.putSparseParcelableArray(SECTIONS, mSections);
    }

    /**
     * A state that is not a SavedState goes straight to the superclass. loadBanner is requested
     * only after a SavedState carrying a Bundle has been applied.
     */
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.mSuperState);

            // This may be null when SavedState could not resolve the recorded class name.
            mDataClass = savedState.mDataClass;

            Bundle saveState = savedState.mSaveState;
            if (saveState != null) {
                onRestoreInstanceState(saveState);
                loadBanner();
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Restores every field from the Bundle. When the empty state was saved, there is no DATA
     * entry, mData becomes null, and the next setup() loads the first page.
     */
    @SuppressWarnings("unchecked")
    protected void onRestoreInstanceState(Bundle bundle) {
        try {
            mData = bundle.getParcelableArrayList(DATA);
            // Inserts come back as Parcelables and are copied into a fresh Object-valued array
            // keyed by the same target indexes.
            mInserts = new SparseArray<>();

            SparseArray<Parcelable> parcelableInserts =
                    bundle.getSparseParcelableArray(INSERTS);

            if (parcelableInserts != null) {
                for (int i = 0; i < parcelableInserts.size(); i++) {
                    mInserts.put(parcelableInserts.keyAt(i), parcelableInserts.valueAt(i));
                }
            }

            mInsertPositionModes = BundleUtil.getSparseIntArray(bundle, INSERT_POSITION_MODES);
            mIsLoading = bundle.getBoolean(IS_LOADING);
            mInsertsLoading = BundleUtil.getSparseBooleanArray(bundle, INSERTS_LOADING);
            mInsertsNeedReload = BundleUtil.getSparseBooleanArray(bundle, INSERTS_NEED_RELOAD);
            mInError = bundle.getBoolean(IN_ERROR);
            mForceReload = bundle.getBoolean(FORCE_RELOAD);
            mSections = bundle.getSparseParcelableArray(SECTIONS);
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to unparcel", e);
            mData = null;
            mInserts = new SparseArray<>();
            mInsertPositionModes = new SparseIntArray();
            mIsLoading = false;
            mInsertsLoading = new SparseBooleanArray();
            mInsertsNeedReload = new SparseBooleanArray();
            mInError = false;
            mForceReload = false;
            mSections = new SparseArray<>();
        }
    }

    /**
     * Only the banner container is released here. The owner must call this, because nothing in
     * this class calls it on detach.
     */
    public void onDestroy() {
        if (mBannerContainer != null) {
            mBannerContainer.onDestroy();
        }
    }

    /**
     * Empties collections in place, so any list shared with the adapter also appears empty. mData
     * becomes an empty list rather than null, so a later setup() reprocesses instead of requesting
     * the first page. The loading, error and force-reload flags are left untouched.
     */
    public void clearAll() {
        if (mSections != null) {
            mSections.clear();
        }

        if (mInserts != null) {
            mInserts.clear();
        }

        if (mInsertPositionModes != null) {
            mInsertPositionModes.clear();
        }

        if (mData != null) {
            mData.clear();
        }

        if (mContainers != null) {
            mContainers.clear();
        }

        if (mInsertsLoading != null) {
            mInsertsLoading.clear();
        }

        if (mInsertsNeedReload != null) {
            mInsertsNeedReload.clear();
        }

        mDiscoveryConfig = null;

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Overridable hooks whose defaults come from EasyRecyclerContainerDefaultImpl. Most of them
     * are read only once, during init.
     */
    @LayoutRes
    protected int getLayoutId() {
        return EasyRecyclerContainerDefaultImpl.getLayoutId(this);
    }

    public int getRecyclerOrientation() {
        return EasyRecyclerContainerDefaultImpl.getRecyclerOrientation();
    }

    protected RecyclerView.ItemAnimator createItemAnimator() {
        return EasyRecyclerContainerDefaultImpl.createItemAnimator();
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return EasyRecyclerContainerDefaultImpl.createItemDecoration();
    }

    protected EndlessRecyclerOnScrollListener
    createEndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        return EasyRecyclerContainerDefaultImpl.createEndlessRecyclerOnScrollListener(this, layoutManager);
    }

    public int getPreloadThreshold() {
        return EasyRecyclerContainerDefaultImpl.getPreloadThreshold();
    }

    public abstract int getNbColumns();

    /**
     * Read once in init to enable the swipe-refresh layout, so a later change has no effect on it.
     */
    protected abstract boolean hasSwipeToRefresh();

    /** A subclass should return null if there is no fixed header */
    protected View getFixedHeader() {
        return EasyRecyclerContainerDefaultImpl.getFixedHeader();
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return EasyRecyclerContainerDefaultImpl.createLayoutManager(getContext(), this);
    }

    public int getInitialItemPrefetchCount() {
        return 2;
    }

    public boolean isReverseLayout() {
        return EasyRecyclerContainerDefaultImpl.isReverseLayout();
    }

    /**
     * setup() iterates this array without a null check but skips null elements inside it.
     */
    @NonNull
    public View[] viewsToHideDuringLoading() {
        return EasyRecyclerContainerDefaultImpl.viewsToHideDuringLoading(this);
    }

    public boolean showProgressOnLoading() {
        return EasyRecyclerContainerDefaultImpl.showProgressOnLoading(this);
    }

    public boolean isSwipeRefreshing() {
        return EasyRecyclerContainerDefaultImpl.isSwipeRefreshing(this);
    }

    public void onGlobalLoadStarted() {
        EasyRecyclerContainerDefaultImpl.onGlobalLoadStarted(this);
    }

    /**
     * @deprecated Use {@link #startLoading(boolean)} instead.
     */
    @Deprecated
    public void showProgress(boolean animate) {
        startLoading(animate);
    }

    /**
     * Goes through LoadingUtil. showProgressBar below only fades the progress bar in and leaves
     * other views alone.
     */
    public void startLoading(boolean animate) {
        LoadingUtil.startLoading(this, animate);
    }

    /**
     * Show only progress bar
     */
    public void showProgressBar(final boolean animate) {
        fadeViews(animate, new View[]{getProgressBar()}, new View[]{});
    }

    public void onGlobalLoadFinished() {
        EasyRecyclerContainerDefaultImpl.onGlobalLoadFinished(this);
    }

    /**
     * @deprecated Use {@link #stopLoading(boolean)} instead.
     */
    @Deprecated
    public void hideProgress(boolean animate) {
        stopLoading(animate);
    }

    public void stopLoading(boolean animate) {
        LoadingUtil.stopLoading(this, animate);
    }

    /**
     * Hide only progress bar
     */
    public void hideProgressBar(final boolean animate) {
        fadeViews(animate, new View[]{}, new View[]{getProgressBar()});
    }

    /**
     * Animation is turned off whenever there is no context, whatever the caller asked for.
     */
    public void fadeViews(final boolean animate, @NonNull final View[] viewsToHide,
                          @NonNull final View[] viewsToShow) {
        LoadingUtil.fadeViews(this, animate && getContext() != null, viewsToHide, viewsToShow);
    }

    /**
     * The swipe-refresh listener passes true and setup() passes false.
     */
    public void loadFirstPage(boolean forced) {
        EasyRecyclerContainerDefaultImpl.loadFirstPage(this, forced);
    }

    public void loadNextPage() {
        EasyRecyclerContainerDefaultImpl.loadNextPage(this);
    }

    /**
     * Handled the same way as a loaded page that contains no items.
     */
    @UiThread
    public void onEmptyPageLoaded() {
        onPageLoaded(Collections.<T>emptyList());
    }

    public List<? extends T> filterData(List<? extends T> data) {
        return EasyRecyclerContainerDefaultImpl.filterData(this, data);
    }

    /**
     * Returns true by default. Of this class's mutators, only the single-item addData consults it
     * directly, dropping rejected items without any change.
     */
    public boolean canDisplayElement(T element) {
        return true;
    }

    @UiThread
    public void onPageLoaded(List<? extends T> data) {
        EasyRecyclerContainerDefaultImpl.onPageLoaded(this, data);
    }

    /**
     * @param data the items of the page, grouped by {@link Section}.
     */
    @UiThread
    protected void onPageLoaded(LinkedHashMap<Section, List<T>> data) {
        EasyRecyclerContainerDefaultImpl.onPageLoaded(this, data);
    }

    /**
     * Each mutator in this class puts its data edit and processData inside this runnable. The
     * adapter notification is posted separately to the main thread.
     */
    protected void doOutOfLayoutPass(Runnable runnable) {
        EasyRecyclerContainerDefaultImpl.doOutOfLayoutPass(mRecyclerView, runnable);
    }

    public abstract boolean isPageable();

    public abstract void requestPage(boolean forceReload);

    /**
     * Counts source items, not containers, and is 0 when no data is held.
     */
    @Override
    public int getRealDataSize() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public List<DataContainer> getContainers() {
        return mContainers;
    }

    @Override
    public SparseArray<Section> getSections() {
        return mSections;
    }

    @Override
    public boolean isInError() {
        return mInError;
    }

    /**
     * Inserts one item, rebuilds the containers, then locates the item's first container in the
     * adapter. If that lands at adapter index 5 and the item has 3 containers, the call is
     * notifyItemRangeInserted(5, 3). A negative index sends no notification.
     */
    public void addData(@IntRange(from = 0L) final int position, final T item) {
        if (canDisplayElement(item)) {
            doOutOfLayoutPass(new Runnable() {
                @Override
                public void run() {
                    // mData must be non-null, and position must be between 0 and its size or
                    // List.add throws.
                    mData.add(position, item);
                    processData();

                    final int insertIndex = EasyRecyclerContainerDefaultImpl.getAdapterIndex(
                            mAdapter, mContainers, new DataContainer(item, position));

                    // This count has to match the containers processData built for the item, or
                    // the notified range disagrees with the adapter's item count.
                    final int nbContainersAdded = correspondingContainersCount(item, position);
                    if (insertIndex >= 0) {
                        ThreadUtil.postInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemRangeInserted(insertIndex, nbContainersAdded);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Inserts a list at position and lets DiffUtil work out the adapter changes from before and
     * after snapshots. An empty or null list does nothing.
     */
    public void addData(@IntRange(from = 0L) final int position, @NonNull final List<T> data) {
        if (!IterUtil.isEmpty(data)) {
            doOutOfLayoutPass(new Runnable() {
                @Override
                public void run() {
                    // ListState keeps a reference to mContainers, not a copy. The diff is correct
                    // only if processData installs a new containers list rather than editing the
                    // one captured here.
                    final ListState oldListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());

                    mData.addAll(position, data);
                    processData();
                    final ListState newListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());

                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The diff is computed on the main thread from the two snapshots and
                            // dispatched to the adapter as insert, remove and move notifications.
                            DiffUtil.calculateDiff(createListCallback(oldListState, newListState))
                                    .dispatchUpdatesTo(getAdapter());
                        }
                    });
                }
            });
        }
    }

    /**
     * Position 0 clears everything. Otherwise the tail is cut: with 10 items and position 4, items
     * 4 to 9 go and 4 remain. A position past the size throws.
     */
    public void removeDataFrom(@IntRange(from = 0L) final int position) {
        doOutOfLayoutPass(new Runnable() {
            @Override
            public void run() {
                final ListState oldListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                        mAdapter.getItemCount());

                if (position == 0) {
                    mData.clear();
                } else {
                    mData.subList(position, mData.size()).clear();
                }
                processData();

                final ListState newListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                        mAdapter.getItemCount());
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DiffUtil.calculateDiff(createListCallback(oldListState, newListState))
                                .dispatchUpdatesTo(getAdapter());
                    }
                });
            }
        });
    }

    /**
     * A count of zero or less does nothing. Otherwise the items from position up to position +
     * count are removed, so position 2 with count 3 removes indexes 2, 3 and 4, and position +
     * count must not exceed the size.
     */
    public void removeDataRange(@IntRange(from = 0L) final int position, @IntRange(from = 1L) final int count) {
        doOutOfLayoutPass(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    final ListState oldListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());

                    mData.subList(position, position + count).clear();
                    processData();

                    final ListState newListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());
                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DiffUtil.calculateDiff(createListCallback(oldListState, newListState))
                                    .dispatchUpdatesTo(getAdapter());
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes one item by index, and an out-of-range index throws from List.remove.
     */
    public void removeDataAt(@IntRange(from = 0L) final int position) {
        doOutOfLayoutPass(new Runnable() {
            @Override
            public void run() {
                final ListState oldListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                        mAdapter.getItemCount());

                mData.remove(position);
                processData();

                final ListState newListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                        mAdapter.getItemCount());
                ThreadUtil.postInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DiffUtil.calculateDiff(createListCallback(oldListState, newListState))
                                .dispatchUpdatesTo(getAdapter());
                    }
                });
            }
        });
    }

    /**
     * The lookup happens now, but the removal is deferred, so the index reflects the list at call
     * time. Only the first element equal to item is removed, and a missing item is ignored.
     */
    public void removeData(@NonNull T item) {
        int index = mData.indexOf(item);

        if (index >= 0) {
            removeDataAt(index);
        }
    }

    /**
     * Overwrites data.size() items starting at position without changing the list size. Position 3
     * with 2 items sets indexes 3 and 4, and position + data.size() must not exceed mData.size().
     */
    public void replaceData(@IntRange(from = 0L) final int position, @NonNull final List<T> data) {
        if (!IterUtil.isEmpty(data)) {
            doOutOfLayoutPass(new Runnable() {
                @Override
                public void run() {
                    final ListState oldListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());

                    int dataSize = data.size();
                    for (int i = 0; i < dataSize; i++) {
                        mData.set(position + i, data.get(i));
                    }
                    processData();
                    final ListState newListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());
                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DiffUtil.calculateDiff(createListCallback(oldListState, newListState))
                                    .dispatchUpdatesTo(getAdapter());
                        }
                    });
                }
            });
        }
    }

    /**
     * The target index applies to the list after the removal. Moving 0 to 2 in A B C D removes A
     * to give B C D, then inserts at 2 to give B C A D. Equal positions do nothing.
     */
    public void moveData(@IntRange(from = 0L) final int originPosition, @IntRange(from = 0L) final int targetPosition) {
        doOutOfLayoutPass(new Runnable() {
            @Override
            public void run() {
                if (targetPosition != originPosition) {
                    final ListState oldListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());
                    T toMove = mData.remove(originPosition);
                    mData.add(targetPosition, toMove);
                    processData();
                    final ListState newListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());
                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DiffUtil.calculateDiff(createListCallback(oldListState, newListState))
                                    .dispatchUpdatesTo(getAdapter());
                        }
                    });
                }
            }
        });
    }

    /**
     * An empty or null list clears existing data through removeDataFrom(0), which queues its own
     * out-of-layout pass and keeps the same mData object. A non-empty list replaces mData with the
     * caller's list itself, so the caller's later edits to it reach this view.
     */
    public void switchData(final List<T> newData) {
        doOutOfLayoutPass(new Runnable() {
            @Override
            public void run() {
                if (IterUtil.isEmpty(newData)) {
                    if (!IterUtil.isEmpty(mData)) {
                        removeDataFrom(0);
                    }
                } else {
                    final ListState oldListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());

                    mData = newData;
                    processData();

                    final ListState newListState = new ListState(mAdapter.getScrollableHeaderCount(), mContainers,
                            mAdapter.getItemCount());
                    ThreadUtil.postInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DiffUtil.calculateDiff(createListCallback(oldListState, newListState))
                                    .dispatchUpdatesTo(getAdapter());
                        }
                    });
                }
            }
        });
    }

    /**
     * Overridable so a subclass can supply its own diff rules for the two snapshots.
     */
    protected DiffUtil.Callback createListCallback(@NonNull ListState oldData, @NonNull ListState newData) {
        return new ListDiffCallback(oldData, newData);
    }

    @UiThread
    public void onError() {
        EasyRecyclerContainerDefaultImpl.onError(this);
    }

    public boolean hasNextPage() {
        return EasyRecyclerContainerDefaultImpl.hasNextPage(this);
    }

    /**
     * Called when an item is added to a list of containers and a subclass should return the list of
     * {@link DataContainer}s associated with it.
     *
     * @return The list of {@link DataContainer}s associated with the item (for example: an
     * ArticleComplete which is an item can be transformed to a title DataContainer, a simple DataContainer
     * for the article's image and a time DataContainer for the article's publication time or comment count).
     */
    @NonNull
    public List<DataContainer> expandItem(T item, int position) {
        return EasyRecyclerContainerDefaultImpl.expandItem(item, position);
    }

    /**
     * Called when an item is added to a list of containers and a subclass should return the number
     * of {@link DataContainer}s associated with it.
     *
     * @return The number of {@link DataContainer}s associated with the item.
     */
    @IntRange(from = 1L)
    public int correspondingContainersCount(T item, int position) {
        return EasyRecyclerContainerDefaultImpl.correspondingContainersCount(item, position);
    }

    /**
     * Called after every change to mData in this class and before the after snapshot is taken, so
     * the new ListState sees the rebuilt containers.
     */
    @Override
    public void processData() {
        EasyRecyclerContainerDefaultImpl.processData(this);
    }

    /**
     * Called once during initialization and returns the native ads configuration.
     *
     * @return A {@link EasyNativeAdRecyclerConfiguration}
     */
    public EasyNativeAdRecyclerConfiguration createNativeAdConfiguration() {
        return EasyRecyclerContainerDefaultImpl.createNativeAdConfiguration();
    }

    @Override
    public boolean shouldLoadInsert(int targetIndex) {
        return EasyRecyclerContainerDefaultImpl.shouldLoadInsert(this, targetIndex);
    }

    @Override
    public boolean shouldReloadInsert(Object insert, int targetIndex) {
        return EasyRecyclerContainerDefaultImpl.shouldReloadInsert(this, targetIndex);
    }

    public void reloadInserts() {
        EasyRecyclerContainerDefaultImpl.reloadInserts(this);
    }

    @Override
    public void loadInsert(final int targetIndex) {
        EasyRecyclerContainerDefaultImpl.loadInsert(this, targetIndex);
    }

    /**
     * Called in init before inflation. The result decides which class loader reads the saved
     * Bundle back.
     */
    protected abstract Class<?> getInnerDataClass();

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void requestInsert(int targetIndex) {
        EasyRecyclerContainerDefaultImpl.requestInsert(this, targetIndex);
    }

    /**
     * Sets the discovery config and applies it to the adapter if it already exists.
     */
    public void setupDiscovery(EasyDiscoveryConfig discoveryConfig) {
        mDiscoveryConfig = discoveryConfig;

        if (mAdapter != null) {
            mAdapter.setDiscoveryConfig(getContext(), mDiscoveryConfig);
        }
    }

    public EasyRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @UiThread
    @Override
    public void onInsertLoaded(Object insert, int targetIndex) {
        EasyRecyclerContainerDefaultImpl.onInsertLoaded(this, insert, targetIndex);
    }

    @Override
    public void onNoInsertToAdd(int targetIndex) {
        EasyRecyclerContainerDefaultImpl.onNoInsertToAdd(this, targetIndex);
    }

    /**
     * These defaults mean no banner and no ad arguments. A subclass enables banners by overriding
     * hasBanner and one of the argument getters.
     */
    @Override
    public EasySASAdClickHandler<EasySASBannerView> getBannerClickHandler() {
        return null;
    }

    @Override
    public EasySmartArgs getSmartBannerArgs() {
        return null;
    }

    @Override
    public EasyAdMobArgs getAdMobBannerArgs() {
        return null;
    }

    @Override
    public EasyAppNexusArgs getAppNexusBannerArgs() {
        return null;
    }

    @Override
    public boolean hasBanner() {
        return false;
    }

    @Override
    public EasyBannerContainer getBannerContainer() {
        return mBannerContainer;
    }

    @Override
    public void loadBanner() {
        EasyRecyclerContainerDefaultImpl.loadBanner(this);
    }

    protected EasyBannerContainer createBannerContainer(EasyRecyclerView recyclerView) {
        return EasyRecyclerContainerDefaultImpl.createBannerContainer(getContext(), recyclerView, this);
    }

    /**
     * Empty banner callbacks that subclasses may override.
     */
    @Override
    public void onBannerLoaded(View bannerView) {
    }

    @Override
    public void onBannerError(View bannerView, Throwable error) {
    }

    @Override
    public void onBannerClicked(View bannerView) {

    }

    @Override
    public void onNoBannerLoaded() {
    }

    @NonNull
    protected EasyNativeAdAdapter createNativeAdAdapter(EasyNativeAdRecyclerConfiguration configuration) {
        return EasyRecyclerContainerDefaultImpl.createNativeAdAdapter(this, configuration);
    }

    @Override
    public EasyNativeAdAdapter getNativeAdAdapter() {
        return mNativeAdAdapter;
    }

    /**
     * Native ads are off by default. A subclass turns them on by overriding this and
     * createNativeAdConfiguration.
     */
    @Override
    public boolean hasNativeAds() {
        return false;
    }

    @Override
    @NonNull
    public EasyNativeAdRecyclerConfiguration getNativeAdConfiguration() {
        return mNativeAdConfiguration;
    }

    @Override
    public void onNativeAdError(String adType, Exception e) {
    }

    /**
     * Only replaces the field. mNativeAdAdapter was built in init from the earlier configuration
     * and is not rebuilt.
     */
    public void setNativeAdConfiguration(EasyNativeAdRecyclerConfiguration nativeAdConfiguration) {
        this.mNativeAdConfiguration = nativeAdConfiguration;
    }

    public EasyAdapter<?> getAdapter() {
        return mAdapter;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * This setter and the view, recycler and adapter setters below only replace fields. They
     * attach no listener and do not install anything on the recycler view.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public View getProgressBar() {
        return mProgressBar;
    }

    public void setProgressBar(View progressBar) {
        this.mProgressBar = progressBar;
    }

    public void setRecyclerView(EasyRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public EndlessRecyclerOnScrollListener getEndlessRecyclerOnScrollListener() {
        return mEndlessRecyclerOnScrollListener;
    }

    protected abstract EasyAdapter<?> createAdapter();

    public void setAdapter(EasyAdapter<?> adapter) {
        this.mAdapter = adapter;
    }

    public EasyDiscoveryConfig getDiscoveryConfig() {
        return mDiscoveryConfig;
    }

    public void setDiscoveryConfig(EasyDiscoveryConfig discoveryConfig) {
        this.mDiscoveryConfig = discoveryConfig;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Only stores the manager. changeLayoutManager below also installs it on the recycler view and
     * swaps the endless-scroll listener.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public void changeLayoutManager(RecyclerView.LayoutManager layoutManager) {
        setLayoutManager(layoutManager);
        getRecyclerView().setLayoutManager(layoutManager);
        // The old listener is always removed. A new one is created and added only for a
        // LinearLayoutManager, so other managers get no scroll-driven paging.
        getRecyclerView().removeOnScrollListener(mEndlessRecyclerOnScrollListener);
        if (layoutManager instanceof LinearLayoutManager) {
            mEndlessRecyclerOnScrollListener = createEndlessRecyclerOnScrollListener((LinearLayoutManager) layoutManager);
            getRecyclerView().addOnScrollListener(mEndlessRecyclerOnScrollListener);
        }
    }

    public ViewGroup getFixedHeaderContainer() {
        return mFixedHeaderContainer;
    }

    public void setFixedHeaderContainer(ViewGroup fixedHeaderContainer) {
        this.mFixedHeaderContainer = fixedHeaderContainer;
    }

    @Override
    public List<T> getData() {
        return mData;
    }

    /**
     * Only stores the list. Nothing is reprocessed or notified until processData and an adapter
     * notification run.
     */
    public void setData(List<T> data) {
        this.mData = data;
    }

    public void setContainers(List<DataContainer> containers) {
        this.mContainers = containers;
    }

    public SparseArray<Object> getInserts() {
        return mInserts;
    }

    public void setInserts(SparseArray<Object> inserts) {
        this.mInserts = inserts;
    }

    public SparseIntArray getInsertPositionModesSparse() {
        return mInsertPositionModes;
    }

    public void setInsertPositionModes(SparseIntArray insertPositionModes) {
        this.mInsertPositionModes = insertPositionModes;
    }

    public SparseBooleanArray getInsertsLoading() {
        return mInsertsLoading;
    }

    public void setInsertsLoading(SparseBooleanArray insertsLoading) {
        this.mInsertsLoading = insertsLoading;
    }

    public SparseBooleanArray getInsertsNeedReload() {
        return mInsertsNeedReload;
    }

    public void setInsertsNeedReload(SparseBooleanArray insertsNeedReload) {
        this.mInsertsNeedReload = insertsNeedReload;
    }

    @Override
    public void setSections(SparseArray<Section> sections) {
        this.mSections = sections;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean isLoading) {
        this.mIsLoading = isLoading;
    }

    public boolean isForceReload() {
        return mForceReload;
    }

    public void setForceReload(boolean forceReload) {
        this.mForceReload = forceReload;
    }

    public void setInError(boolean inError) {
        mInError = inError;
    }

    public Class<?> getDataClass() {
        return mDataClass;
    }

    public void setDataClass(Class<?> dataClass) {
        this.mDataClass = dataClass;
    }

    /**
     * Inner adapter base bound to the enclosing view, which it passes to the superclass as its
     * data source. Each header hook hands the superclass result to the default implementation as
     * the fallback value.
     */
    protected abstract class AbstractAdapter<VH extends RecyclerView.ViewHolder> extends EasyDefaultAdapter<T, VH> {

        public AbstractAdapter() {
            super(EasyRecyclerContainerView.this.getContext(), EasyRecyclerContainerView.this);
        }

        @Override
        public int getScrollableHeaderCount() {
            return EasyRecyclerContainerDefaultImpl.getScrollableHeaderCount(EasyRecyclerContainerView.this);
        }

        @Override
        protected int getScrollableHeaderViewType(int position) {
            return EasyRecyclerContainerDefaultImpl.getScrollableHeaderViewType(
                    EasyRecyclerContainerView.this, position, super.getScrollableHeaderViewType(position));
        }

        @Override
        protected View onCreateScrollableHeaderView(ViewGroup parent, int viewType) {
            return EasyRecyclerContainerDefaultImpl.onCreateScrollableHeaderView(
                    EasyRecyclerContainerView.this, viewType, super.onCreateScrollableHeaderView(parent, viewType));
        }
    }

    /**
     * Snapshot of the adapter layout. Positions below the header count are headers, the containers
     * follow, and the rest up to the total count are footers. With 1 header, 3 containers and a
     * total of 6, position 0 is HEADER, 1 to 3 are DATA and 4 to 5 are FOOTER.
     */
    public static class ListState {

        @IntDef(value = {HEADER, DATA, FOOTER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        public static final int HEADER = 0;
        public static final int DATA = 1;
        public static final int FOOTER = 2;

        protected int mHeaderCount;
        protected List<DataContainer> mData;
        protected int mTotalCount;

        public ListState(int headerCount, List<DataContainer> data, int totalCount) {
            mHeaderCount = headerCount;
            mData = data;
            mTotalCount = totalCount;
        }

        public int getHeaderCount() {
            return mHeaderCount;
        }

        public List<DataContainer> getData() {
            return mData;
        }

        /**
         * Valid only for DATA positions, because it subtracts the header count and indexes the
         * containers list directly.
         */
        public DataContainer getContainer(int position) {
            return mData == null ? null : mData.get(position - mHeaderCount);
        }

        public int getTotalCount() {
            return mTotalCount;
        }

        @Type
        public int getType(int position) {
            // With a null container list, every position past the headers is classed as FOOTER.
            return position < mHeaderCount ? HEADER : mData != null && position < mHeaderCount + mData.size() ? DATA : FOOTER;
        }
    }

    /**
     * Matches rows by region first. Any header matches any header and any footer matches any
     * footer, while data rows match through DataContainer equality via ObjectUtil.equals. Contents
     * always compare equal, so only inserts, removals and moves are dispatched, never change
     * notifications.
     */
    public static class ListDiffCallback extends DiffUtil.Callback {

        protected ListState mOldData;
        protected ListState mNewData;

        public ListDiffCallback(@NonNull ListState oldData, @NonNull ListState newData) {
            this.mOldData = oldData;
            this.mNewData = newData;
        }

        @Override
        public int getOldListSize() {
            return mOldData.getTotalCount();
        }

        @Override
        public int getNewListSize() {
            return mNewData.getTotalCount();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            int oldItemType = mOldData.getType(oldItemPosition);
            int newItemType = mNewData.getType(newItemPosition);

            boolean areItemsTheSame;

            if (oldItemType != newItemType) {
                areItemsTheSame = false;
            } else {
                if (newItemType == ListState.HEADER || newItemType == ListState.FOOTER) {
                    areItemsTheSame = true;
                } else { // ListState.DATA
                    DataContainer oldContainer = mOldData.getContainer(oldItemPosition);
                    DataContainer newContainer = mNewData.getContainer(newItemPosition);

                    areItemsTheSame = ObjectUtil.equals(oldContainer, newContainer);
                }
            }

            return areItemsTheSame;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return true;
        }
    }

    /**
     * The parcel holds the superclass state, an int flag of 0 or 1, the data class name only when
     * the flag is 1, and then the Bundle. The Parcel constructor must read them back in exactly
     * that order.
     */
    public static class SavedState implements Parcelable {

        private static final String TAG = "SavedState";

        /**
         * Creator required by Parcelable so the framework can rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        protected Parcelable mSuperState;
        protected Class<?> mDataClass;
        protected Bundle mSaveState;

        public SavedState(Parcelable superState, Class<?> dataClass, Bundle saveState) {
            this.mSuperState = superState;
            this.mDataClass = dataClass;
            this.mSaveState = saveState;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(mSuperState, flags);

            // The flag tells the reader whether a class name string follows, since the data class
            // can be null.
            if (mDataClass == null) {
                out.writeInt(0);
            } else {
                out.writeInt(1);
                out.writeString(mDataClass.getName());
            }
            out.writeBundle(mSaveState);
        }

        public SavedState(Parcel source) {
            // The superclass state is read with this class's loader, which can resolve framework
            // view state.
            mSuperState = source.readParcelable(EasyRecyclerContainerView.class.getClassLoader());
            if (source.readInt() == 1) {
                try {
                    // An unknown class name is only logged, leaving mDataClass null so the Bundle
                    // is read with a null loader.
                    mDataClass = Class.forName(source.readString());
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "Unable to find data class", e);
                }
            }
            // The data class's loader is attached to the Bundle so the T items stored in it can be
            // resolved when it is read.
            mSaveState = source.readBundle(mDataClass == null ? null : mDataClass.getClassLoader());
        }
    }
}
