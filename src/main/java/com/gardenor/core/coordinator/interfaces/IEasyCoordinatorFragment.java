package com.gardenor.core.coordinator.interfaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An Interface for Easy Coordinator component in a fragment
 *
 */
public interface IEasyCoordinatorFragment extends IEasyCoordinator {

    /**
     * The fragment's own content, put by the delegate inside the coordinator content frame.
     */
    View getContentView(LayoutInflater inflater, ViewGroup container);
}
