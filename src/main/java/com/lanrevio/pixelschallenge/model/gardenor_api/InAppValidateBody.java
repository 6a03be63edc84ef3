/*
 * Request body that carries a list of receipt containers to be validated; the list reference is
 * stored as given, not copied.
 */
package com.lanrevio.pixelschallenge.model.gardenor_api;

import com.lanrevio.pixelschallenge.model.inapp.InAppReceiptContainer;

import java.util.List;

public class InAppValidateBody {

    final List<InAppReceiptContainer> receipts;

    public InAppValidateBody(List<InAppReceiptContainer> receipts) {
        this.receipts = receipts;
    }
}
