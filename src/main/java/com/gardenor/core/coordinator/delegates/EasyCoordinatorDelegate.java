/*
 * Forms the base for the coordinator delegates: each subclass supplies the coordinator layout, and
 * the shared methods here read the toolbar parts from it. The title and colour setters do nothing
 * while that layout is null, but the three getters call it directly, so they need the subclass to
 * have set it first.
 */
package com.gardenor.core.coordinator.delegates;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;

import com.gardenor.core.coordinator.views.EasyCoordinatorLayout;

public abstract class EasyCoordinatorDelegate {
    public void setToolbarTitle(@Nullable String title) {
        if (getEasyCoordinatorLayout() != null) {
            getEasyCoordinatorLayout().setTitle(title);
        }
    }

    public void setToolbarColor (@ColorInt int color) {
        if (getEasyCoordinatorLayout() != null && getEasyCollapsingToolbarLayout() != null) {
            // The content scrim is the colour the collapsing toolbar shows over its content.
            getEasyCollapsingToolbarLayout().setContentScrimColor(color);
        }
    }

    public CollapsingToolbarLayout getEasyCollapsingToolbarLayout() {
        return getEasyCoordinatorLayout().getEasyCollapsingToolbarLayout();
    }

    public AppBarLayout getEasyAppBarLayout() {
        return getEasyCoordinatorLayout().getEasyAppBarLayout();
    }

    public Toolbar getEasyToolbar() {
        return getEasyCoordinatorLayout().getEasyToolbar();
    }

    public abstract EasyCoordinatorLayout getEasyCoordinatorLayout();
}
