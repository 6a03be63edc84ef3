package com.gardenor.core.coordinator.models;

import android.view.View;

/**
 * A Parameter class for Coordinator Layout component
 *
 */
public class EasyExpandableToolbarParams extends EasyToolbarParams {



    /**
     * -1 means use the easy_expanded_appbar_height dimension; any other value is taken as a height
     * in pixels.
     */
    public int expandedViewHeight = -1;
    public View expandedView;
    /**
     * When true, both the app bar and the expanded view are set to fit system windows.
     */
    public boolean fitSystemWindows = true;

}
