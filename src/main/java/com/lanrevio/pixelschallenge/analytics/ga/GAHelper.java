/*
 * Sends Google Analytics hits for app events through TagManager.ga(), grouped into nested static
 * classes by app area: shop, settings, sharing, finished grids, in-game actions, ads and bonus
 * screens. Each method builds one chain and ends it with tag(). The chain is either screen(name)
 * for a screen view, or event(category, action) plus label(...) for an interaction, optionally
 * with customDimens(...) built from a GACustomDimBuilder. Label text comes from GALabels constants
 * or its builder methods, and shop context values come from ShoppingContext. The class keeps no
 * fields, and only tagAppOpening works asynchronously, collecting its dimensions in an AsyncTask
 * before tagging.
 */
package com.lanrevio.pixelschallenge.analytics.ga;

import android.support.v7.app.AppCompatActivity;

import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.model.ClassicGame;
import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.Category;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

public class GAHelper {

    /**
     * Tags the Open_app event in category UX, labelled Open, with custom dimensions 1 to 5. The
     * activity feeds dimensions 1, 2, 4 and 5, and isConnected feeds dimension 3. The method
     * returns before the hit is tagged, because tagging happens only when the task completes.
     */
    public static void tagAppOpening(final AppCompatActivity activity, final boolean isConnected) {
        // The dimensions are collected in doInBackground, which in the AsyncTask pattern runs on a
        // background thread. The builder it returns is the argument onPostExecute receives.
        new AsyncTask<Void, Void, GACustomDimBuilder>() {
            @Override
            protected GACustomDimBuilder doInBackground(Void... params) {
                // Dimensions 1 to 5 are added in one chain, and the value left after addDim5 is
                // the builder handed on to onPostExecute.
                GACustomDimBuilder builder =
                        GACustomDimBuilder.getCleanInstance()
                        .addDim1(activity)
                        .addDim2(activity)
                        .addDim3(isConnected)
                        .addDim4(activity)
                        .addDim5(activity);
                return builder;
            }

            @Override
            protected void onPostExecute(GACustomDimBuilder gaCustomDimBuilder) {
                super.onPostExecute(gaCustomDimBuilder);
                // Runs after doInBackground has returned. build() turns the collected dimensions
                // into the value customDimens takes.
                TagManager.ga()
                        .event(Category.UX, "Open_app")
                        .label(GALabels.Open.OPEN)
                        .customDimens(gaCustomDimBuilder.build())
                        .tag();
            }
        }.execute();
    }

    private static String getAndroidAdId() {
        return EasySmartQueriesManager.get().isAdvertisingInfoIdAvailable() ? EasySmartQueriesManager.get().getAdvertisingIdInfo() : "00000000";
    }

    /**
     * Shop tags: screen views for the spins and coins shops and their empty warnings, and CRM
     * events with action e-commerce for closing the shop, buying and confirming purchases.
     */
    public static class Shop {

        /**
         * Records a Shopping_Spins screen view with dimension 8 set to the caller's
         * ShoppingContext value, such as ShoppingContext.FROM_EMPTY_WARNING, which is the string
         * From_Empty_Warning. The screen name is a literal equal to GALabels.Shop.SHOPPING_SPINS,
         * so renaming one does not rename the other.
         */
        public static void tagDisplaySpinsShopping(@ShoppingContext final String context) {
            TagManager.ga()
                    .screen("Shopping_Spins")
                    .customDimens(GACustomDimBuilder.getCleanInstance()
                            .addDim8(context)
                            .build())
                    .tag();
        }

        /**
         * Sends the same screen as tagDisplaySpinsShopping, but calls addDim8 with no argument, so
         * dimension 8 comes from the builder's no-argument form rather than from a caller-given
         * context.
         */
        public static void tagSwitchToSpinsShopping() {
            TagManager.ga()
                    .screen("Shopping_Spins")
                    .customDimens(GACustomDimBuilder.getCleanInstance()
                            .addDim8()
                            .build())
                    .tag();
        }

