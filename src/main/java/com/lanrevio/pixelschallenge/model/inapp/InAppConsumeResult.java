package com.lanrevio.pixelschallenge.model.inapp;

/**
 * Result of a purchase consumed by the ConsumeInAppTask.
 */
public class InAppConsumeResult {

    private final String mProductId;

    public InAppConsumeResult(String productId) {
        // The product id is the only data of a consumed purchase.
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
