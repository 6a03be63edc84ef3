package com.lanrevio.pixelschallenge.callback;

/**
 * Implemented by the activity showing the SpinsPromoDialog.
 */
public interface SpinsPromoListener {
    void onClickOnPricePromoDialog();

    void onCloseSpinsPromoDialog();
}