        /**
         * Coins counterpart of tagDisplaySpinsShopping: a Shopping_Coins screen view with the
         * given context in dimension 8.
         */
        public static void tagDisplayCoinsShopping(@ShoppingContext final String context) {
            TagManager.ga()
                    .screen("Shopping_Coins")
                    .customDimens(GACustomDimBuilder.getCleanInstance()
                            .addDim8(context)
                            .build())
                    .tag();
        }

        public static void tagSwitchToCoinsShopping() {
            TagManager.ga()
                    .screen("Shopping_Coins")
                    .customDimens(GACustomDimBuilder.getCleanInstance()
                            .addDim8()
                            .build())
                    .tag();
        }

        /**
         * Closing the shop is sent as an event, not a screen: category CRM, action e-commerce,
         * label Shopping_Close.
         */
        public static void tagDismissShop() {
            TagManager.ga()
                    .event(Category.CRM, "e-commerce")
                    .label(GALabels.Shop.SHOPPING_CLOSE)
                    .tag();
        }

        /**
         * The screen name is a literal matching GALabels.Shop.EMPTY_SPINS_WARNING. The matching
         * close event is sent by tagCloseSpinsWarning.
         */
        public static void tagWarningNoMoreSpins() {
            TagManager.ga()
                    .screen("Empty_Spins_Warning")
                    .tag();
        }

        public static void tagCloseSpinsWarning() {
            TagManager.ga()
                    .event(Category.CRM, "e-commerce")
                    .label(GALabels.Shop.CLOSE_SPINS_WARNING)
                    .tag();
        }

        public static void tagWarningNoMoreCoins() {
            TagManager.ga()
                    .screen("Empty_Coins_Warning")
                    .tag();
        }

        public static void tagCloseCoinsWarning() {
            TagManager.ga()
                    .event(Category.CRM, "e-commerce")
                    .label(GALabels.Shop.CLOSE_COINS_WARNING)
                    .tag();
        }

        /**
         * The label is built from the count: spinsToBuy 50 gives Shopping_50_Spins.
         * tagBuyXSpinsConfirmed with the same count gives Shopping_50_Spins_Confirmed, so the two
         * can be paired by count.
         */
        public static void tagBuyXSpins(final int spinsToBuy) {
            TagManager.ga()
                    .event(Category.CRM, "e-commerce")
                    .label(GALabels.Shop.getShoppingSpinsLabel(spinsToBuy))
                    .tag();
        }

        public static void tagBuyXSpinsConfirmed(final int spinsToBuy) {
            TagManager.ga()
                    .event(Category.CRM, "e-commerce")
                    .label(GALabels.Shop.getShoppingSpinsConfirmedLabel(spinsToBuy))
                    .tag();
        }

        /**
         * Coins follow the same scheme: 200 gives Shopping_200_Coins, and the confirmed variant
         * appends _Confirmed.
         */
        public static void tagBuyXCoins(final int coinsToBuy) {
            TagManager.ga()
                    .event(Category.CRM, "e-commerce")
                    .label(GALabels.Shop.getShoppingCoinsLabel(coinsToBuy))
                    .tag();
        }

        public static void tagBuyXCoinsConfirmed(final int coinsToBuy) {
            TagManager.ga()
                    .event(Category.CRM, "e-commerce")
                    .label(GALabels.Shop.getShoppingCoinsConfirmedLabel(coinsToBuy))
                    .tag();
        }

        /**
         * Video offers use action Help rather than e-commerce. The label is Video_To_Earn_Spins
         * here and Video_To_Earn_Coins in the next method.
         */
        public static void tagWatchVideoToGetSpins() {
            TagManager.ga()
                    .event(Category.CRM, "Help")
                    .label(GALabels.Shop.VIDEO_TO_EARN_SPINS)
                    .tag();
        }

        public static void tagWatchVideoToGetCoins() {
            TagManager.ga()
                    .event(Category.CRM, "Help")
                    .label(GALabels.Shop.VIDEO_TO_EARN_COINS)
                    .tag();
        }
    }

