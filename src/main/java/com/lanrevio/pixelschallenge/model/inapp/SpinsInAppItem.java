/*
 * Paid store entry for spins: each constructor passes through to InAppItem and then tags the item
 * as TYPE_INAPP_SPINS, and the overrides supply the title text and the green price-button styling.
 */
package com.lanrevio.pixelschallenge.model.inapp;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;

public class SpinsInAppItem extends InAppItem {

    public SpinsInAppItem(String productName, int nbSpins, int resourceIcon) {
        super(productName, nbSpins, resourceIcon);
        mTypeInApp = InAppItem.TYPE_INAPP_SPINS;
    }

    public SpinsInAppItem(String productName, int nbSpins, int resourceIcon, String subTitle) {
        super(productName, nbSpins, resourceIcon, subTitle);
        mTypeInApp = InAppItem.TYPE_INAPP_SPINS;
    }

    @Override
    public String getTitle() {
        // Uses getVolume, so a non-zero volume that InAppManager holds for this product id
        // replaces nbSpins in the title.
        return AppController.getInstance().getString(R.string.lbl_title_inapp_spins_store_dialog, getVolume());
    }

    @Override
    public int getColorPrice() {
        return R.color.btn_text_green_white_selector;
    }

    @Override
    public int getBackgroundPrice() {
        return R.drawable.btn_transparent_green_selector;
    }
}
