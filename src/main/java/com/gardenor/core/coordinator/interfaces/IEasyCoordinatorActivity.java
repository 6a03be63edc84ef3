/*
 * Extends the coordinator contract with the activity methods a host must expose: setting content,
 * finding views, the fragment manager and a content fragment.
 */
package com.gardenor.core.coordinator.interfaces;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * An Interface for Easy Coordinator component
 *
 */
public interface IEasyCoordinatorActivity extends IEasyCoordinator {

    void setContentView(int layout);

    <T extends View> T findViewById(int id);

    FragmentManager getSupportFragmentManager();

    Fragment getContentFragment();
}
