/*
 * Keeps the player's coins, spins, tutorial flags, level progression and reward-offer dates in the
 * player preferences, behind a lazily built singleton with static helpers for the values that need
 * no instance. Every write is committed at once. The public credit and debit methods post a
 * CoinsUpdatedEvent or SpinsUpdatedEvent on EventBus so screens can refresh; the
 * WithoutPostingEvent variants leave that to the caller. Spin writes pass through setSpins, which
 * keeps the regeneration timestamp in step with the count. Spins only come back when
 * checkSpinsRegeneration is called. The count of answers found comes from a content-provider query
 * rather than from the preferences.
 */
package com.lanrevio.pixelschallenge.manager;

import android.database.Cursor;
import android.net.Uri;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaSubLevelSummaryBuilder;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.model.Level;
import com.lanrevio.pixelschallenge.model.events.CoinsUpdatedEvent;
import com.lanrevio.pixelschallenge.model.events.SpinsUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wallet and progression of the player, kept in AppController.prefsPlayer.
 * <p/>
 * Coins and spins start at the profile's initial values. While the spins are below the initial
 * value they regenerate: every profile regeneration time (from the start timestamp, in seconds)
 * adds the profile regeneration value, up to the initial value; a start timestamp of 0 means no
 * regeneration is pending.
 */
public class PlayerManager {

    /**
     * Stored preference keys: changing one makes existing players read the default value again.
     */
    private static final String COINS_PREF = "coins";
    private static final String SPINS_PREF = "spins";
    private static final String START_TIMESTAMP_SPINS_REGENERATION_PREF = "start_timestamp_spins_regeneration";
    private static final String SEEN_TUTO_LAUNCH_WHEEL_PREF = "seen_tuto_launch_wheel";
    private static final String SEEN_TUTO_REWARD_VIDEO_PREF = "seen_tuto_reward_video";
    private static final String FIRST_WHEEL_LAUNCH_PREF = "first_wheel_launch_done";
    private static final String HAS_INTERACTED_WITH_INCENTIVE_PREF = "has_interacted_with_incentive";
    private static final String PROGRESSION_LEVEL_PREF = "progression_current_level";
    private static final String PROGRESSION_SUB_LEVEL_PREF = "progression_current_sub_level";
    private static final String PROGRESSION_ANSWER_PREF = "progression_current_answer";
    private static final String SUB_LEVEL_START_DATE_PREF = "sub_level_start_date";
    private static final String COINS_SPENT_COUNT_PREF = "coins_spent_count";
    private static final String AVERAGE_COINS_SPENT_PER_LEVEL_PREF = "average_coins_spent_per_level";
    private static final String DATE_RATE_DIALOG_DISPLAY_PREF = "date_rate_dialog_display";
    private static final String REWARDING_RATE_DONE_PREF = "rewarding_rate_done";
    /**
     * Format pattern taking the level number, so each level has its own flag; level 3 gives
     * "rewarding_share_done_3".
     */
    private static final String REWARDING_SHARE_DONE_PREF = "rewarding_share_done_%d";
    private static final String DATE_SHARE_NO_SPINS_PREF = "date_share_no_spins";

    /**
     * The rate dialog and the share with no spins are offered at most once a day.
     */
    private static final long DELAY_BETWEEN_OFFERS_MS = 24 * 60 * 60 * 1000L;

    /**
     * Created on the first getInstance call; the method is synchronized so concurrent first calls
     * still build a single instance.
     */
    private static PlayerManager sInstance;

