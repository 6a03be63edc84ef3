/*
 * Base class for one page of the immersive ad: it reads the ad id and its pager position from the
 * arguments that getBundle builds, and works out whether the page is on screen. A page is on
 * screen when the activity's horizontal position equals its own position and the parent vertical
 * pager's position is 0 for a parent page or 1 for a child page. The check runs once when the view
 * is created and again on each onIndexChanged call. When a page becomes visible, it tags an
 * analytics screen.
 */
package com.gardenor.core.ads.immersive.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import com.gardenor.analytics.ga.screen.GAScreenTag;
import com.gardenor.core.ads.immersive.activities.EasyImmersiveActivity;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveManager;

public abstract class EasyImmersivePageFragment extends Fragment {
    private static final String POSITION = "position";
    private static final String VISIBLE = "visible";

    protected int mAdId;
    protected int mPosition;
    protected boolean mVisible;

    @NonNull
    protected static Bundle getBundle(int adId, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("adId", adId);
        bundle.putInt(POSITION, position);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdId = getArguments().getInt("adId");
        mPosition = getArguments().getInt(POSITION);
        // Restoring the flag means a page that was already visible before recreation matches the
        // computed value in setVisibility, so the screen is not tagged a second time.
        if (savedInstanceState != null) {
            mVisible = savedInstanceState.getBoolean(VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(VISIBLE, mVisible);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        int hIndex = ((EasyImmersiveActivity) getActivity()).getCurrentHorizontalPosition();
        int vIndex = ((EasyVerticalPagerFragment) getParentFragment()).getCurrentHorizontalPosition();
        // For example, a child page at position 2 becomes visible only when hIndex is 2 and vIndex
        // is 1.
        setVisibility(hIndex == mPosition && vIndex == (isChild() ? 1 : 0));
    }

    public void onIndexChanged(int hIndex, int vIndex) {
        setVisibility(hIndex == mPosition && vIndex == (isChild() ? 1 : 0));
    }

    private synchronized void setVisibility(boolean visible) {
        // onVisible runs only on a real change, so repeated index callbacks with the same result
        // send no duplicate tags.
        if (mVisible != visible) {
            mVisible = visible;
            onVisible(visible);
        }
    }

    protected void onVisible(boolean visible) {
        if (visible) {
            EasyImmersiveManager manager = EasyImmersiveManager.get(getContext());

            String screenNamePrefix = isChild() ? "child_" : "parent_";
            SparseArray<String> array = isChild() ? manager.getChildCustomDims(mAdId, mPosition) : manager.getCustomDimens(mAdId);
            // Screen names are 1-based: a child at position 0 is tagged as "child_1".
            manager.ga().screen(screenNamePrefix + (mPosition + 1))
                    .customDimens(array)
                    .tag();
        }
    }

    protected abstract boolean isChild();
}
