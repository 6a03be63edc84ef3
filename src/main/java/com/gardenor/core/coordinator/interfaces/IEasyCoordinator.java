/*
 * Contract for a coordinator host: the layout resource to inflate and the toolbar parameters for
 * its app bar.
 */
package com.gardenor.core.coordinator.interfaces;

import android.support.annotation.LayoutRes;

import com.gardenor.core.coordinator.models.EasyToolbarParams;

/**
 * An Interface for Easy Coordinator component
 *
 */
public interface IEasyCoordinator {

    @LayoutRes
    int getLayoutId();

    EasyToolbarParams createToolbarParams();
}
