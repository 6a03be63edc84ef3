/*
 * Binds each InAppItem of the store list to a row inflated from the layout given to the
 * constructor. A new row has its four views looked up once and kept in a ViewHolder stored as the
 * row tag, so a recycled row skips the lookups. Every call resets all views from the item, since a
 * recycled row still shows the previous item's kind.
 */
package com.lanrevio.pixelschallenge.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.model.inapp.InAppItem;

import java.util.ArrayList;

/**
 * List adapter of the store: icon, title, optional subtitle and price of each in-app item, with
 * the colours of its kind (spins, coins or free).
 */
public class InAppAdapter extends ArrayAdapter<InAppItem> {
    /**
     * Inflated for each new row; it must contain the four view ids looked up in getView.
     */
    private int mLayoutResourceId;

    public InAppAdapter(Context context, int layoutResourceId, ArrayList<InAppItem> inAppItems) {
        super(context, layoutResourceId, inAppItems);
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
            viewHolder.iconImageView = (ImageView) row.findViewById(R.id.iv_inapp_icon);
            viewHolder.titleTextView = (TextView) row.findViewById(R.id.tv_inapp_title);
            viewHolder.subTitleTextView = (TextView) row.findViewById(R.id.tv_inapp_subtitle);
            viewHolder.priceTextView = (TextView) row.findViewById(R.id.tv_inapp_price);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        InAppItem inAppItem = getItem(position);

        row.setBackgroundResource(inAppItem.getBackground());
        viewHolder.iconImageView.setImageResource(inAppItem.getResourceIcon());
        viewHolder.titleTextView.setText(inAppItem.getTitle());
        // The subtitle is set back to VISIBLE when present because a recycled row may have hidden
        // it.
        if (inAppItem.getSubTitle() != null) {
            viewHolder.subTitleTextView.setText(inAppItem.getSubTitle());
            viewHolder.subTitleTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subTitleTextView.setVisibility(View.GONE);
        }
        viewHolder.priceTextView.setText(inAppItem.getPrice(getContext()));
        viewHolder.priceTextView.setBackgroundResource(inAppItem.getBackgroundPrice());
        // getColorPrice is a colour state list resource, resolved through ContextCompat so the
        // price colour can follow the view state.
        viewHolder.priceTextView.setTextColor(ContextCompat.getColorStateList(getContext(), inAppItem.getColorPrice()));

        return row;
    }

    private class ViewHolder {
        ImageView iconImageView;
        TextView titleTextView;
        TextView subTitleTextView;
        TextView priceTextView;
    }
}