    public static class Settings {
        public static void tagShowSettings() {
            TagManager.ga()
                    .screen(GALabels.OtherSettings.SETTINGS)
                    .tag();
        }

        /**
         * The label is read from GameSettingsManager when this runs, not passed in. Calling it
         * after the new sound state is saved records the new state, with true giving ON and false
         * giving OFF; calling it before records the old state.
         */
        public static void tagToggleSound() {
            boolean activated = GameSettingsManager.getSoundEffectsState();
            TagManager.ga()
                    .event(Category.CRM, "Sounds")
                    .label(GALabels.OtherSettings.getOnOffLabel(activated))
                    .tag();
        }

        public static void tagClickTrophies() {
            TagManager.ga().event(Category.CRM, "Trophies").label(GALabels.OtherSettings.OPEN).tag();
        }

        public static void tagClickInviteFriends() {
            TagManager.ga().event(Category.CRM, "Facebook_Invite").label(GALabels.OtherSettings.FACEBOOK_INVITE).tag();
        }

        public static void tagClickRateApp() {
            TagManager.ga().event(Category.CRM, "Rate_App").label(GALabels.OtherSettings.RATE_FROM_SETTINGS).tag();
        }

        public static void tagClickContact() {
            TagManager.ga().event(Category.CRM, "Contact").label(GALabels.OtherSettings.CONTACT).tag();
        }

        /**
         * As with tagToggleSound, the ON or OFF label reflects the notification state stored at
         * the moment this runs.
         */
        public static void tagToggleNotifications() {
            boolean activated = GameSettingsManager.getNotificationState();
            TagManager.ga()
                    .event(Category.CRM, "Notifications")
                    .label(GALabels.OtherSettings.getOnOffLabel(activated))
                    .tag();
        }

        public static void tagClickCopyright() {
            TagManager.ga().event(Category.CRM, "Copyright").label(GALabels.OtherSettings.OPEN).tag();
        }

        public static void tagClickDisconnect() {
            TagManager.ga().event(Category.CRM, "Disconnect").label(GALabels.OtherSettings.DISCONNECT).tag();
        }

        public static void tagClickConnect() {
            TagManager.ga().event(Category.CRM, "Connect").label(GALabels.OtherSettings.CONNECT).tag();
        }

        /**
         * The label is passed through unchanged. The action Open_app is the same string
         * tagAppOpening uses, but here it is sent in category CRM instead of UX.
         */
        public static void tagOpenInstalledApp(String label) {
            TagManager.ga().event(Category.CRM, "Open_app").label(label).tag();
        }

        public static void tagSearchAppOnStore(String label) {
            TagManager.ga().event(Category.CRM, "Install_app").label(label).tag();
        }
    }

    /**
     * Both share tags use action Share, and only the label separates sharing from the playing page
     * from sharing after playing.
     */
    public static class Share {
        public static void tagShareCurrentGrid() {
            TagManager.ga().event(Category.CRM, "Share").label(GALabels.Sharing.SHARE_PLAYING_PAGE).tag();
        }

        public static void tagShareEndOfLevel() {
            TagManager.ga().event(Category.CRM, "Share").label(GALabels.Sharing.SHARE_AFTER_PLAYING).tag();
        }
    }

    public static class Finished {
        /**
         * Screen view for a finished grid, with dimension 6 set to the game's image id and
         * dimension 7 to its level as text via toString. The game, its image and its level must be
         * non-null, or the chain throws NullPointerException before anything is tagged.
         */
        public static void tagFinishGrid(ClassicGame game) {
            TagManager.ga()
                    .screen(GALabels.Finished.GRID_FINISHED_CONTINUE_SCREEN)
                    .customDimens(GACustomDimBuilder.getCleanInstance()
                            .addDim6(game.getImage().getId())
                            .addDim7(game.getLevel().toString())
                            .build())
                    .tag();
        }

        /**
         * The continue button and continue screen taps share action Continue and differ only by
         * label.
         */
        public static void tagClickContinueButton() {
            TagManager.ga().event(Category.UX, "Continue").label(GALabels.Finished.CONTINUE_BUTTON).tag();
        }

