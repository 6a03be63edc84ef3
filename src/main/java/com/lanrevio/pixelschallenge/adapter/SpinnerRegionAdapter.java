package com.lanrevio.pixelschallenge.adapter;

import android.content.Context;

import com.lanrevio.pixelschallenge.model.Locale;

import java.util.ArrayList;

/**
 * Spinner adapter showing the region of each locale, in the row and in the drop-down list.
 */
public class SpinnerRegionAdapter extends SpinnerLanguageAdapter {

    public SpinnerRegionAdapter(Context context, int layoutResourceId, ArrayList<Locale> locales) {
        super(context, layoutResourceId, locales);
    }

    /**
     * Only the label differs from the parent class. Rows, the drop-down list and the text view id
     * all come from SpinnerLanguageAdapter.
     */
    @Override
    protected String getLabel(Locale locale) {
        return locale.getCountry();
    }
}
