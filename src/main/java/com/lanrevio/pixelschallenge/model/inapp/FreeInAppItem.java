/*
 * Base for free store entries: it keeps the volume and icon that subclasses pass in, shows the
 * localized "free" string instead of a cached store price, and gives a grey rounded background
 * with blue and white price styling. Subclasses still set the type and the title.
 */
package com.lanrevio.pixelschallenge.model.inapp;

import android.content.Context;

import com.lanrevio.pixelschallenge.R;

public abstract class FreeInAppItem extends InAppItem {

    public FreeInAppItem(String productName, int volume, int resourceIcon) {
        super(productName, volume, resourceIcon);
    }

    public FreeInAppItem(String productName, int volume, int resourceIcon, String subTitle) {
        super(productName, volume, resourceIcon, subTitle);
    }


    @Override
    public int getColorPrice() {
        return  R.drawable.bg_text_blue_white_selector;
    }

    @Override
    public int getBackgroundPrice() {
        return R.drawable.bg_text_white_blue_selector;
    }

    @Override
    public int getBackground() {
        return R.drawable.bg_grey_rounded_corners;
    }

    @Override
    public String getPrice(Context context) {
        // Ignores the product id, so free items never look up a price through InAppManager.
        return context.getString(R.string.free);
    }
}
