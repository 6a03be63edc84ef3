/*
 * Abstract base for a round that holds its image and a weak reference to a GameListener, so the
 * game does not keep the listener alive. onStart attaches the listener and onStop clears the
 * reference. onGoodAnswer and onBadAnswer throw IllegalStateException when no listener is set or
 * the listener has been collected, which includes any call made after onStop.
 */
package com.lanrevio.pixelschallenge.model;

import android.graphics.Bitmap;

import com.lanrevio.pixelschallenge.callback.GameListener;

import java.lang.ref.WeakReference;

public abstract class Game {
    protected Image mImage;

    protected WeakReference<GameListener> mGameListenerWeakReference;

    public Image getImage(){
        return mImage;
    }

    public void onStart(GameListener listener) {
        setGameListener(listener);
    }

    public void onStop() {
        if (mGameListenerWeakReference != null) {
            mGameListenerWeakReference.clear();
        }
    }

    public void setGameListener(GameListener listener) {
        mGameListenerWeakReference = new WeakReference<>(listener);
    }

    protected void checkGameListener() {
        if (mGameListenerWeakReference == null || mGameListenerWeakReference.get() == null) {
            throw new IllegalStateException("Game listener not set");
        }
    }

    protected abstract void checkAnswer();

    public abstract void updateImageBitmap(Bitmap bmp);

    protected void onGoodAnswer() {
        checkGameListener();
        mGameListenerWeakReference.get().onGoodAnswer();
    }

    protected void onBadAnswer() {
        checkGameListener();
        mGameListenerWeakReference.get().onBadAnswer();
    }

    public abstract void setImage(Image image);
}
