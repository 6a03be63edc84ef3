/*
 * Wheel slot for the remove-letter type, with white value text and the same background colour
 * string as the reveal-letter slot; its action-bar label is read from the app strings through the
 * given context.
 */
package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.graphics.Color;

import com.lanrevio.pixelschallenge.R;

/**
 * Wheel slot that removes useless letters from the keyboard, like the remove-letters joker; type 7.
 */
public class RemoveLetterWheelAction extends WheelAction {

    public RemoveLetterWheelAction(int value) {
        super(value);
        // Set after super(value) so the stored type is this subclass's type.
        mType = WheelAction.TYPE_REMOVE_LETTER_ACTION;
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#9B59B6");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public String getActionBarText(Context context) {
        return context.getString(R.string.wheel_action_remove_letters);
    }
}