        public static void tagClickContinueScreen() {
            TagManager.ga().event(Category.UX, "Continue").label(GALabels.Finished.CONTINUE_SCREEN).tag();
        }

        /**
         * Sends the same dimensions as tagFinishGrid, on the Level_Finished_Continue_Screen
         * screen.
         */
        public static void tagfinishLevelContinueScreen(ClassicGame game) {
            TagManager.ga()
                    .screen(GALabels.Finished.LEVEL_FINISHED_CONTINUE_SCREEN)
                    .customDimens(GACustomDimBuilder.getCleanInstance()
                            .addDim6(game.getImage().getId())
                            .addDim7(game.getLevel().toString())
                            .build())
                    .tag();
        }

        public static void tagfinishLevelContinueButton() {
            TagManager.ga().event(Category.UX, "Continue").label(GALabels.Finished.LEVEL_FINISHED_CONTINUE_BUTTON).tag();
        }

        public static void tagFinishGame() {
            TagManager.ga().screen(GALabels.Finished.GAME_FINISHED).tag();
        }
    }

    /**
     * In-game UX tags. Those given a game attach its image id as dimension 6 and its level as
     * dimension 7, the same pair the Finished tags use.
     */
    public static class InGame {
        /**
         * The three ways to start the wheel share action Spin and differ by label: Button here,
         * then Tap_Wheel and Swipe_Wheel in the next two methods.
         */
        public static void tagClickLaunchWheelButton(ClassicGame game) {
            TagManager.ga().event(Category.UX, "Spin").label(GALabels.InGame.BUTTON).customDimens(GACustomDimBuilder.getCleanInstance().addDim6(game.getImage().getId()).addDim7(game.getLevel().toString()).build()).tag();
        }

        public static void tagTapWheel(ClassicGame game) {
            TagManager.ga().event(Category.UX, "Spin").label(GALabels.InGame.TAP_WHEEL).customDimens(GACustomDimBuilder.getCleanInstance().addDim6(game.getImage().getId()).addDim7(game.getLevel().toString()).build()).tag();
        }

        public static void tagSpinWheel(ClassicGame game) {
            TagManager.ga().event(Category.UX, "Spin").label(GALabels.InGame.SWIPE_WHEEL).customDimens(GACustomDimBuilder.getCleanInstance().addDim6(game.getImage().getId()).addDim7(game.getLevel().toString()).build()).tag();
        }

        /**
         * Sends a screen view of Playing_Page, not an event, carrying the current game's
         * dimensions.
         */
        public static void tagNewGame(ClassicGame currentGame) {
            TagManager.ga().screen(GALabels.InGame.PLAYING_PAGE).customDimens(GACustomDimBuilder.getCleanInstance().addDim6(currentGame.getImage().getId()).addDim7(currentGame.getLevel().toString()).build()).tag();
        }

        /**
         * Help actions come in pairs, and the Used tag of each pair takes the game and fills
         * dimensions 6 and 7 from it.
         */
        public static void tagRemoveLetterUsed(ClassicGame currentGame) {
            TagManager.ga().event(Category.UX, "Help").label(GALabels.InGame.REMOVE_LETTERS_USED).customDimens(GACustomDimBuilder.getCleanInstance().addDim6(currentGame.getImage().getId()).addDim7(currentGame.getLevel().toString()).build()).tag();
        }

        /**
         * Takes no game and calls the no-argument addDim6 and addDim7, so its dimensions come from
         * the builder rather than from a game.
         */
        public static void tagConfirmRemoveLetterUsed() {
            TagManager.ga().event(Category.UX, "Help").label(GALabels.InGame.REMOVE_LETTERS_CONFIRMED).customDimens(GACustomDimBuilder.getCleanInstance().addDim6().addDim7().build()).tag();
        }

