package com.gardenor.core.coordinator.models;

import android.view.View;

/**
 * A Parameter class for Coordinator Layout component
 *
 */
public class EasyToolbarParams {

    /**
     * Every field here is public and read directly by EasyCoordinatorLayout when the params are
     * applied.
     */
    public boolean hasShadow = true;
    /**
     * Adds the scroll and enter-always flags to the collapsing layout; for expandable params it
     * also drops exit-until-collapsed.
     */
    public boolean isCollapsing = false;
    public String title;
    public View toolbarCustomView;
}
