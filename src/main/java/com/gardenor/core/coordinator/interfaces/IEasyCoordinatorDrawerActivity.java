package com.gardenor.core.coordinator.interfaces;

/**
 * An Interface for Easy Coordinator component with a drawer
 *
 */
public interface IEasyCoordinatorDrawerActivity extends IEasyCoordinatorActivity {
}
