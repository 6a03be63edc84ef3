package com.lanrevio.pixelschallenge.callback;

/**
 * Buttons of a GeneralDialog, each given the dialog type.
 */
public interface GeneralDialogListener {
    /**
     * dialogType lets one listener tell apart the dialogs it serves.
     */
    void onNegativeButtonClick(int dialogType);

    void onPositiveButtonClick(int dialogType);

    void onCloseButtonClick(int dialogType);
}
