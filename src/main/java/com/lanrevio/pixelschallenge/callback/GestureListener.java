package com.lanrevio.pixelschallenge.callback;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of the wheel: a touch down on the wheel is forwarded to the callback.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final GestureWheelCallback mGestureWheelCallback;

    public GestureListener(GestureWheelCallback gestureWheelCallback) {
        mGestureWheelCallback = gestureWheelCallback;
    }

    /**
     * GestureDetector delivers the rest of a gesture only when onDown returns true. Returning
     * false would drop later scroll and fling events on the wheel.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        mGestureWheelCallback.onTouchDownWheel();
        return true;
    }
}
