package com.lanrevio.pixelschallenge.callback;

/**
 * Told by a GestureListener when the wheel is touched.
 */
public interface GestureWheelCallback {
    void onTouchDownWheel();
}
