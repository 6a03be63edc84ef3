package com.lanrevio.pixelschallenge.callback;

/**
 * Implemented by the activity showing the EndGameDialog.
 */
public interface EndGameDialogListener {
    void onClickOkEndGameDialog();
}
