/*
 * Configures an app bar that is looked up by fixed ids among this layout's children, driven by the
 * parameters passed to applyToolbarParams. That call finds the app bar, collapsing toolbar and
 * toolbar, then applies scroll flags, the title and any custom view. For expandable parameters it
 * also applies an expanded view, the app bar height and system-window fitting. Null parameters
 * remove the app bar. The three view fields, and so setTitle and the getters, depend on
 * applyToolbarParams having run first.
 */
package com.gardenor.core.coordinator.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.gardenor.core.R;
import com.gardenor.core.coordinator.models.EasyExpandableToolbarParams;
import com.gardenor.core.coordinator.models.EasyToolbarParams;

/**
 * A Custom Coordinator Layout.
 * This layout have :
 * - CollapsingToolbarLayout
 * - AppBarLayout -> parent of CollapsingToolbarLayout
 * - Toolbar -> child of CollapsingToolbarLayout
 * <p/>
 * Easy Coordinator can be collapsing and/or expandable
 * With the expandable view at the top and the collapsing Toolbar beyond
 *
 */
public class EasyCoordinatorLayout extends CoordinatorLayout  {
    private CollapsingToolbarLayout mEasyCollapsingToolbarLayout;
    private AppBarLayout mEasyAppBarLayout;
    private Toolbar mEasyToolbar;


    /**
     * Kept so that setTitle can pick between the collapsing-layout title and the plain toolbar
     * title.
     */
    private EasyToolbarParams easyToolbarParams;

    public EasyCoordinatorLayout(Context context) {
        super(context);
    }

    public EasyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the child views exist, or the lookups by id return null.
     */
    public void applyToolbarParams(EasyToolbarParams easyToolbarParams) {
        this.easyToolbarParams = easyToolbarParams;

        mEasyCollapsingToolbarLayout = findViewById(R.id.easy_collapsing_toolbar);
        mEasyAppBarLayout = findViewById(R.id.easy_appbar_layout);
        mEasyToolbar = findViewById(R.id.easy_toolbar);

        // With null parameters the app bar is removed, but the three fields still hold the views
        // that were found.
        if (easyToolbarParams == null) {
            removeView(mEasyAppBarLayout);
        } else {
            // Parameters apply only when the collapsing toolbar's parent is an AppBarLayout;
            // otherwise nothing is configured, not even the title.
            if (mEasyCollapsingToolbarLayout.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
                applyCommonToolbarParams(easyToolbarParams);
                // Runs after the common step, so its scroll flags replace the ones just set.
                if (easyToolbarParams instanceof EasyExpandableToolbarParams) {
                    applyExpandableToolbarParams((EasyExpandableToolbarParams) easyToolbarParams);
                }
            }
        }
    }

    protected void applyCommonToolbarParams(EasyToolbarParams easyToolbarParams) {
        AppBarLayout.LayoutParams appBarLayoutParams = ((AppBarLayout.LayoutParams) mEasyCollapsingToolbarLayout.getLayoutParams());

        // With no flags the app bar does not scroll with the content.
        int scrollFlags =  0;

        // SCROLL with ENTER_ALWAYS lets the bar scroll away with the content and come back on any
        // downward scroll.
        if (easyToolbarParams.isCollapsing) {
            scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }

        appBarLayoutParams.setScrollFlags(scrollFlags);
        // setTitle reads the stored parameters, which is why they are assigned before this step.
        setTitle(easyToolbarParams.title);

        if (easyToolbarParams.toolbarCustomView != null) {
            // The custom view must not already have a parent, since addView throws in that case;
            // calling applyToolbarParams twice with the same view hits this.
            mEasyToolbar.addView(easyToolbarParams.toolbarCustomView);
        }
    }

    protected void applyExpandableToolbarParams(EasyExpandableToolbarParams easyExpandableToolbarParams) {
        AppBarLayout.LayoutParams appBarLayoutParams = ((AppBarLayout.LayoutParams) mEasyCollapsingToolbarLayout.getLayoutParams());
        if (easyExpandableToolbarParams.expandedView != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            easyExpandableToolbarParams.expandedView.setLayoutParams(layoutParams);
            // Index 0 places the expanded view beneath the toolbar, so the toolbar draws over it.
            mEasyCollapsingToolbarLayout.addView(easyExpandableToolbarParams.expandedView, 0);
        }

        // isCollapsing false gives SCROLL with EXIT_UNTIL_COLLAPSED, which shrinks the bar to the
        // toolbar and keeps it there; true gives SCROLL alone, so the whole bar scrolls off.
        int expandableScrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL;

        if (!easyExpandableToolbarParams.isCollapsing) {
            expandableScrollFlags = expandableScrollFlags | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
        }
        appBarLayoutParams.setScrollFlags(expandableScrollFlags);
        // A height of -1 falls back to the dimension resource, converted to pixels and truncated;
        // any other value is used as pixels, so 600 gives a 600 px app bar.
        mEasyAppBarLayout.getLayoutParams().height = easyExpandableToolbarParams.expandedViewHeight == -1
                ? (int) getResources().getDimension(R.dimen.easy_expanded_appbar_height) : easyExpandableToolbarParams.expandedViewHeight;

        // Only ever turns fitting on; false leaves the views' current setting untouched.
        if (easyExpandableToolbarParams.fitSystemWindows) {
            mEasyAppBarLayout.setFitsSystemWindows(true);
            if (easyExpandableToolbarParams.expandedView != null) {
                easyExpandableToolbarParams.expandedView.setFitsSystemWindows(true);
            }
        }
    }

    public void setTitle(String title) {
        if (title == null) {
            // Mapping null to an empty string lets one emptiness check cover both cases.
            title = "";
        }

        // Expandable parameters with a non-empty title show it on the collapsing layout; every
        // other case disables that title and sets it on the toolbar.
        if (easyToolbarParams instanceof  EasyExpandableToolbarParams) {
            if (TextUtils.isEmpty(title)) {
                mEasyCollapsingToolbarLayout.setTitleEnabled(false);
                mEasyToolbar.setTitle(title);
            } else {
                mEasyCollapsingToolbarLayout.setTitleEnabled(true);
                mEasyCollapsingToolbarLayout.setTitle(title);
            }
        } else {
            mEasyCollapsingToolbarLayout.setTitleEnabled(false);
            mEasyToolbar.setTitle(title);
        }
    }

    /**
     * Each of these getters returns null until applyToolbarParams has run.
     */
    public CollapsingToolbarLayout getEasyCollapsingToolbarLayout() {
        return mEasyCollapsingToolbarLayout;
    }

    public AppBarLayout getEasyAppBarLayout() {
        return mEasyAppBarLayout;
    }

    public Toolbar getEasyToolbar() {
        return mEasyToolbar;
    }
}
