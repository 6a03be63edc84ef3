/*
 * Paid store entry for coins: each constructor passes through to InAppItem and then tags the item
 * as TYPE_INAPP_COINS, and the overrides supply the title text and the yellow price-button
 * styling.
 */
package com.lanrevio.pixelschallenge.model.inapp;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;

public class CoinsInAppItem extends InAppItem {

    public CoinsInAppItem(String productName, int coinsVolume, int resourceIcon) {
        super(productName, coinsVolume, resourceIcon);
        mTypeInApp = InAppItem.TYPE_INAPP_COINS;
    }

    public CoinsInAppItem(String productName, int coinsVolume, int resourceIcon, String subTitle) {
        super(productName, coinsVolume, resourceIcon, subTitle);
        mTypeInApp = InAppItem.TYPE_INAPP_COINS;
    }

    @Override
    public String getTitle() {
        // Uses getVolume rather than mVolume, so a non-zero volume that InAppManager holds for
        // this product id replaces the constructor value in the title.
        return AppController.getInstance().getString(R.string.lbl_title_inapp_coins_store_dialog, getVolume());
    }

    @Override
    public int getColorPrice() {
        return R.color.btn_text_yellow_white_selector;
    }

    @Override
    public int getBackgroundPrice() {
        return R.drawable.btn_transparent_yellow_selector;
    }
}
