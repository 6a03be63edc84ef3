/*
 * Free store entry for coins: it reuses the free styling and price text of FreeInAppItem, and only
 * sets the coins type and builds the title.
 */
package com.lanrevio.pixelschallenge.model.inapp;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;

public class FreeInAppCoins extends FreeInAppItem {

    public FreeInAppCoins(String productName, int volume, int resourceIcon) {
        super(productName, volume, resourceIcon);
        mTypeInApp = InAppItem.TYPE_INAPP_COINS;
    }

    public FreeInAppCoins(String productName, int volume, int resourceIcon, String subTitle) {
        super(productName, volume, resourceIcon, subTitle);
        mTypeInApp = InAppItem.TYPE_INAPP_COINS;
    }

    @Override
    public String getTitle() {
        // Formats with mVolume directly, so unlike CoinsInAppItem a volume held by InAppManager is
        // not consulted.
        return AppController.getInstance().getString(R.string.lbl_title_inapp_coins_store_dialog, mVolume);
    }
}
