/*
 * Pairs a menu title with one of the five TYPE_ constants, which DebugActivity.onMenuItemSelected
 * switches on to decide what a tap opens.
 */
package com.lanrevio.pixelschallenge.debug;

public class DebugMenuItem {

    /**
     * Values must stay distinct, because the activity tells entries apart only by them.
     */
    public static final int TYPE_DEBUG_MENU_MANAGE_SPINS = 1;
    public static final int TYPE_DEBUG_MENU_MANAGE_COINS = 2;
    public static final int TYPE_DEBUG_MENU_MANAGE_PROGRESSION = 3;
    public static final int TYPE_DEBUG_MENU_EXPORT_DATABASE = 4;
    public static final int TYPE_DEBUG_MENU_VIEW = 5;

    private String mTitle;
    private int mType;

    public DebugMenuItem(String title, int type) {
        mTitle = title;
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }
}
