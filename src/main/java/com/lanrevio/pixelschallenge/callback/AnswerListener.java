package com.lanrevio.pixelschallenge.callback;

/**
 * Notified by AnswerLayout when its animations end.
 */
public interface AnswerListener {
    void onDismissAnimationAfterGoodAnswerFinished();
}
