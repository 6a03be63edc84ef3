/*
 * Copies player state into the analytics profile: each update method reads one value from a
 * manager, GameState or the system, sets it as a profile attribute through TagManager.loca(), and
 * writes a debug log line. Text values pass through tagStringValue; counters and flags are set as
 * longs and then logged. updateAllProfile refreshes everything except the hint and int-argument
 * updaters, while updateInAppRelatedProfiles and updateAdRelatedProfiles refresh just the matching
 * pair of totals. No state is kept between calls, so each attribute holds whatever was sent last.
 */
package com.lanrevio.pixelschallenge.analytics.localytics;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.GameStatisticsManager;
import com.lanrevio.pixelschallenge.manager.InAppsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.model.GameState;
import com.gardenor.analytics.TagManager;

public class LocaProfileHelper {

    /**
     * Log tag for the debug lines written by tag.
     */
    private static final String TAG = "LocaProfileHelper";

    public static void updateCurrentLevel(){
        String value = String.valueOf(PlayerManager.getProgressionCurrentLevel());
        tagStringValue(LocaKeys.Profile.CURRENT_LEVEL, value);
    }

    /**
     * Tags the given number instead of reading PlayerManager; both overloads write CurrentLevel,
     * so whichever runs last sets the profile.
     */
    public static void updateCurrentLevel(int currentLevel) {
        String value = Integer.toString(currentLevel);
        tagStringValue(LocaKeys.Profile.CURRENT_LEVEL, value);
    }


    public static void updateCurrentSubLevel(){
        String value =String.valueOf(PlayerManager.getProgressionCurrentSubLevel());
        tagStringValue(LocaKeys.Profile.CURRENT_SUBLEVEL, value);
    }

    public static void updateCurrentSubLevel(int currentSubLevel) {
        String value = Integer.toString(currentSubLevel);
        tagStringValue(LocaKeys.Profile.CURRENT_SUBLEVEL, value);
    }


    public static void updateCurrentAnswer(){
        String value = String.valueOf(PlayerManager.getProgressionCurrentAnswer());
        tagStringValue(LocaKeys.Profile.CURRENT_SUBLEVEL_SOLUTION, value);
    }

    public static void updateLastLevelFullCompleted(){
        // The previous level counts as fully completed: current level 5 gives 4, while level 1 or
        // below gives N/A.
        tagStringValue(LocaKeys.Profile.LAST_LEVEL_FULL_COMPLETED,
            ((PlayerManager.getProgressionCurrentLevel() - 1) > 0) ? String.valueOf(PlayerManager.getProgressionCurrentLevel() - 1) : "N/A");
    }

    public static void updateImagesWon(){
        int value = PlayerManager.getProgressionForLocale();
        // ImagesWon is stored as a number, not as a string value
        TagManager.loca().setProfileAttribute(LocaKeys.Profile.IMAGES_WON, (long)value);
        tag(LocaKeys.Profile.IMAGES_WON, Integer.toString(value));
    }

    /**
     * Sends the first and second answer hints and the shuffled answer as three separate text
     * attributes; gameState must not be null.
     */
    public static void updateCurrentSublevelHints(GameState gameState) {
        String first = gameState.getAnswerHint(1);
        String second = gameState.getAnswerHint(2);
        String simple = gameState.getShuffledAnswer();

        tagStringValue(LocaKeys.Profile.CURRENT_SUBLEVEL_FIRST_HINT, first);
        tagStringValue(LocaKeys.Profile.CURRENT_SUBLEVEL_SECOND_HINT, second);
        tagStringValue(LocaKeys.Profile.CURRENT_SUBLEVEL_RANDOM_HINT, simple);
    }

    public static void updateGeneralNotifications() {
        boolean value = GameSettingsManager.getNotificationState();
        // The flag is set as 1 or 0 rather than a boolean, e.g. enabled gives 1, while the log
        // line shows true.
        TagManager.loca().setProfileAttribute(LocaKeys.Profile.GENERAL_NOTIFICATIONS, value ? 1L : 0L);
        tag(LocaKeys.Profile.GENERAL_NOTIFICATIONS, String.valueOf(value));
    }

    public static void updateSystemNotifications(Context context) {
        // Reads whether the system allows this app's notifications, so it needs a Context and is
        // tracked separately from GeneralNotifications.
        boolean notifEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        TagManager.loca().setProfileAttribute(LocaKeys.Profile.SYSTEM_NOTIFICATIONS, notifEnabled ? 1L : 0L);
        tag(LocaKeys.Profile.SYSTEM_NOTIFICATIONS, String.valueOf(notifEnabled));
    }

