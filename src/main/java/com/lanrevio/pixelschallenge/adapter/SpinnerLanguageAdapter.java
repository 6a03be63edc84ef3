/*
 * Binds a list of Locale objects to a spinner, for both the closed row and each drop-down row.
 * ArrayAdapter inflates or recycles the row, then bindLocale overwrites its text with getLabel, so
 * a subclass changes what is shown by overriding getLabel alone.
 */
package com.lanrevio.pixelschallenge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.model.Locale;

import java.util.ArrayList;

/**
 * Spinner adapter showing the language of each locale, in the row and in the drop-down list.
 */
public class SpinnerLanguageAdapter extends ArrayAdapter<Locale> {

    public SpinnerLanguageAdapter(Context context, int layoutResourceId, ArrayList<Locale> locales) {
        // Passing R.id.tv_localization lets ArrayAdapter find the TextView inside a richer row
        // layout; its default toString text is replaced afterwards by bindLocale.
        super(context, layoutResourceId, R.id.tv_localization, locales);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindLocale(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindLocale(position, super.getDropDownView(position, convertView, parent));
    }

    private View bindLocale(int position, View row) {
        ((TextView) row.findViewById(R.id.tv_localization)).setText(getLabel(getItem(position)));
        return row;
    }

    /**
     * @return the text shown for the locale: its language
     */
    protected String getLabel(Locale locale) {
        return locale.getLanguage();
    }
}