        public static void tagHintUsed(ClassicGame currentGame) {
            TagManager.ga().event(Category.UX, "Help").label(GALabels.InGame.HINT_USED).customDimens(GACustomDimBuilder.getCleanInstance().addDim6(currentGame.getImage().getId()).addDim7(currentGame.getLevel().toString()).build()).tag();
        }

        public static void tagHintConfirmed() {
            TagManager.ga().event(Category.UX, "Help").label(GALabels.InGame.HINT_CONFIRMED).customDimens(GACustomDimBuilder.getCleanInstance().addDim6().addDim7().build()).tag();
        }

        public static void tagVideoHelpUsed(ClassicGame currentGame) {
            TagManager.ga().event(Category.UX, "Help").label(GALabels.InGame.VIDEO_HELP_USED).customDimens(GACustomDimBuilder.getCleanInstance().addDim6(currentGame.getImage().getId()).addDim7(currentGame.getLevel().toString()).build()).tag();
        }

        /**
         * Unlike the other two confirmation tags, this one takes the game and sends its image id
         * and level.
         */
        public static void tagVideoHelpConfirmed(ClassicGame currentGame) {
            TagManager.ga().event(Category.UX, "Help").label(GALabels.InGame.VIDEO_HELP_CONFIRMED).customDimens(GACustomDimBuilder.getCleanInstance().addDim6(currentGame.getImage().getId()).addDim7(currentGame.getLevel().toString()).build()).tag();
        }
    }

    public static class Ads {
        /**
         * Both the action and the label are Clic_Pub.
         */
        public static void tagPubClicked() {
            TagManager.ga().event(Category.CRM, "Clic_Pub").label(GALabels.Ads.CLIC_PUB).tag();
        }
    }

    /**
     * Each bonus offer has a screen tag and a CRM Help event whose label is built by
     * GALabels.Bonus.getAcceptDeclineLabel.
     */
    public static class Bonus {
        public static void tagSeeFacebookBonusScreen() {
            TagManager.ga()
                    .screen(GALabels.Bonus.FACEBOOK_TO_EARN)
                    .tag();
        }

        /**
         * When accepted is true the label is Facebook_To_Earn; when it is false the label is
         * Decline_Facebook_To_Earn.
         */
        public static void tagActOnFacebookBonusScreen(final boolean accepted) {
            TagManager.ga()
                    .event(Category.CRM, "Help")
                    .label(GALabels.Bonus.getAcceptDeclineLabel(accepted, GALabels.Bonus.FACEBOOK_TO_EARN))
                    .tag();
        }

        public static void tagSeeRateAppBonusScreen() {
            TagManager.ga()
                    .screen(GALabels.Bonus.RATE_TO_EARN)
                    .tag();
        }

        public static void tagActOnRateAppBonusScreen(final boolean accepted) {
            TagManager.ga()
                    .event(Category.CRM, "Help")
                    .label(GALabels.Bonus.getAcceptDeclineLabel(accepted, GALabels.Bonus.RATE_TO_EARN))
                    .tag();
        }

        public static void tagSeePushNotificationsBonusScreen() {
            TagManager.ga()
                    .screen(GALabels.Bonus.PUSH_TO_EARN)
                    .tag();
        }

        public static void tagActOnPushNotificationsBonusScreen(final boolean accepted) {
            TagManager.ga()
                    .event(Category.CRM, "Help")
                    .label(GALabels.Bonus.getAcceptDeclineLabel(accepted, GALabels.Bonus.PUSH_TO_EARN))
                    .tag();
        }

        /**
         * Uses the Push_To_Earn_Confirmed context, so the label is Push_To_Earn_Confirmed or
         * Decline_Push_To_Earn_Confirmed. These stay distinct from the Push_To_Earn labels that
         * tagActOnPushNotificationsBonusScreen sends.
         */
        public static void tagActOnPushNotificationsSystemPopUp(final boolean accepted) {
            TagManager.ga()
                    .event(Category.CRM, "Help")
                    .label(GALabels.Bonus.getAcceptDeclineLabel(accepted, GALabels.Bonus.PUSH_TO_EARN_CONFIRMED))
                    .tag();
        }
    }

}
