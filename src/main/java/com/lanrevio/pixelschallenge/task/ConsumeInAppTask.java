package com.lanrevio.pixelschallenge.task;

import android.os.AsyncTask;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.lanrevio.pixelschallenge.callback.ConsumeInAppListener;
import com.lanrevio.pixelschallenge.model.inapp.InAppConsumeResult;

/**
 * Consumes a purchase in the background, so that the product can be bought again. Executed with
 * the product id and the order id; the listener, if any, is told once the purchase is consumed.
 */
public class ConsumeInAppTask extends AsyncTask<String, Void, InAppConsumeResult> {
    private static final String TAG = "ConsumeInAppTask";

    private final ConsumeInAppListener mListener;
    private final BillingProcessor mBillingProcessor;

    public ConsumeInAppTask(ConsumeInAppListener listener, BillingProcessor billingProcessor) {
        mListener = listener;
        mBillingProcessor = billingProcessor;
    }

    @Override
    protected InAppConsumeResult doInBackground(String... params) {
        // params[0] is the product id and params[1] the order id. params[1] is only read when the
        // consume fails.
        String productId = params[0];
        if (mBillingProcessor.consumePurchase(productId)) {
            return new InAppConsumeResult(productId);
        }
        Log.w(TAG, "Purchase not consumed, order: " + params[1]);
        // A null result means the purchase was not consumed, and the listener is not told.
        return null;
    }

    @Override
    protected void onPostExecute(InAppConsumeResult result) {
        // Only a consumed purchase is reported, and the listener may be null.
        if (result != null && mListener != null) {
            mListener.onPurchaseConsumed(result);
        }
    }
}
