/*
 * Builds a coordinator-layout view for a fragment instead of setting an activity's content view.
 * onCreateView asks the fragment for toolbar params, inflates the chosen layout, finds the
 * coordinator layout and applies the params, removes the toolbar shadow when asked, and places the
 * fragment's own content view inside the content frame. The returned root is the fragment's view,
 * and the coordinator layout kept here backs the inherited getters.
 */
package com.gardenor.core.coordinator.delegates;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardenor.core.R;
import com.gardenor.core.coordinator.interfaces.IEasyCoordinatorFragment;
import com.gardenor.core.coordinator.models.EasyExpandableToolbarParams;
import com.gardenor.core.coordinator.models.EasyToolbarParams;
import com.gardenor.core.coordinator.views.EasyCoordinatorLayout;

public class EasyCoordinatorFragmentDelegate extends EasyCoordinatorDelegate {
    private IEasyCoordinatorFragment mEasyFragment;
    protected EasyToolbarParams mEasyToolbarParams;
    private EasyCoordinatorLayout mEasyCoordinatorLayout;

    public void init(IEasyCoordinatorFragment easyFragment) {
        mEasyFragment = easyFragment;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before inflating, because getLayoutId inspects these params to choose the layout.
        mEasyToolbarParams = mEasyFragment.createToolbarParams();

        // Not attached to container here; the container only supplies layout params, and the
        // caller attaches the returned root.
        View baseView = inflater.inflate(getLayoutId(), container, false);
        mEasyCoordinatorLayout = (EasyCoordinatorLayout) baseView.findViewById(R.id.easy_coordinator_layout);
        mEasyCoordinatorLayout.applyToolbarParams(mEasyToolbarParams);

        // Null params keep the shadow; below API 21 the content frame's foreground is removed,
        // from 21 the app bar's target elevation is set to zero.
        if (mEasyToolbarParams != null && !mEasyToolbarParams.hasShadow) {
            if (Build.VERSION.SDK_INT < 21) {
                FrameLayout easyFrameLayout = (FrameLayout) baseView.findViewById(R.id.easy_home_content_fragment);
                easyFrameLayout.setForeground(null);
            } else {
                getEasyAppBarLayout().setTargetElevation(0.0f);
            }
        }

        ViewGroup easyHomeContentFragment = (ViewGroup) baseView.findViewById(R.id.easy_home_content_fragment);
        // The fragment builds its content with the same inflater and container, and it is added as
        // the content frame's last child.
        View contentFragment = mEasyFragment.getContentView(inflater, container);
        easyHomeContentFragment.addView(contentFragment);

        return baseView;
    }

    @Override
    public EasyCoordinatorLayout getEasyCoordinatorLayout() {
        return mEasyCoordinatorLayout;
    }

    public int getLayoutId() {
        // A nonzero id from the fragment is used as is; with zero, expandable params with
        // fitSystemWindows true give easy_coordinator_fit and all other params give
        // easy_coordinator.
        int layoutId = mEasyFragment.getLayoutId();
        if (layoutId == 0) {
            if (mEasyToolbarParams instanceof EasyExpandableToolbarParams) {
                EasyExpandableToolbarParams easyExpandableToolbarParams = (EasyExpandableToolbarParams) mEasyToolbarParams;
                if (easyExpandableToolbarParams.fitSystemWindows) {
                    layoutId = R.layout.easy_coordinator_fit;
                } else {
                    layoutId = R.layout.easy_coordinator;
                }
            } else {
                layoutId = R.layout.easy_coordinator;
            }
        }
        return layoutId;
    }
}
