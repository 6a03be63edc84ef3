/*
 * Free store entry for spins: it reuses the free styling and price text of FreeInAppItem, and only
 * sets the spins type and builds the title.
 */
package com.lanrevio.pixelschallenge.model.inapp;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;

public class FreeInAppSpin extends FreeInAppItem {

    public FreeInAppSpin(String productName, int nbSpins, int resourceIcon) {
        super(productName, nbSpins, resourceIcon);
        mTypeInApp = InAppItem.TYPE_INAPP_SPINS;
    }

    public FreeInAppSpin(String productName, int nbSpins, int resourceIcon, String subTitle) {
        super(productName, nbSpins, resourceIcon, subTitle);
        mTypeInApp = InAppItem.TYPE_INAPP_SPINS;
    }

    @Override
    public String getTitle() {
        // Formats with mVolume directly, so unlike SpinsInAppItem a volume held by InAppManager is
        // not consulted.
        return AppController.getInstance().getString(R.string.lbl_title_inapp_spins_store_dialog, mVolume);
    }
}
