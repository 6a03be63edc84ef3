/*
 * Holds the label and screen-name strings that GAHelper sends, grouped by app area in nested
 * classes. It also has small builders for labels that depend on a count or a yes/no choice. The
 * builders keep no state, so the same input always gives the same label. Some values repeat across
 * groups, such as Open in both Open and OtherSettings, so the group alone does not make a label
 * unique.
 */
package com.lanrevio.pixelschallenge.analytics.ga;

public class GALabels {

    public static class Open {
        public static final String OPEN = "Open";
    }

    public static class Ads {
        public static final String INTERSTITIAL = "Interstitial";
        public static final String PREROLL = "Preroll";
        public static final String VIDEO_CASE = "Video_Case";
        public static final String CLIC_PUB = "Clic_Pub";
    }

    public static class InGame {
        public static final String HOMEPAGE = "Homepage";
        public static final String WHEEL = "Wheel";
        public static final String BUTTON = "Button";
        public static final String SWIPE_WHEEL = "Swipe_Wheel";
        public static final String TAP_WHEEL = "Tap_Wheel";
        public static final String PLAYING_PAGE = "Playing_Page";
        public static final String WHEEL_STOP = "Wheel_Stop";
        public static final String REMOVE_LETTERS_USED = "Remove_Letters_Used";
        public static final String REMOVE_LETTERS_CONFIRMED = "Remove_Letters_Confirmed";
        public static final String HINT_USED = "Hint_Used";
        public static final String HINT_CONFIRMED = "Hint_Confirmed";
        public static final String VIDEO_HELP_USED = "Video_Help_Used";
        public static final String VIDEO_HELP_CONFIRMED = "Video_Help_Confirmed";
        public static final String BACK_TO_HP = "Back_To_HP";
    }

    /**
     * SHOPPING_SPINS, SHOPPING_COINS and the two empty-warning values equal the literals
     * GAHelper.Shop passes to screen(). Changing them here does not change those screen names.
     */
    public static class Shop {
        public static final String SHOPPING_SPINS = "Shopping_Spins";
        public static final String SHOPPING_COINS = "Shopping_Coins";
        public static final String SHOPPING_CLOSE = "Shopping_Close";
        public static final String CLOSE_SPINS_WARNING = "Close_Spins_Warning";
        public static final String CLOSE_COINS_WARNING = "Close_Coins_Warning";

        public static final String EMPTY_SPINS_WARNING = "Empty_Spins_Warning";

        public static final String EMPTY_COINS_WARNING = "Empty_Coins_Warning";

        public static final String VIDEO_TO_EARN_SPINS = "Video_To_Earn_Spins";
        public static final String VIDEO_TO_EARN_COINS = "Video_To_Earn_Coins";

        /**
         * Inserts the count between fixed text using int-to-string concatenation. 10 gives
         * Shopping_10_Spins, 0 gives Shopping_0_Spins, and -3 gives Shopping_-3_Spins, because no
         * range is checked.
         */
        public static String getShoppingSpinsLabel(final int spinsBought) {
            return "Shopping_" + spinsBought + "_Spins";
        }

        /**
         * Works like getShoppingSpinsLabel with _Confirmed appended, so 10 gives
         * Shopping_10_Spins_Confirmed.
         */
        public static String getShoppingSpinsConfirmedLabel(final int spinsBought) {
            return "Shopping_" + spinsBought + "_Spins_Confirmed";
        }

        /**
         * Coins form: 500 gives Shopping_500_Coins, and getShoppingCoinsConfirmedLabel below gives
         * Shopping_500_Coins_Confirmed.
         */
        public static String getShoppingCoinsLabel(final int coinsBought) {
            return "Shopping_" + coinsBought + "_Coins";
        }

        public static String getShoppingCoinsConfirmedLabel(final int coinsBought) {
            return "Shopping_" + coinsBought + "_Coins_Confirmed";
        }

    }

    public static class OtherSettings {
        public static final String SETTINGS = "Settings";
        public static final String OPEN = "Open";
        public static final String DISCONNECT = "Disconnect";
        public static final String CONNECT = "Connect";
        public static final String FACEBOOK_INVITE = "Facebook_Invite";
        public static final String RATE_FROM_SETTINGS = "Rate_From_Settings";
        public static final String CONTACT = "Contact";
        public static final String NOTIFICATIONS = "Notifications";

        /**
         * Maps a setting state to ON for true and OFF for false. GAHelper.Settings uses it for the
         * sound and notification toggles.
         */
        public static String getOnOffLabel(boolean on) {
            return on ? "ON" : "OFF";
        }

    }

    public static class Sharing {
        public static final String SHARE_PLAYING_PAGE = "Share_Playing_Page";
        public static final String SHARE_AFTER_PLAYING = "Share_After_Playing";
    }

    public static class Finished {
        public static final String GRID_FINISHED_CONTINUE_SCREEN = "Grid_Finished_Continue_Screen";
        public static final String CONTINUE_BUTTON = "Continue_Button";
        public static final String CONTINUE_SCREEN = "Continue_Screen";
        public static final String LEVEL_FINISHED_CONTINUE_SCREEN = "Level_Finished_Continue_Screen";
        public static final String LEVEL_FINISHED_CONTINUE_BUTTON = "Level_Finished_Continue_Button";
        public static final String GAME_FINISHED = "Game_Finished";
    }

    public static class Bonus {
        public static final String FACEBOOK_TO_EARN = "Facebook_To_Earn";
        public static final String RATE_TO_EARN = "Rate_To_Earn";
        public static final String PUSH_TO_EARN = "Push_To_Earn";
        public static final String PUSH_TO_EARN_CONFIRMED = "Push_To_Earn_Confirmed";

        /**
         * Accepting returns the context unchanged, while declining prefixes Decline_. So (true,
         * Rate_To_Earn) gives Rate_To_Earn and (false, Rate_To_Earn) gives Decline_Rate_To_Earn. A
         * null context is returned as null when accepted and becomes the text Decline_null when
         * declined.
         */
        public static String getAcceptDeclineLabel(final boolean accepted, final String context) {
            return accepted ? context : "Decline_" + context;
        }
    }
}
