/*
 * Wraps a purchase for the validation request: each constructor turns the data and signature into
 * an InAppReceipt and stores its Gson JSON as receipt, so the request carries the receipt as a
 * nested string rather than an object.
 */
package com.lanrevio.pixelschallenge.model.inapp;

import com.google.gson.Gson;

public class InAppReceiptContainer {

    private String id;

    private final String receipt;

    public InAppReceiptContainer(String id, String data, String signature) {
        this.id = id;
        InAppReceipt inAppReceipt = new InAppReceipt(data, signature);
        Gson gson = new Gson();
        String json = gson.toJson(inAppReceipt, InAppReceipt.class);

        this.receipt = json;
    }

    /**
     * Leaves id null; Gson omits null fields by default when this container is serialized.
     */
    public InAppReceiptContainer(String data, String signature) {
        InAppReceipt inAppReceipt = new InAppReceipt(data, signature);
        Gson gson = new Gson();
        String json = gson.toJson(inAppReceipt, InAppReceipt.class);

        this.receipt = json;
    }


    public String getId() {
        return id;
    }

    public String getReceipt() {
        return receipt;
    }
}
