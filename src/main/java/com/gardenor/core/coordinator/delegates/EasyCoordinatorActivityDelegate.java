/*
 * Sets up a coordinator-layout screen for an activity. onCreate asks the activity for toolbar
 * params, picks and sets the content view, finds the coordinator layout and applies the params to
 * it, adds the activity's content fragment on first creation, and removes the toolbar shadow when
 * the params ask for that. The coordinator layout found here is what the getters inherited from
 * the base delegate use.
 */
package com.gardenor.core.coordinator.delegates;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.gardenor.core.R;
import com.gardenor.core.coordinator.interfaces.IEasyCoordinatorActivity;
import com.gardenor.core.coordinator.models.EasyExpandableToolbarParams;
import com.gardenor.core.coordinator.models.EasyToolbarParams;
import com.gardenor.core.coordinator.views.EasyCoordinatorLayout;

public class EasyCoordinatorActivityDelegate extends EasyCoordinatorDelegate {
    /**
     * Used both when adding the content fragment and when looking it up again.
     */
    public static final String EASY_CONTENT_FRAGMENT_TAG = "EASY_CONTENT_FRAGMENT_TAG";
    protected IEasyCoordinatorActivity mEasyToolBarActivity;
    protected EasyToolbarParams mEasyToolbarParams;
    private EasyCoordinatorLayout mEasyCoordinatorLayout;

    public void init(IEasyCoordinatorActivity easyActivity) {
        mEasyToolBarActivity = easyActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Read before setContentView, because getLayoutId inspects these params to choose the
        // layout.
        mEasyToolbarParams = mEasyToolBarActivity.createToolbarParams();

        mEasyToolBarActivity.setContentView(getLayoutId());

        // The chosen layout must contain an EasyCoordinatorLayout with this id, or the cast fails.
        mEasyCoordinatorLayout = (EasyCoordinatorLayout) mEasyToolBarActivity.findViewById(R.id.easy_coordinator_layout);
        mEasyCoordinatorLayout.applyToolbarParams(mEasyToolbarParams);

        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            Fragment contentFragment = mEasyToolBarActivity.getContentFragment();
            if (contentFragment != null) {
                mEasyToolBarActivity.getSupportFragmentManager().beginTransaction().replace(R.id.easy_home_content_fragment, contentFragment, EASY_CONTENT_FRAGMENT_TAG).commit();
            }
        }
        // Null params keep the shadow. Below API 21 it is cleared by removing the content frame's
        // foreground, from 21 by setting the app bar's target elevation to zero.
        if (mEasyToolbarParams != null && !mEasyToolbarParams.hasShadow) {
            if (Build.VERSION.SDK_INT < 21) {
                FrameLayout easyFrameLayout = (FrameLayout) mEasyToolBarActivity.findViewById(R.id.easy_home_content_fragment);
                easyFrameLayout.setForeground(null);
            } else {
                getEasyAppBarLayout().setTargetElevation(0.0f);
            }
        }
    }

    public Fragment getCreatedContentFragment() {
        return mEasyToolBarActivity.getSupportFragmentManager().findFragmentByTag(EASY_CONTENT_FRAGMENT_TAG);
    }

    @LayoutRes
    public int getLayoutId() {
        // A nonzero id from the activity is used as is. With zero, expandable params that have
        // fitSystemWindows true give easy_coordinator_fit; any other params, null included, give
        // easy_coordinator.
        int layoutId = mEasyToolBarActivity.getLayoutId();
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

    @Override
    public EasyCoordinatorLayout getEasyCoordinatorLayout() {
        return mEasyCoordinatorLayout;
    }
}
