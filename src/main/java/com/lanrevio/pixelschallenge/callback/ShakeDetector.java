package com.lanrevio.pixelschallenge.callback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects the user shaking the phone from the accelerometer values: a shake is an acceleration
 * above SHAKE_THRESHOLD_GRAVITY, shakes closer than SHAKE_SLOP_TIME_MS count once.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * The threshold is in multiples of gravity, and a phone at rest reads about 1. For example,
     * values (20, 15, 10) m/s² give about 2.75 g, which counts as a shake.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    private static final int SHAKE_SLOP_TIME_MS = 500;

    private final OnShakeListener mListener;
    private long mShakeTimestamp;

    public ShakeDetector(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // This expects accelerometer events with three axes in m/s², gravity included.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // gForce is 1 when the phone is at rest
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            // mShakeTimestamp starts at 0, so the first shake always fires. A shake lasting longer
            // than 500 ms is reported once every 500 ms.
            if (mShakeTimestamp + SHAKE_SLOP_TIME_MS <= now) {
                mShakeTimestamp = now;
                mListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
