/*
 * Tracks Google Play Games achievement progress in the app preferences (AppController.prefsApp and
 * editorApp), with each key built from the achievement's string resource text, so that progress
 * earned while offline can be sent later. Each achievement can have four stored values: a done
 * flag for an unlock earned locally, a pending count of steps not yet sent, a total count of all
 * steps counted locally, and a post flag that marks the achievement as finished on Play Games. The
 * event methods store progress first and send it at once when the client is connected.
 * publishSpinnerAchievement and publishAllAchievement send whatever is still stored once a
 * connected client is available. After an increment is sent, its pending count is reset to 0, and
 * the post flag is set once the total reaches that achievement's threshold.
 */
package com.lanrevio.pixelschallenge.manager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.utils.AppUtils;

import java.util.Calendar;

public class AchievementManager {

    /**
     * Key templates; %s is replaced by the achievement's string resource text, so each achievement
     * has its own key of each kind.
     */
    private static final String ACHIEVEMENT_DONE_PREF = "achievement_done_%s";
    private static final String ACHIEVEMENT_INCREMENTATION_PREF = "achievement_incrementation_%s";
    private static final String ACHIEVEMENT_TOTAL_INCREMENTATION_PREF = "achievement_total_incrementation_%s";
    private static final String ACHIEVEMENT_POST_PREF = "achievement_post_%s";

    /**
     * Records an unlock earned locally so that publishAllAchievement can send it later if no
     * connected client was available at the time; commit() writes synchronously.
     */
    private static void setAchievementDone(int idString) {
        AppController.editorApp.putBoolean(String.format(ACHIEVEMENT_DONE_PREF, AppController.getInstance().getString(idString)), true).commit();
    }

    private static boolean getAchievementDone(int idString) {
        return AppController.prefsApp.getBoolean(String.format(ACHIEVEMENT_DONE_PREF, AppController.getInstance().getString(idString)), false);
    }

    /**
     * Adds one to both counters, each as its own read-then-write: pending holds steps not yet sent
     * and total holds every step counted, which is what the thresholds use. Example: pending 2 and
     * total 4 become 3 and 5.
     */
    private static void addAchievementIncrementation(int idString) {
        AppController.editorApp.putInt(String.format(ACHIEVEMENT_INCREMENTATION_PREF, AppController.getInstance().getString(idString)), getAchievementIncrementation(idString) + 1).commit();
        AppController.editorApp.putInt(String.format(ACHIEVEMENT_TOTAL_INCREMENTATION_PREF, AppController.getInstance().getString(idString)), getAchievementTotalIncrementation(idString) + 1).commit();
    }

    /**
     * Called right after the pending count is sent with Games.Achievements.increment, so the same
     * steps are not sent twice; the total is left as it is.
     */
    private static void resetAchievementIncrementation(int idString) {
        AppController.editorApp.putInt(String.format(ACHIEVEMENT_INCREMENTATION_PREF, AppController.getInstance().getString(idString)), 0).commit();
    }

    private static int getAchievementIncrementation(int idString) {
        return AppController.prefsApp.getInt(String.format(ACHIEVEMENT_INCREMENTATION_PREF, AppController.getInstance().getString(idString)), 0);
    }

    private static int getAchievementTotalIncrementation(int idString) {
        return AppController.prefsApp.getInt(String.format(ACHIEVEMENT_TOTAL_INCREMENTATION_PREF, AppController.getInstance().getString(idString)), 0);
    }

    /**
     * Marks the achievement as finished on Play Games; most callers check this flag to skip any
     * further counting and sending.
     */
    private static void setAchievementPost(int idString) {
        AppController.editorApp.putBoolean(String.format(ACHIEVEMENT_POST_PREF, AppController.getInstance().getString(idString)), true).commit();
    }

    private static boolean getAchievementPost(int idString) {
        return AppController.prefsApp.getBoolean(String.format(ACHIEVEMENT_POST_PREF, AppController.getInstance().getString(idString)), false);
    }

