package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.graphics.Color;

import com.lanrevio.pixelschallenge.R;

/**
 * Wheel slot that places a right letter in the answer, like the place-letter joker; type 8.
 */
public class RevealLetterWheelAction extends WheelAction {

    public RevealLetterWheelAction(int value) {
        super(value);
        // The type is set after the super call, so it replaces any type the base constructor set.
        mType = WheelAction.TYPE_REVEAL_LETTER_ACTION;
    }

    @Override
    public int getBackgroundColor() {
        // Same purple as the remove-letters slot.
        return Color.parseColor("#9B59B6");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public String getActionBarText(Context context) {
        return context.getString(R.string.wheel_action_reveal_letter);
    }
}
