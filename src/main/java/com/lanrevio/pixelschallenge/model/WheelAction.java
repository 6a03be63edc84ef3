/*
 * Base for prize wheel segments, filled by Gson from the icon, type and amount keys or built in
 * code with an amount. Subclasses give the action bar text, the value color and the background
 * color. The action bar text color reuses the background color.
 */
package com.lanrevio.pixelschallenge.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public abstract class WheelAction {

    /**
     * Type codes stored in mType and read from the type key; equals compares them.
     */
    public static final int TYPE_COINS_WHEEL_ACTION = 1;
    public static final int TYPE_SPINS_WHEEL_ACTION = 2;
    public static final int TYPE_REVEAL_COLUMN_WHEEL_ACTION = 3;
    public static final int TYPE_DISPLAY_IMAGE_WHEEL_ACTION = 4;
    public static final int TYPE_CHOOSE_IMAGE_WHEEL_ACTION = 6;
    public static final int TYPE_REMOVE_LETTER_ACTION = 7;
    public static final int TYPE_REVEAL_LETTER_ACTION = 8;

    @SerializedName("icon")
    protected String mIconStr;

    @SerializedName("type")
    protected int mType;

    @SerializedName("amount")
    protected int mValue;

    public WheelAction(int value) {
        this.mValue = value;
    }

    /**
     * No-argument constructor with an amount of 0; Gson then overwrites fields present in the
     * data.
     */
    public WheelAction() {
        this.mValue = 0;
    }

    public abstract String getActionBarText(Context context);

    public abstract int getTextValueColor();

    public abstract int getBackgroundColor();

    public int getValue() {
        return mValue;
    }

    public String getIconStr() {
        return mIconStr;
    }

    /**
     * Returns the subclass background color, so text and segment share one color.
     */
    public int getActionBarTextColor() {
        return getBackgroundColor();
    }

    /**
     * Two actions are equal when type code and amount match, whatever their class or icon; Wheel
     * uses this to find segments by value.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof WheelAction && ((WheelAction) obj).mType == mType && ((WheelAction) obj).mValue == mValue;
    }

}
