/*
 * Callbacks through which a game reports each checked answer and each wheel outcome, such as cells
 * to reveal or zoom, a column, letters, or spins and coins won.
 */
package com.lanrevio.pixelschallenge.callback;

/**
 * Outcomes of a Game: answers checked and wheel actions applied.
 */
public interface GameListener {
    void onGoodAnswer();

    void onBadAnswer();

    void onActionDisplayCroppingImage(int[] indexImageToDisplay, int count);

    void onActionChooseImage(boolean allImageIsAlreadyDisplay);

    void onActionZoomImage(int indexImage);

    void onActionSpins(int value);

    void onActionCoins(int value);

    void onActionRevealColumn(int indexColumn);

    void onActionRevealLetter();

    void onActionRemoveLetter();
}
