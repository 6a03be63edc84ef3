package com.gardenor.core.iab;

import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Billing callbacks: init, purchase, consume and errors
 */
public interface IBillingHandler {
    void onBillingInit();

    /**
     * In the purchase and consume callbacks, details carry the transaction of productId.
     */
    void onProductPurchased(String productId, TransactionDetails details);

    void onProductConsumed(String productId, TransactionDetails details);

    /**
     * @param errorCode one of the {@link BillingException} BILLING_ERROR_* codes
     */
    void onBillingError(int errorCode, Throwable error);
}
