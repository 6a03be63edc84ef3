package com.lanrevio.pixelschallenge.callback;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the store listing to a GetInAppDetailsTask and is told when the prices are cached.
 */
public interface GetInAppPriceListener {
    List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList);

    void onGetInAppPriceFinished();
}
