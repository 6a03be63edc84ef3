package com.lanrevio.pixelschallenge.callback;

/**
 * Clicks and animations of the PictureLayout.
 */
public interface PictureListener {
    void onImageClick(int indexImage);

    void onFlipRewardFinished();

    void onRewardClick();
}
