/*
 * Wheel segment that grants extra spins, drawn on a green background with white value text.
 */
package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.graphics.Color;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.manager.PlayerManager;

public class SpinsWheelAction extends WheelAction {

    public SpinsWheelAction(int value) {
        super(value);

        // Sets the type code that WheelAction.equals compares, so two spin segments with the same
        // amount are equal.
        mType = WheelAction.TYPE_SPINS_WHEEL_ACTION;
    }

    /**
     * Adds mValue spins through the PlayerManager credit method that does not post an event.
     */
    public void creditSpins() {
        PlayerManager.getInstance().creditSpinsWithoutPostingEvent(mValue);
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#78C871");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public String getActionBarText(Context context) {
        // Formats the amount into the reward_text string resource.
        return context.getString(R.string.reward_text, mValue);
    }
}
