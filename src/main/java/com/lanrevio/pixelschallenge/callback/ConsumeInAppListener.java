package com.lanrevio.pixelschallenge.callback;

import com.lanrevio.pixelschallenge.model.inapp.InAppConsumeResult;

/**
 * Told when a purchase has been consumed by the ConsumeInAppTask.
 */
public interface ConsumeInAppListener {
    void onPurchaseConsumed(InAppConsumeResult inAppConsumeResult);
}
