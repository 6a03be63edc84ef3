package com.lanrevio.pixelschallenge.callback;

/**
 * Notified by KeyboardLayout when its animations end.
 */
public interface KeyboardListener {
    void onKeyboardEnterAnimationFinished();
}
