/*
 * Shared model for a store entry: it stores a product id, volume, icon and optional subtitle, and
 * asks InAppManager for the price text and any stored volume, both keyed by product id. Subclasses
 * set mTypeInApp right after calling a constructor and supply the title and the price styling.
 */
package com.lanrevio.pixelschallenge.model.inapp;

import android.content.Context;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.manager.InAppManager;

public abstract class InAppItem {

    /**
     * Type codes written to mTypeInApp by the subclasses.
     */
    public static final int TYPE_INAPP_SPINS = 1;

    public static final int TYPE_INAPP_COINS = 2;

    protected int mTypeInApp;

    protected String mProductId;

    protected String mTitle;

    protected String mSubTitle;

    protected int mResourceIcon;

    protected int mVolume;

    protected boolean mIsFreeInApp;

    /**
     * The three-argument form leaves mSubTitle null.
     */
    public InAppItem(String productName, int volume, int resourceIcon) {
        mProductId = productName;
        mVolume = volume;
        mResourceIcon = resourceIcon;
    }

    public InAppItem(String productName, int volume, int resourceIcon, String subTitle) {
        mProductId = productName;
        mVolume = volume;
        mResourceIcon = resourceIcon;
        mSubTitle = subTitle;
    }

    public String getProductId() {
        return mProductId;
    }

    public int getBackground() {
        return R.color.white;
    }

    public abstract int getColorPrice();

    public abstract int getBackgroundPrice();

    public String getSubTitle() {
        return mSubTitle;
    }

    public abstract String getTitle();

    public String getPrice(Context context) {
        // Returns whatever InAppManager has cached for this product id.
        return InAppManager.getPriceTextFromCache(mProductId);
    }

    public int getVolume(){
        // Prefers the stored volume and treats 0 as absent: a stored 0 with mVolume 100 returns
        // 100, while a stored 150 returns 150.
        int serializedVolume = InAppManager.getVolume(mProductId);
        if(serializedVolume == 0){
            serializedVolume = mVolume;
        }

        return serializedVolume;
    }

    public int getResourceIcon() {
        return mResourceIcon;
    }

    public boolean isFreeInApp() {
        return mIsFreeInApp;
    }

}
