/*
 * Binds a list of DebugMenuItem into rows inflated from the layout id given to the constructor. It
 * writes each title into tv_title and reuses recycled rows through a ViewHolder kept in the row's
 * tag.
 */
package com.lanrevio.pixelschallenge.debug.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.debug.DebugMenuItem;

import java.util.List;

public class DebugMenuAdapter extends ArrayAdapter<DebugMenuItem> {
    private List<DebugMenuItem> mItems;
    private int mLayoutResourceId;

    public DebugMenuAdapter(Context context, int layoutResourceId, List<DebugMenuItem> adapterList) {
        super(context, layoutResourceId, adapterList);
        mItems = adapterList;
        mLayoutResourceId = layoutResourceId;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;

        if (row == null) {
            // The context must be an Activity, since it is cast here to reach its LayoutInflater.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            row = inflater.inflate(mLayoutResourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) row.findViewById(R.id.tv_title);

            // Storing the holder lets a recycled row skip findViewById on later calls.
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        DebugMenuItem menuItem = getItem(position);

        viewHolder.titleTextView.setText(menuItem.getTitle());

        return row;
    }

    /**
     * Scans mItems with equals, which DebugMenuItem does not override, so only the same instance
     * matches. With no match the loop runs out and the list's size is returned.
     */
    public int getPosition(DebugMenuItem item) {
        int iPos = 0;

        for (DebugMenuItem menuItem : mItems) {
            if (menuItem.equals(item)) {
                break;
            }
            iPos++;
        }

        return iPos;
    }

    private class ViewHolder {
        TextView titleTextView;
    }
}
