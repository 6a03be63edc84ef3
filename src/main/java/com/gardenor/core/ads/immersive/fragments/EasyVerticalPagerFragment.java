/*
 * Hosts one ad panel in a vertical pager fed by Adapter, and relays index changes to the host
 * activity and to child page fragments. Arguments set in newInstance are read in onCreate; an
 * optional creator class named by string is built by reflection, and native bottom assets get a
 * page only through it. Each page selection, plus the initial one in onCreateView, tells
 * EasyImmersiveActivity whether page 1 is current and passes both indexes to every
 * EasyImmersivePageFragment child. Between onStart and onStop a local broadcast receiver moves the
 * pager to page 0 or 1 when a page fragment asks, but only for the panel whose position matches.
 */
package com.gardenor.core.ads.immersive.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.core.R;
import com.gardenor.core.ads.immersive.activities.EasyImmersiveActivity;
import com.gardenor.core.ads.immersive.model.Asset;
import com.gardenor.core.ads.immersive.model.Panel;
import com.gardenor.core.ads.immersive.model.Skin;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveFragmentCreator;
import com.gardenor.core.ads.immersive.widgets.EasyVerticalViewPager;

import java.util.List;

/**
 * Holds one panel as up to two vertical pages: 0 is the looping video top page, 1 is the bottom asset.
 */
public class EasyVerticalPagerFragment extends Fragment {
    private static final String TAG = "VerticalPagerFragment";
    private static final String HELPER_CLASS = "helperClass";
    private static final String SKIN = "skin";
    private static final String PANEL = "panel";
    /**
     * Extra key shared with the fragments that send the go-to broadcasts.
     */
    public static final String POSITION = "position";
    public static final String ACTION_GO_TO_PARENT = "goToParent";
    public static final String ACTION_GO_TO_CHILD = "goToChild";

    private int mAdId;
    private EasyVerticalViewPager mViewPager;
    private Skin mSkin;
    private Panel mPanel;
    private EasyImmersiveFragmentCreator mHelper;

    public static EasyVerticalPagerFragment newInstance(int adId, Skin skin, Panel panel, @Nullable String fragmentCreatorClassName) throws IllegalArgumentException {
        Bundle args = new Bundle();
        args.putInt("adId", adId);
        args.putParcelable(SKIN, skin);
        args.putParcelable(PANEL, panel);
        // May be null, in which case no creator is built.
        args.putString(HELPER_CLASS, fragmentCreatorClassName);
        EasyVerticalPagerFragment fragment = new EasyVerticalPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdId = getArguments().getInt("adId");
        mSkin = getArguments().getParcelable(SKIN);
        mPanel = getArguments().getParcelable(PANEL);
        String helperClass = getArguments().getString(HELPER_CLASS);
        if (helperClass != null) {
            try {
                // The class needs a public no-argument constructor and must implement
                // EasyImmersiveFragmentCreator; any failure is logged and leaves mHelper null, so
                // native bottom assets get no page.
                mHelper = (EasyImmersiveFragmentCreator) Class.forName(helperClass).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "Unable to instantiate helper class", e);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        mViewPager = (EasyVerticalViewPager) rootView.findViewById(R.id.easy_view_pager);
        Adapter adapter = createAdapter();
        mViewPager.setAdapter(adapter);
        // onPageSelected fires only on changes, hence the explicit call after it for the first
        // page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onVerticalIndexChanged();
            }
        });
        onVerticalIndexChanged();
        return rootView;
    }

    /**
     * The host activity must be an EasyImmersiveActivity or the cast fails; true is passed when
     * page 1 is current.
     */
    private void onVerticalIndexChanged() {
        ((EasyImmersiveActivity) getActivity()).onVerticalIndexChanged(mViewPager.getCurrentItem() == 1);
        onIndexChanged();
    }

    public void onHorizontalIndexChanged() {
        onIndexChanged();
    }

    private void onIndexChanged() {
        int hIndex = ((EasyImmersiveActivity) getActivity()).getCurrentHorizontalPosition();
        int vIndex = mViewPager.getCurrentItem();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // getFragments() can return null before any child is added; null entries fail the
        // instanceof test and are skipped.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof EasyImmersivePageFragment) {
                    ((EasyImmersivePageFragment) fragment).onIndexChanged(hIndex, vIndex);
                }
            }
        }
    }

    /**
     * Returns this vertical pager's current item, or -1 before the view exists.
     */
    public int getCurrentHorizontalPosition() {
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.easy_fragment_immersive_vertical_pager;
    }

    /**
     * Subclasses may override this and getLayoutId; the layout must contain an
     * EasyVerticalViewPager with id easy_view_pager.
     */
    protected Adapter createAdapter() {
        return new Adapter(getChildFragmentManager());
    }

    /**
     * Does nothing before the view is created.
     */
    public void setPagingLocked(boolean pagingLocked) {
        if (mViewPager != null) {
            mViewPager.setPagingLocked(pagingLocked);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GO_TO_PARENT);
        intentFilter.addAction(ACTION_GO_TO_CHILD);
        // Registered in onStart and removed in onStop, so requests are handled only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGoToPageReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGoToPageReceiver);
        super.onStop();
    }

    // Switches between the top page (0) and the bottom page (1) of the matching panel
    private BroadcastReceiver mGoToPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0. E.g. goToChild with position 3 moves only the pager
            // whose panel position is 3 to page 1, animated.
            int hPosition = intent.getIntExtra(POSITION, 0);
            int vPosition = ACTION_GO_TO_PARENT.equals(intent.getAction()) ? 0 : 1;
            if (mPanel != null && hPosition == mPanel.getPosition()) {
                mViewPager.setCurrentItem(vPosition, true);
            }
        }
    };

    /**
     * FragmentStatePagerAdapter may destroy a page and later rebuild it through getItem.
     */
    protected class Adapter extends FragmentStatePagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public EasyImmersivePageFragment getItem(int position) {
            EasyImmersivePageFragment fragment = null;
            // For an unknown bottom type this returns null, but getCount then reports one page, so
            // position 1 is never requested.
            if (position == 0) {
                fragment = EasyImmersiveVideoLoopFragment.newInstance(mAdId, mSkin, mPanel);
            } else {
                // Bottom pages receive the panel position so their own broadcasts reach this
                // pager.
                int hPosition = mPanel.getPosition();
                Asset bottomAsset = mPanel.getBottomAsset();
                String type = bottomAsset.getType();
                if ("video".equals(type)) {
                    fragment = EasyImmersiveVideoFragment.newInstance(mAdId, hPosition, bottomAsset.getUrl());
                } else if ("webview".equals(type)) {
                    fragment = EasyImmersiveWebViewFragment.newInstance(mAdId, mSkin, hPosition, bottomAsset.getUrl());
                } else if ("native".equals(type) && mHelper != null) {
                    fragment = mHelper.createNativeFragment(getContext(), mAdId, mSkin, hPosition, bottomAsset.getUrl());
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Always a top page; a bottom page only when getItem can build one.
            String type = mPanel.getBottomAsset().getType();
            // E.g. type "native" with no creator gives a count of 1, matching the branch getItem
            // cannot build.
            boolean hasBottom = "video".equals(type) || "webview".equals(type)
                    || ("native".equals(type) && mHelper != null);
            return hasBottom ? 2 : 1;
        }
    }
}
