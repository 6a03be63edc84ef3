/*
 * Defines the fixed string values that custom dimensions can carry: connected yes or no, how the
 * app was opened, notification authorisation, and where the shop was entered from.
 */
package com.lanrevio.pixelschallenge.analytics.ga;

public class GaCustomDimValues {

    //CONNECTED
    public static final String CONNECTED_YES = "Yes";
    public static final String CONNECTED_NO = "No";

    //OPEN
    public static final String OPEN_FROM_NOTIF = "open_from_notif";
    public static final String OPEN_FROM_BACKGROUND  = "open_from_background";
    public static final String OPEN_FROM_WIDGET = "open_from_widget";
    public static final String OPEN_ONLINE = "open_online";
    public static final String OPEN_OFFLINE = "open_offline";
    public static final String OPEN_CLASSIC = "open_classic";
    public static final String OPEN_FROM_BROWSER = "open_from_browser";

    //AUTHORISE NOTIFICATION
    public static final String AUTH_NOTIFICATIONS_ON = "auth_notifications_on";
    public static final String AUTH_NOTIFICATIONS_OFF = "auth_notifications_off";

    //SHOP
    public static final String FROM_EMPTY_WARNING = "From_Empty_Warning";
    /**
     * These three shop entry values are re-exposed by ShoppingContext and reach custom dimension 8
     * through the GAHelper.Shop display tags.
     */
    public static final String FROM_SETTINGS = "From_Settings";
    public static final String FROM_PLAYING = "From_Playing";
}
