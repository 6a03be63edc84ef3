/*
 * The wheel action that lets the player pick an image: type code 6, a blue background, white text
 * and a localized label.
 */
package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.graphics.Color;

import com.lanrevio.pixelschallenge.R;

public class ChooseImageWheelAction extends WheelAction {

    public ChooseImageWheelAction(int value) {
        super(value);

        // Type identifier of the "choose an image" action
        mType = 6;
    }

    @Override
    public int getBackgroundColor() {
        // Parses the hex text on every call into an ARGB int with full opacity.
        return Color.parseColor("#23B8E1");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public String getActionBarText(Context context) {
        return context.getString(R.string.wheel_action_pick_cell);
    }

}
