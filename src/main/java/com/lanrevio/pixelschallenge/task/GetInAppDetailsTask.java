package com.lanrevio.pixelschallenge.task;

import android.os.AsyncTask;

import com.anjlab.android.iab.v3.SkuDetails;
import com.lanrevio.pixelschallenge.callback.GetInAppPriceListener;
import com.lanrevio.pixelschallenge.manager.InAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the store details of all the products in the background and caches their prices, then
 * tells the listener. Nothing is cached while the store cannot give the details.
 */
public class GetInAppDetailsTask extends AsyncTask<Void, Void, Boolean> {

    private final GetInAppPriceListener mListener;

    public GetInAppDetailsTask(GetInAppPriceListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The listener is asked for the store details on the background thread, with every product
        // id of the map.
        List<SkuDetails> skuDetailsList = mListener.getPurchaseListingDetails(
                new ArrayList<>(InAppManager.getInAppIdValueMap().keySet()));
        // Without details, nothing is cached and the listener is not told.
        if (skuDetailsList == null) {
            return false;
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            // The value is looked up by product id, so a product missing from the map is cached
            // with a null value.
            InAppManager.cacheSkuDetails(skuDetails.productId, skuDetails.currency, skuDetails.priceValue,
                    skuDetails.priceText, InAppManager.getInAppIdValueMap().get(skuDetails.productId));
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean pricesCached) {
        // The listener is only told when the prices were cached.
        if (pricesCached) {
            mListener.onGetInAppPriceFinished();
        }
    }
}