    public static synchronized PlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerManager();
        }
        return sInstance;
    }

    private PlayerManager() {
    }

    //****** COINS
    public int getCoins() {
        // Until the first write, the profile's initial value is returned, so a new player starts
        // with it without anything stored.
        return AppController.prefsPlayer.getInt(COINS_PREF, ProfileManager.getInitialCoins());
    }

    public boolean canDebitCoins(int count) {
        return getCoins() >= count;
    }

    public void creditCoins(int count) {
        creditCoinsWithoutPostingEvent(count);
        EventBus.getDefault().post(new CoinsUpdatedEvent());
    }

    public void creditCoinsWithoutPostingEvent(int count) {
        // Adds to the stored total, with no balance check. The synchronous commit lets the next
        // getCoins read the new value.
        AppController.editorPlayer.putInt(COINS_PREF, getCoins() + count).commit();
    }

    /**
     * Refused (nothing is debited) when the player has not enough coins.
     */
    public void debitCoins(int count) {
        // Example: with 30 coins, debiting 50 stores nothing and sends no analytics or event;
        // debiting 20 leaves 10 and raises the spent count by 20.
        if (canDebitCoins(count)) {
            // Balance and spent count go in one commit, so they change together.
            AppController.editorPlayer
                    .putInt(COINS_PREF, getCoins() - count)
                    .putInt(COINS_SPENT_COUNT_PREF, getCoinsSpentCount() + count)
                    .commit();
            FacebookAnalyticsManager.logSpendCoins(count);
            LocaSubLevelSummaryBuilder.getInstance().addCoinsSpent(count);
            EventBus.getDefault().post(new CoinsUpdatedEvent());
        }
    }

    //****** SPINS
    public int getSpins() {
        // Like the coins, a player with no stored value gets the profile's initial spins.
        return AppController.prefsPlayer.getInt(SPINS_PREF, ProfileManager.getInitialSpins());
    }

    public boolean canDebitSpins(int count) {
        return getSpins() >= count;
    }

    public void creditSpins(int count) {
        creditSpinsWithoutPostingEvent(count);
        EventBus.getDefault().post(new SpinsUpdatedEvent());
    }

    /**
     * Once the spins are back to the initial value, no regeneration is pending.
     */
    public void creditSpinsWithoutPostingEvent(int count) {
        // Goes through setSpins rather than writing the key, so the regeneration timestamp is
        // updated too.
        setSpins(getSpins() + count);
    }

    /**
     * Refused (nothing is debited) when the player has not enough spins. Going below the initial
     * value starts the regeneration if none is pending.
     */
    public void debitSpins(int count) {
        if (canDebitSpins(count)) {
            // Example: with 5 initial spins and 5 held, debiting 1 stores 4, and because no
            // timestamp is pending the regeneration clock starts now.
            setSpins(getSpins() - count);
            EventBus.getDefault().post(new SpinsUpdatedEvent());
        }
    }

    public void debitSpin() {
        debitSpins(1);
    }

    /**
     * Credits may push spins above the initial value, and that still counts as full.
     */
    public boolean isFull() {
        return getSpins() >= ProfileManager.getInitialSpins();
    }

    private void setSpins(int spins) {
        AppController.editorPlayer.putInt(SPINS_PREF, spins);
        // Any count at or above the initial value clears the timestamp, so no regeneration is
        // pending.
        if (spins >= ProfileManager.getInitialSpins()) {
            AppController.editorPlayer.putLong(START_TIMESTAMP_SPINS_REGENERATION_PREF, 0);
        } else if (getStartTimestampForSpinsRegeneration() == 0) {
            // Stored in seconds, the unit checkSpinsRegeneration subtracts from.
            AppController.editorPlayer.putLong(START_TIMESTAMP_SPINS_REGENERATION_PREF, System.currentTimeMillis() / 1000L);
        }
        // Count and timestamp are committed together.
        AppController.editorPlayer.commit();
    }

    /**
     * Credits the spins regenerated since the start timestamp. The start timestamp moves on by the
     * periods credited, so a period begun is kept.
     */
    public void checkSpinsRegeneration() {
        long startTimestamp = getStartTimestampForSpinsRegeneration();
        if (startTimestamp == 0) {
            return;
        }
        long regenerationTime = ProfileManager.getSpinsRegenerationTime();
        // Integer division counts only whole periods. Example: regeneration time 600 s, start
        // 1000, now 2500 gives 1500 / 600 = 2 periods.
        long periods = (System.currentTimeMillis() / 1000L - startTimestamp) / regenerationTime;
        if (periods > 0) {
            int initialSpins = ProfileManager.getInitialSpins();
            // Continuing the example with value 1 and initial 5: 2 spins plus 2 gives 4, under the
            // cap. With 4 periods it would be min(5, 6) = 5.
            int spins = (int) Math.min(initialSpins, getSpins() + periods * ProfileManager.getSpinsRegenerationValue());
            AppController.editorPlayer.putInt(SPINS_PREF, spins);
            // Written here directly instead of through setSpins, because the timestamp moves by
            // whole periods. In the example it becomes 1000 + 1200 = 2200, keeping the 300 s
            // already spent in the current period. At the cap it becomes 0.
            AppController.editorPlayer.putLong(START_TIMESTAMP_SPINS_REGENERATION_PREF,
                    spins >= initialSpins ? 0 : startTimestamp + periods * regenerationTime);
            AppController.editorPlayer.commit();
            // Posted only when at least one period was credited.
            EventBus.getDefault().post(new SpinsUpdatedEvent());
        }
    }

    /**
     * @return the start of the pending regeneration in seconds, 0 when none
     */
    public static long getStartTimestampForSpinsRegeneration() {
        // Static, so it can be read without the singleton.
        return AppController.prefsPlayer.getLong(START_TIMESTAMP_SPINS_REGENERATION_PREF, 0);
    }

    //****** TUTORIALS
    public boolean haveSeenTutoLaunchWheel() {
        return AppController.prefsPlayer.getBoolean(SEEN_TUTO_LAUNCH_WHEEL_PREF, false);
    }

    /**
     * The tutorial and first-launch flags are only ever set to true here; no method clears them.
     */
    public void setSeenTutoLaunchWheel() {
        AppController.editorPlayer.putBoolean(SEEN_TUTO_LAUNCH_WHEEL_PREF, true).commit();
    }

    public static boolean haveSeenTutoRewardVideo() {
        return AppController.prefsPlayer.getBoolean(SEEN_TUTO_REWARD_VIDEO_PREF, false);
    }

    public static void setSeenTutoRewardVideo() {
        AppController.editorPlayer.putBoolean(SEEN_TUTO_REWARD_VIDEO_PREF, true).commit();
    }

    public static boolean haveMakeFirstWheelLaunch() {
        return AppController.prefsPlayer.getBoolean(FIRST_WHEEL_LAUNCH_PREF, false);
    }

    public static void setHaveMakeFirstWheelLaunch() {
        AppController.editorPlayer.putBoolean(FIRST_WHEEL_LAUNCH_PREF, true).commit();
    }

    //****** PROGRESSION
    /**
     * @return the count of answers found in the game locale (or its base locale)
     */
    public static int getProgressionForLocale() {
        int count = 0;
        // Counts rows marked FOUND = 1 whose locale is either the game locale or its base locale.
        // The AP and A aliases are resolved by the provider behind this path.
        Cursor cursor = AppController.getInstance().getContentResolver().query(
                Uri.parse(KMContract.BASE_CONTENT_URI + "/" + KMContract.PATH_ANSWER_ANSWER_PROGRESSION),
                new String[]{"COUNT(*)"},
                "FOUND = ? AND AP.ID_ANSWER = A._id AND (LOCALE_ID = ? OR LOCALE_ID = ?)",
                new String[]{
                        String.valueOf(1),
                        String.valueOf(GameSettingsManager.getIdGameLocale()),
                        String.valueOf(GameSettingsManager.getBaseIdGameLocale())},
                null);
        // A null cursor or an empty result leaves the count at 0; the cursor is closed after the
        // read.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    public static int getProgressionCurrentLevel() {
        // Level and sub-level both start at 1 when nothing is saved.
        return AppController.prefsPlayer.getInt(PROGRESSION_LEVEL_PREF, 1);
    }

    public static void saveProgressionCurrentLevel(int level) {
        AppController.editorPlayer.putInt(PROGRESSION_LEVEL_PREF, level).commit();
    }

    public static int getProgressionCurrentSubLevel() {
        return AppController.prefsPlayer.getInt(PROGRESSION_SUB_LEVEL_PREF, 1);
    }

    public static void saveProgressionCurrentSubLevel(int subLevel) {
        AppController.editorPlayer.putInt(PROGRESSION_SUB_LEVEL_PREF, subLevel).commit();
    }

    public static String getProgressionCurrentAnswer() {
        // Empty string when no answer has been saved.
        return AppController.prefsPlayer.getString(PROGRESSION_ANSWER_PREF, "");
    }

    public static void saveProgressionCurrentAnswer(String answer) {
        AppController.editorPlayer.putString(PROGRESSION_ANSWER_PREF, answer).commit();
    }

    public static String getProgressionSublevelStartDate() {
        return AppController.prefsPlayer.getString(SUB_LEVEL_START_DATE_PREF, "");
    }

    public static void saveSublevelStartDate() {
        // A fixed pattern and Locale.US keep the stored string in the same form whatever the
        // device locale.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        AppController.editorPlayer.putString(SUB_LEVEL_START_DATE_PREF, date).commit();
    }

    //****** COINS SPENT
    public static int getCoinsSpentCount() {
        // Total of all coins ever spent, raised only by debitCoins.
        return AppController.prefsPlayer.getInt(COINS_SPENT_COUNT_PREF, 0);
    }

    /**
     * Average of the coins spent per level reached.
     */
    public static void updateAverageCoinsSpentPerLevel(Level level) {
        // Integer division: 250 coins spent at level 4 stores 62.
        AppController.editorPlayer.putInt(AVERAGE_COINS_SPENT_PER_LEVEL_PREF,
                getCoinsSpentCount() / level.getLevelNumber()).commit();
    }

    public static int getAverageCoinsSpentPerLevel() {
        return AppController.prefsPlayer.getInt(AVERAGE_COINS_SPENT_PER_LEVEL_PREF, 0);
    }

    //****** INCENTIVES
    public static boolean hasInteractedWithIncentive() {
        return AppController.prefsPlayer.getBoolean(HAS_INTERACTED_WITH_INCENTIVE_PREF, false);
    }

    public static void saveHasInteractedWithIncentive() {
        AppController.editorPlayer.putBoolean(HAS_INTERACTED_WITH_INCENTIVE_PREF, true).commit();
    }

    /**
     * The rate dialog is offered until the rating is rewarded, at most once a day.
     */
    public static boolean canDisplayRewardDialog() {
        // Both conditions must hold: the rating is not yet rewarded and a day has passed since the
        // last display.
        return !rewardingRateIsDone() && isDelayPassed(DATE_RATE_DIALOG_DISPLAY_PREF);
    }

    public static void saveDateRateDialogDisplay() {
        // Milliseconds, which isDelayPassed compares against, unlike the spin timestamp in
        // seconds.
        AppController.editorPlayer.putLong(DATE_RATE_DIALOG_DISPLAY_PREF, System.currentTimeMillis()).commit();
    }

    public static boolean rewardingRateIsDone() {
        return AppController.prefsPlayer.getBoolean(REWARDING_RATE_DONE_PREF, false);
    }

    public static void setRewardingRateDone() {
        AppController.editorPlayer.putBoolean(REWARDING_RATE_DONE_PREF, true).commit();
    }

    public static boolean rewardingShareIsDone(int level) {
        // Reads the per-level key built from the pattern, false when never set.
        return AppController.prefsPlayer.getBoolean(String.format(Locale.US, REWARDING_SHARE_DONE_PREF, level), false);
    }

    public static void setRewardingShareDone(int level) {
        AppController.editorPlayer.putBoolean(String.format(Locale.US, REWARDING_SHARE_DONE_PREF, level), true).commit();
    }

    public static boolean canDisplayShareNoSpinsRewarded() {
        return isDelayPassed(DATE_SHARE_NO_SPINS_PREF);
    }

    public static void saveDateShareNoSpinsDone() {
        AppController.editorPlayer.putLong(DATE_SHARE_NO_SPINS_PREF, System.currentTimeMillis()).commit();
    }

    private static boolean isDelayPassed(String datePref) {
        // Example: a date saved at T passes again once now reaches T + 86,400,000 ms. A date never
        // saved reads 0, so the offer is allowed at once.
        return AppController.prefsPlayer.getLong(datePref, 0) + DELAY_BETWEEN_OFFERS_MS <= System.currentTimeMillis();
    }
}
