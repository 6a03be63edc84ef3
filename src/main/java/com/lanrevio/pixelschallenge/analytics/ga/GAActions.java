/*
 * Holds fixed action labels as string constants so that every call site shares one spelling.
 * Editing a value changes the label everywhere the constant is used, while renaming a constant
 * changes no label text.
 */
package com.lanrevio.pixelschallenge.analytics.ga;

public class GAActions {
    public static final String OPEN_APP  = "Open_app";
    public static final String CONNECT = "Connect";
    public static final String DISCONNECT = "Disconnect";
    public static final String INSTALL_APP = "Install_app";

    public static final String CONTINUE = "Continue";
    public static final String BACK_TO_HP = "Back_To_HP";
    public static final String CLIC_PUB = "Clic_Pub";
    public static final String TROPHIES = "Trophies";
    public static final String SPIN = "Spin";

    /**
     * Uses a hyphen, unlike the underscore style of the other labels.
     */
    public static final String E_COMMERCE = "e-commerce";

    public static final String NOTIFICATIONS = "Notifications";
    public static final String SOUNDS = "Sounds";
    public static final String COPYRIGHT = "Copyright";
    public static final String CONTACT = "Contact";
    public static final String HELP = "Help";
    public static final String SHARE = "Share";
    public static final String FACEBOOK_INVITE = "Facebook_Invite";
    public static final String RATE_APP = "Rate_App";

}
