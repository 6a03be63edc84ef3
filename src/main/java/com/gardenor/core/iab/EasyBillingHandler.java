/*
 * Adapter that gives every IBillingHandler callback an empty body, so a subclass overrides only
 * the events it needs and the rest are silently ignored.
 */
package com.gardenor.core.iab;

import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Override only needed methods
 */
public abstract class EasyBillingHandler implements IBillingHandler {
    @Override
    public void onBillingInit() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onProductConsumed(String productId, TransactionDetails details) {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }
}
