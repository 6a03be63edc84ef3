/*
 * Purchase data paired with its signature; Gson serializes it into the JSON receipt string of
 * InAppReceiptContainer.
 */
package com.lanrevio.pixelschallenge.model.inapp;

public class InAppReceipt {

    final String data;

    final String signature;

    public InAppReceipt(String data, String signature) {
        this.data = data;
        this.signature = signature;
    }
}
