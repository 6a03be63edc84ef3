package com.lanrevio.pixelschallenge.callback;

/**
 * Implemented by the activity showing the StoreDialog.
 */
public interface StoreDialogListener {
    void onInAppItemClicked(String productId);
}
