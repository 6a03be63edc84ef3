/*
 * Wheel reward that reveals image cells. The bar text uses the one-cell string when mValue is 1
 * and the two-cell string for any other value. A caller stores the indices of the revealed cells
 * through setIndexImageToDisplay, and the value text is white.
 */
package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.graphics.Color;

import com.lanrevio.pixelschallenge.R;

public class DisplayImageWheelAction extends WheelAction {

    private int[] mIndexImageToDisplay;

    public DisplayImageWheelAction(int value) {
        super(value);
        mType = 4;
    }

    public void setIndexImageToDisplay(int[] indexImageToDisplay) {
        mIndexImageToDisplay = indexImageToDisplay;
    }

    public int[] getIndexImageToDisplay() {
        return mIndexImageToDisplay;
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#23B8E1");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public String getActionBarText(Context context) {
        if (mValue == 1) {
            return context.getString(R.string.wheel_action_random_cell);
        } else {
            return context.getString(R.string.wheel_action_2_random_cells);
        }

    }
}
