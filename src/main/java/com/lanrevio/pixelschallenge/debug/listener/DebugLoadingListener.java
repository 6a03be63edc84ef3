/*
 * Callbacks a host implements to show, then dismiss, a loading view.
 */
package com.lanrevio.pixelschallenge.debug.listener;

public interface DebugLoadingListener {
    void onDebugShowLoadingView();
    void onDebugDismissLoadingView();
}
