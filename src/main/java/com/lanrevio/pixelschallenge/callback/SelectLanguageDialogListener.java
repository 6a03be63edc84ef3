package com.lanrevio.pixelschallenge.callback;

import com.lanrevio.pixelschallenge.model.Locale;

/**
 * Implemented by the activity showing the SelectLanguageDialog.
 */
public interface SelectLanguageDialogListener {
    void onValidateSelectLanguageDialog(Locale localeSelected);

    void onCloseSelectLanguageDialog();
}