    public static void updateCurrentSubLevelUnfinished() {
        // Joins level and sub-level with a hyphen, so level 3, sub-level 7 gives 3-7.
        String value = String.valueOf(PlayerManager.getProgressionCurrentLevel() + "-" + PlayerManager.getProgressionCurrentSubLevel());
        tagStringValue(LocaKeys.Profile.CURRENT_SUB_LEVEL_UNFINISHED, value);
    }

    public static void updateCurrentSubLevelStartDate() {
        String value = PlayerManager.getProgressionSublevelStartDate();
        tagStringValue(LocaKeys.Profile.CURRENT_SUBLEVEL_START_DATE, value);
    }

    public static void updateTotalEstimatedAdRevenue() {
        long value = AdsLifetimeValueManager.getInstance().getCumulatedAdsLtv();
        TagManager.loca().setProfileAttribute(LocaKeys.Profile.LTV_ESTIMATED_AD_REVENUE, value);
        tag(LocaKeys.Profile.LTV_ESTIMATED_AD_REVENUE, String.valueOf(value));
    }

    public static void updateTotalAdSeen() {
        int value = AdsLifetimeValueManager.getInstance().getAdsSeenCount();
        // The int count is widened to long to match the numeric profile attribute.
        TagManager.loca().setProfileAttribute(LocaKeys.Profile.TOTAL_SEEN_ADS, (long)value);
        tag(LocaKeys.Profile.TOTAL_SEEN_ADS, String.valueOf(value));
    }

    public static void updateTotalEstimatedInAppRevenue() {
        long value = InAppsLifetimeValueManager.getInstance().getInAppLtv();
        TagManager.loca().setProfileAttribute(LocaKeys.Profile.LTV_ESTIMATED_IN_APP_REVENUE, value);
        tag(LocaKeys.Profile.LTV_ESTIMATED_IN_APP_REVENUE, String.valueOf(value));
    }

    public static void updateTotalCountInAppBought() {
        int value = InAppsLifetimeValueManager.getInstance().getInAppCount();
        TagManager.loca().setProfileAttribute(LocaKeys.Profile.TOTAL_PURCHASED_INAPP_NUMBER, (long)value);
        tag(LocaKeys.Profile.TOTAL_PURCHASED_INAPP_NUMBER, String.valueOf(value));
    }


    /**
     * Runs each single-value no-argument updater once plus updateSystemNotifications, the only one
     * needing the context; the hint and int-argument updaters are left out because they need their
     * inputs.
     */
    public static void updateAllProfile(Context context){
        updateCurrentLevel();
        updateCurrentSubLevel();
        updateCurrentAnswer();
        updateCurrentSubLevelUnfinished();
        updateImagesWon();
        updateCurrentSubLevelStartDate();
        updateLastLevelFullCompleted();
        updateGeneralNotifications();
        updateSystemNotifications(context);
        updateTotalEstimatedAdRevenue();
        updateTotalEstimatedInAppRevenue();
        updateTotalAdSeen();
        updateTotalCountInAppBought();
        updateTotalTimeSpent();
    }

    /**
     * Called by LocaHelper after a purchase, once the purchase has been added to
     * InAppsLifetimeValueManager.
     */
    public static void updateInAppRelatedProfiles() {
        updateTotalEstimatedInAppRevenue();
        updateTotalCountInAppBought();
    }

    public static void updateAdRelatedProfiles() {
        updateTotalAdSeen();
        updateTotalEstimatedAdRevenue();
    }

    public static void updateTotalTimeSpent() {
        // Integer division by 1000 drops the remainder, so 2,499 becomes 2; unlike the other
        // totals it is set as a string.
        long value = GameStatisticsManager.get().getTotalTimeSpent() / 1000;
        TagManager.loca().setProfileAttribute(LocaKeys.Profile.TOTAL_TIME_SPENT, Long.toString(value));
        tag(LocaKeys.Profile.TOTAL_TIME_SPENT, Long.toString(value));
    }

    @SuppressWarnings("ConstantConditions")
    private static void tagStringValue(String key, String value){
        // Every text-valued update funnels through here, so a change to this method affects them
        // all.
        TagManager.loca().setProfileAttribute(key, value);
        tag(key, value);
    }

    private static void tag(String profileUpdated, String value) {
        // Writes to the debug log only; nothing here reaches analytics.
        Log.d(TAG, "Localytics profile updated : " + profileUpdated + " with value : " + value);
    }


}
