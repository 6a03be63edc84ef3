package com.lanrevio.pixelschallenge.callback;

/**
 * Ticks and end of a KMCountDownTimer.
 */
public interface CountDownTimerListener {
    void onTick(long milliSecondsRemaining);

    void onFinish();
}
