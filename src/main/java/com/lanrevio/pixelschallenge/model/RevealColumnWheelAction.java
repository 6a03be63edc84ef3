package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.graphics.Color;

import com.lanrevio.pixelschallenge.R;

/**
 * Wheel slot that reveals a whole column of the image; type 3. The column is chosen when the wheel
 * is launched.
 */
public class RevealColumnWheelAction extends WheelAction {

    /**
     * This stays 0 until setIndexColumnToReveal is called.
     */
    private int mIndexColumnToReveal;

    public RevealColumnWheelAction(int value) {
        super(value);
        // The type is set after the super call, so it replaces any type the base constructor set.
        mType = WheelAction.TYPE_REVEAL_COLUMN_WHEEL_ACTION;
    }

    /**
     * This is set when the wheel is launched, before the slot's action is applied.
     */
    public void setIndexColumnToReveal(int indexColumnToReveal) {
        mIndexColumnToReveal = indexColumnToReveal;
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
        return context.getString(R.string.wheel_action_reveal_column);
    }
}