    /**
     * Counts one step toward a five-step incremental achievement. The step is stored before the
     * connection check so that it survives offline play; when connected, the whole pending count
     * is sent in one call and then zeroed. Example: three offline steps leave pending 3 and total
     * 3; the next connected call makes both 4, sends 4 and resets pending to 0, and post stays
     * unset until the fifth step.
     */
    public static void rookieAchievement(GoogleApiClient gameHelperClient) {
        if (getAchievementTotalIncrementation(R.string.achievement_rookie) < 5 && !getAchievementPost(R.string.achievement_rookie)) {

            addAchievementIncrementation(R.string.achievement_rookie);

            if (gameHelperClient != null && gameHelperClient.isConnected()) {
                Games.Achievements.increment(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_rookie),
                        getAchievementIncrementation(R.string.achievement_rookie));

                resetAchievementIncrementation(R.string.achievement_rookie);

                // The threshold is checked after this call's steps are sent; once post is set, the
                // entry condition blocks further calls.
                if (getAchievementTotalIncrementation(R.string.achievement_rookie) >= 5) {
                    setAchievementPost(R.string.achievement_rookie);
                }
            }
        }
    }

    /**
     * One-shot unlock. Done is set first so that an offline unlock can be replayed by
     * publishAllAchievement, and post is set only after the unlock has been issued on a connected
     * client. Repeated calls before that only rewrite done as true.
     */
    public static void apprenticeAchievement(GoogleApiClient gameHelperClient) {
        if (!getAchievementPost(R.string.achievement_apprentice)) {
            setAchievementDone(R.string.achievement_apprentice);
            if (gameHelperClient != null && gameHelperClient.isConnected()) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_apprentice));

                setAchievementPost(R.string.achievement_apprentice);
            }
        }
    }

    /**
     * Same done-then-post sequence as apprenticeAchievement, for the master achievement.
     */
    public static void masterAchievement(GoogleApiClient gameHelperClient) {
        if (!getAchievementPost(R.string.achievement_master)) {
            setAchievementDone(R.string.achievement_master);
            if (gameHelperClient != null && gameHelperClient.isConnected()) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_master));

                setAchievementPost(R.string.achievement_master);
            }
        }
    }

    /**
     * Counts one spin toward two achievements, with caps of 100 and 500 on their totals. It never
     * contacts Play Games, so publishSpinnerAchievement must be called later to send the pending
     * counts. Example: a spinner total of 99 becomes 100, and later calls skip spinner while crazy
     * spinner keeps counting up to 500.
     */
    public static void spinnerAchievement() {
        if (getAchievementTotalIncrementation(R.string.achievement_spinner) < 100) {
            addAchievementIncrementation(R.string.achievement_spinner);
        }

        if (getAchievementTotalIncrementation(R.string.achievement_crazy_spinner) < 500) {
            addAchievementIncrementation(R.string.achievement_crazy_spinner);
        }
    }

    /**
     * Sends each spinner achievement's pending steps in one increment call. An achievement is
     * skipped if it is already posted or has nothing pending, and nothing happens without a
     * connected client, so the counts wait in preferences. The two blocks are independent, so one
     * achievement can be posted while the other is still counting.
     */
    public static void publishSpinnerAchievement(GoogleApiClient gameHelperClient) {
        if (gameHelperClient != null && gameHelperClient.isConnected()) {
            if (!getAchievementPost(R.string.achievement_spinner) && getAchievementIncrementation(R.string.achievement_spinner) > 0) {
                Games.Achievements.increment(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_spinner),
                        getAchievementIncrementation(R.string.achievement_spinner));

                resetAchievementIncrementation(R.string.achievement_spinner);

                if (getAchievementTotalIncrementation(R.string.achievement_spinner) >= 100) {
                    setAchievementPost(R.string.achievement_spinner);
                }
            }

            if (!getAchievementPost(R.string.achievement_crazy_spinner) && getAchievementIncrementation(R.string.achievement_crazy_spinner) > 0) {
                Games.Achievements.increment(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_crazy_spinner),
                        getAchievementIncrementation(R.string.achievement_crazy_spinner));

                resetAchievementIncrementation(R.string.achievement_crazy_spinner);

                // Post is set once the crazy spinner total reaches its cap of 500, so later
                // flushes skip it.
                if (getAchievementTotalIncrementation(R.string.achievement_crazy_spinner) >= 500) {
                    setAchievementPost(R.string.achievement_crazy_spinner);
                }
            }
        }
    }

    /**
     * This method has no post-flag guard, so every call sets done and, when connected, issues the
     * unlock and sets post again.
     */
    public static void efficientAchievement(GoogleApiClient gameHelperClient) {
        setAchievementDone(R.string.achievement_efficient);
        if (gameHelperClient != null && gameHelperClient.isConnected()) {
            Games.Achievements.unlock(gameHelperClient,
                    AppController.getInstance().getString(R.string.achievement_efficient));

            setAchievementPost(R.string.achievement_efficient);
        }
    }

    /**
     * Same pending-and-total scheme as rookieAchievement, with a threshold of 10 steps.
     */
    public static void curiousAchievement(GoogleApiClient gameHelperClient) {
        if (getAchievementTotalIncrementation(R.string.achievement_curious) < 10 && !getAchievementPost(R.string.achievement_curious)) {

            addAchievementIncrementation(R.string.achievement_curious);

            if (gameHelperClient != null && gameHelperClient.isConnected()) {
                Games.Achievements.increment(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_curious),
                        getAchievementIncrementation(R.string.achievement_curious));

                resetAchievementIncrementation(R.string.achievement_curious);

                // Post is set once the total reaches 10, after this call's steps have been sent.
                if (getAchievementTotalIncrementation(R.string.achievement_curious) >= 10) {
                    setAchievementPost(R.string.achievement_curious);
                }
            }
        }
    }

    /**
     * Steps are counted only while connected, because the add sits inside the connection check.
     * Instead of sending increments, it issues a single unlock once the total reaches 5. Example:
     * the first four connected calls only store totals 1 to 4, and the fifth sets post and
     * unlocks. The pending count is not reset here, so until post is set, publishAllAchievement
     * sends the accumulated steps as an increment.
     */
    public static void sniperAchievement(GoogleApiClient gameHelperClient) {

        if (getAchievementTotalIncrementation(R.string.achievement_sniper) < 5 && !getAchievementPost(R.string.achievement_sniper)) {
            if (gameHelperClient != null && gameHelperClient.isConnected()) {

                addAchievementIncrementation(R.string.achievement_sniper);

                if (getAchievementTotalIncrementation(R.string.achievement_sniper) >= 5) {
                    setAchievementPost(R.string.achievement_sniper);
                    Games.Achievements.unlock(gameHelperClient,
                            AppController.getInstance().getString(R.string.achievement_sniper));
                }
            }

        } else {
            // Reached when the total is already 5 or post is set; every connected call repeats the
            // unlock.
            if (gameHelperClient != null && gameHelperClient.isConnected()) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_sniper));
            }
        }
    }

    /**
     * Same done-then-post unlock as apprenticeAchievement, for best friend.
     */
    public static void bestFriendAchievement(GoogleApiClient gameHelperClient) {
        if (!getAchievementPost(R.string.achievement_best_friend)) {
            setAchievementDone(R.string.achievement_best_friend);
            if (gameHelperClient != null && gameHelperClient.isConnected()) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_best_friend));

                setAchievementPost(R.string.achievement_best_friend);
            }
        }
    }

    /**
     * Unlocks after calls on consecutive calendar days. The first call ever only stores the
     * timestamp. Days are compared by year and day of year in the default Calendar time zone.
     */
    public static void loyalAchievement(GoogleApiClient gameHelperClient) {
        if (!getAchievementPost(R.string.achievement_loyal)) {

            long lastUnixTimeMillis = AppController.prefsApp.getLong("lastUnixTimeMillis", 0);

            if (lastUnixTimeMillis == 0) {
                AppController.editorApp.putLong("lastUnixTimeMillis", System.currentTimeMillis()).commit();
            } else {
                // check day
                Calendar nowCal = Calendar.getInstance();
                Calendar yesterdayCal = Calendar.getInstance();
                // Calendar subtraction handles the year boundary: on 1 January, yesterday is the
                // last day of the previous year, and that is matched by both YEAR and DAY_OF_YEAR.
                yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

                Calendar lastCal = AppUtils.unixToCalendar(lastUnixTimeMillis);

                // Three cases: a last call yesterday adds 1, a last call on any other day resets
                // the count to 0, and a last call today leaves it unchanged. Example: calls on
                // days 1 to 4 give counts 0 (timestamp only), 1, 2 and 3, and the fourth day
                // reaches the threshold.
                if (yesterdayCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR) && yesterdayCal.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR)) {
                    // increment consecutive day
                    int count = AppController.prefsApp.getInt("countConsecutiveDay", 0);
                    AppController.editorApp.putInt("countConsecutiveDay", count + 1).commit();
                } else if (nowCal.get(Calendar.YEAR) != lastCal.get(Calendar.YEAR) || nowCal.get(Calendar.DAY_OF_YEAR) != lastCal.get(Calendar.DAY_OF_YEAR)) {
                    // reset consecutive day
                    AppController.editorApp.putInt("countConsecutiveDay", 0).commit();
                }

                // The timestamp is refreshed on every call after the first, including same-day
                // calls, so the next check compares against the latest call.
                AppController.editorApp.putLong("lastUnixTimeMillis", System.currentTimeMillis()).commit();

                // Done is set before the connection check so that an offline unlock is replayed by
                // publishAllAchievement.
                if (AppController.prefsApp.getInt("countConsecutiveDay", 0) >= 3) {
                    setAchievementDone(R.string.achievement_loyal);
                    if (gameHelperClient != null && gameHelperClient.isConnected()) {
                        Games.Achievements.unlock(gameHelperClient,
                                AppController.getInstance().getString(R.string.achievement_loyal));

                        setAchievementPost(R.string.achievement_loyal);
                    }
                }
            }
        }
    }

    /**
     * Sends everything stored while offline once a connected client exists: first the one-shot
     * unlocks that are done but not posted, then the pending increments. Each achievement's block
     * reads only its own keys, and without a connected client the method does nothing.
     */
    public static void publishAllAchievement(GoogleApiClient gameHelperClient) {
        if (gameHelperClient != null && gameHelperClient.isConnected()) {

            // achievement done && not post
            if (getAchievementDone(R.string.achievement_apprentice) && !getAchievementPost(R.string.achievement_apprentice)) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_apprentice));

                setAchievementPost(R.string.achievement_apprentice);
            }

            if (getAchievementDone(R.string.achievement_master) && !getAchievementPost(R.string.achievement_master)) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_master));

                setAchievementPost(R.string.achievement_master);
            }

            if (getAchievementDone(R.string.achievement_efficient) && !getAchievementPost(R.string.achievement_efficient)) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_efficient));

                setAchievementPost(R.string.achievement_efficient);
            }

            if (getAchievementDone(R.string.achievement_best_friend) && !getAchievementPost(R.string.achievement_best_friend)) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_best_friend));

                setAchievementPost(R.string.achievement_best_friend);
            }

            if (getAchievementDone(R.string.achievement_loyal) && !getAchievementPost(R.string.achievement_loyal)) {
                Games.Achievements.unlock(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_loyal));

                setAchievementPost(R.string.achievement_loyal);
            }

            // Spinner counts are sent by the shared method, using the same skip rules as when it
            // is called directly.
            publishSpinnerAchievement(gameHelperClient);

            // rookie
            if (!getAchievementPost(R.string.achievement_rookie) && getAchievementIncrementation(R.string.achievement_rookie) > 0) {
                // Same send, reset and threshold steps as in rookieAchievement; this only runs
                // when steps are pending and post is unset.
                Games.Achievements.increment(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_rookie),
                        getAchievementIncrementation(R.string.achievement_rookie));

                resetAchievementIncrementation(R.string.achievement_rookie);

                if (getAchievementTotalIncrementation(R.string.achievement_rookie) >= 5) {
                    setAchievementPost(R.string.achievement_rookie);
                }
            }

            // curious
            if (!getAchievementPost(R.string.achievement_curious) && getAchievementIncrementation(R.string.achievement_curious) > 0) {
                // Curious uses the same flush as rookie, with its threshold of 10.
                Games.Achievements.increment(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_curious),
                        getAchievementIncrementation(R.string.achievement_curious));

                resetAchievementIncrementation(R.string.achievement_curious);

                if (getAchievementTotalIncrementation(R.string.achievement_curious) >= 10) {
                    setAchievementPost(R.string.achievement_curious);
                }
            }

            // sniper
            if (!getAchievementPost(R.string.achievement_sniper) && getAchievementIncrementation(R.string.achievement_sniper) > 0) {
                // For sniper, steps counted before the fifth are sent here as an increment, while
                // sniperAchievement itself uses unlock.
                Games.Achievements.increment(gameHelperClient,
                        AppController.getInstance().getString(R.string.achievement_sniper),
                        getAchievementIncrementation(R.string.achievement_sniper));

                resetAchievementIncrementation(R.string.achievement_sniper);

                // Post is set at a total of 5, which also stops sniperAchievement from counting.
                if (getAchievementTotalIncrementation(R.string.achievement_sniper) >= 5) {
                    setAchievementPost(R.string.achievement_sniper);
                }
            }
        }
    }
}
