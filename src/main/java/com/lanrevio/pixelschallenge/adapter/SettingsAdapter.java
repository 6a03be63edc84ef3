/*
 * Binds each SettingItem to a row inflated from the constructor's layout, keeping the icon, title
 * and value views in a ViewHolder stored as the row tag. Recycled rows reuse that holder and have
 * every view reset from the current item.
 */
package com.lanrevio.pixelschallenge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.model.SettingItem;

import java.util.ArrayList;

/**
 * List adapter of the settings: icon, title and, when the item has one, its value.
 */
public class SettingsAdapter extends ArrayAdapter<SettingItem> {
    /**
     * Inflated for each new row; it must contain the three view ids looked up in getView.
     */
    private int mLayoutResourceId;

    public SettingsAdapter(Context context, int layoutResourceId, ArrayList<SettingItem> settingItems) {
        super(context, layoutResourceId, settingItems);
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;

        // Only missing rows are inflated; a convertView must come from this adapter because its
        // tag is read as a ViewHolder.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(mLayoutResourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iconImageView = (ImageView) row.findViewById(R.id.iv_setting_icon);
            viewHolder.titleTextView = (TextView) row.findViewById(R.id.tv_setting_title);
            viewHolder.valueTextView = (TextView) row.findViewById(R.id.tv_setting_value);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        SettingItem settingItem = getItem(position);

        viewHolder.iconImageView.setImageResource(settingItem.getDrawableResource());
        viewHolder.titleTextView.setText(settingItem.getTitle());
        // Items without a value (shop, rate...) show the title only.
        if (settingItem.getValue() != null) {
            viewHolder.valueTextView.setText(settingItem.getValue());
            // Made visible again because a recycled row may come from an item without a value.
            viewHolder.valueTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.valueTextView.setVisibility(View.GONE);
        }

        return row;
    }

    private class ViewHolder {
        ImageView iconImageView;
        TextView titleTextView;
        TextView valueTextView;
    }
}
