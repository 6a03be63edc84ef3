/*
 * Adapts Android's CountDownTimer to a listener. The framework calls onTick about every
 * countDownInterval milliseconds until millisInFuture has passed, then calls onFinish once, and
 * each call goes straight to the listener.
 */
package com.lanrevio.pixelschallenge.utils;

import android.os.CountDownTimer;

import com.lanrevio.pixelschallenge.callback.CountDownTimerListener;

/**
 * Count down timer giving its ticks and its end to a listener.
 */
public class KMCountDownTimer extends CountDownTimer {

    private final CountDownTimerListener mListener;

    public KMCountDownTimer(long millisInFuture, long countDownInterval, CountDownTimerListener listener) {
        super(millisInFuture, countDownInterval);
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Nothing checks the listener, so it must be non-null by the first tick.
        mListener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        mListener.onFinish();
    }
}
