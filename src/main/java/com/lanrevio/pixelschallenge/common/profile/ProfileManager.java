/*
 * Picks one profile per player, at most once, and keeps its settings in the player's shared
 * preferences. The first call to any getter runs selectProfileIfNecessary. That method parses the
 * tags JSON into a Tag, makes a weighted random pick among its profiles, writes the chosen values
 * under the keys below, and sets the selected flag. Later getters read the stored values. A key
 * that was never written falls back to a resource or asset default, for example when no tags exist
 * or the roll lands past the last profile. Lists are stored as JSON strings and parsed again on
 * every read.
 */
package com.lanrevio.pixelschallenge.common.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.common.tag.Tag;
import com.lanrevio.pixelschallenge.common.tag.TagsManager;
import com.lanrevio.pixelschallenge.manager.FacebookAnalyticsManager;
import com.lanrevio.pixelschallenge.model.WheelAction;
import com.lanrevio.pixelschallenge.model.json.GridProgressionData;
import com.lanrevio.pixelschallenge.utils.AppLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProfileManager {

    /**
     * Once this flag is true, selection never runs again for this player.
     */
    private static final String PROFILE_IS_SELECTED = "profile_is_selected";
    private static final String PROFILE_NAME = "profile_name";
    /**
     * These are preference keys for the stored values; some reuse the short JSON names from
     * Profile, but the two sets of keys are separate.
     */
    private static final String PROFILE_INITIAL_COINS = "ic";
    private static final String PROFILE_INITIAL_SPINS = "is";
    private static final String PROFILE_GRID_PROGRESSION = "gr";
    private static final String PROFILE_WHEEL_ACTION = "wheel";
    private static final String PROFILE_SPINS_REGENERATION_VALUE = "fspp";
    private static final String PROFILE_SPINS_REGENERATION_TIME_SECONDS = "fspd";
    private static final String PROFILE_FREE_SPINS_AFTER_WORD = "fsaw";

    public static boolean profileIsSelected() {
        return AppController.prefsPlayer.getBoolean(PROFILE_IS_SELECTED, false);
    }

    public static void setProfileSelected() {
        // commit() writes synchronously, so the flag is already stored before selection continues.
        AppController.editorPlayer.putBoolean(PROFILE_IS_SELECTED, true).commit();
    }

    /**
     * Runs the pick at most once. Any exception during selection is printed and the flag is still
     * set, so a failed pick is not retried, and getters fall back to defaults for keys not yet
     * written.
     */
    public static void selectProfileIfNecessary() {
        try {
            if (!profileIsSelected()) {
                Tag tag = null;
                String jsonTag = TagsManager.getTags();
                if (jsonTag != null && !jsonTag.isEmpty()) {
                    // Profiles inside the tags JSON carry wheel action lists, so the adapter is
                    // needed to build the concrete WheelAction subclasses.
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(WheelAction.class, new WheelActionAdapter());
                    Gson gson = builder.create();

                    tag = gson.fromJson(jsonTag, Tag.class);
                }
                if (tag != null && tag.getProfiles() != null) {
                    List<Profile> profileList = tag.getProfiles();
                    // percentList holds running totals. Profiles of 30 and 50 give [30, 80];
                    // because the total is under 100, a final 100 is appended, giving [30, 80,
                    // 100].
                    List<Integer> percentList = new ArrayList<>();
                    int totalPercent = 0;
                    for (Profile p : profileList) {
                        totalPercent = totalPercent + p.getPercent();
                        percentList.add(totalPercent);
                    }
                    if ((100 - totalPercent) > 0) {
                        percentList.add(100);
                    }

                    Random r = new Random();
                    // nextInt(101) yields 0 to 100 inclusive. The first running total at or above
                    // the roll wins: with [30, 80, 100], a roll of 30 picks index 0, 31 picks
                    // index 1, and 85 picks index 2.
                    int selectedPercent = r.nextInt(100 + 1);
                    int indexSelected = 0;
                    for (int i = 0; i < percentList.size(); i++) {
                        if (selectedPercent <= percentList.get(i)) {
                            indexSelected = i;
                            break;
                        }
                    }

                    // An index past the last profile means the roll fell in the leftover share, so
                    // nothing is stored and the getters return defaults. With no profiles,
                    // percentList is [100], which also stores nothing.
                    if (indexSelected <= (profileList.size() - 1)) {
                        setName(profileList.get(indexSelected).getName());
                        setInitialCoins(profileList.get(indexSelected).getInitialCoins());
                        setInitialSpins(profileList.get(indexSelected).getInitialSpins());
                        setGridProgression(profileList.get(indexSelected).getGridProgressionList());
                        setWheelActionList(profileList.get(indexSelected).getWheelActionList());
                        setSpinsRegenerationValue(profileList.get(indexSelected).getSpinsRegenerationValue());
                        setSpinsRegenerationTime(profileList.get(indexSelected).getSpinsRegenerationTimeInSecond());
                        setFreeSpinsAfterWord(profileList.get(indexSelected).getFreeSpinsAfterWord());
                    }
                }
                // The flag must be set before the getName call below, because getName itself calls
                // selectProfileIfNecessary; setting the flag later would restart selection from
                // inside itself.
                setProfileSelected();

                FacebookAnalyticsManager.logActivateProfile();

                AppLog.d("[PROFILE] profile selected: " + ProfileManager.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            setProfileSelected();
            FacebookAnalyticsManager.logActivateProfile();
        }
    }

    //****** GET NAME
    public static String getName() {
        // Every getter first triggers the one-time pick so that its value is stored before it is
        // read; "Default" comes back when no name was written.
        selectProfileIfNecessary();
        return AppController.prefsPlayer.getString(PROFILE_NAME, "Default");
    }

    private static void setName(String name) {
        AppController.editorPlayer.putString(PROFILE_NAME, name).commit();
    }

    //****** GET INITIAL COINS
    public static int getInitialCoins() {
        selectProfileIfNecessary();
        // Falls back to the same resource default that Profile uses when this key was never
        // written.
        return AppController.prefsPlayer.getInt(PROFILE_INITIAL_COINS, AppController.getInstance().getResources().getInteger(R.integer.default_start_coins));
    }

    private static void setInitialCoins(int initialCoins) {
        AppController.editorPlayer.putInt(PROFILE_INITIAL_COINS, initialCoins).commit();
    }

    //****** GET INITIAL SPINS
    public static int getInitialSpins() {
        selectProfileIfNecessary();
        return AppController.prefsPlayer.getInt(PROFILE_INITIAL_SPINS, AppController.getInstance().getResources().getInteger(R.integer.default_start_spins));
    }

    private static void setInitialSpins(int initialSpins) {
        AppController.editorPlayer.putInt(PROFILE_INITIAL_SPINS, initialSpins).commit();
    }

    //****** GET GRID PROGRESSION
    public static ArrayList<GridProgressionData> getGridProgression() {
        selectProfileIfNecessary();
        ArrayList<GridProgressionData> gridProgressionDataArrayList = null;
        String gridProgressionJson = AppController.prefsPlayer.getString(PROFILE_GRID_PROGRESSION, null);
        // No stored string means no profile list was applied, so the bundled asset list is loaded
        // instead.
        if (gridProgressionJson == null) {
            gridProgressionDataArrayList = Profile.getDefaultGridProgressionList();
        } else {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<ArrayList<GridProgressionData>>() {
            }.getType();
            gridProgressionDataArrayList = gson.fromJson(gridProgressionJson, collectionType);
        }
        return gridProgressionDataArrayList;
    }

    private static void setGridProgression(ArrayList<GridProgressionData> gridProgressionDataArrayList) {
        Gson gson = new Gson();
        String gridProgressionJson = gson.toJson(gridProgressionDataArrayList);
        AppController.editorPlayer.putString(PROFILE_GRID_PROGRESSION, gridProgressionJson).commit();
    }

    //****** GET WHEEL ACTION
    public static ArrayList<WheelAction> getWheelAction() {
        selectProfileIfNecessary();
        ArrayList<WheelAction> wheelActionArrayList = null;
        String wheelActionJson = AppController.prefsPlayer.getString(PROFILE_WHEEL_ACTION, null);
        if (wheelActionJson == null) {
            wheelActionArrayList = Profile.getDefaultWheelActionList();
        } else {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(WheelAction.class, new WheelActionAdapter());
            Gson gson = builder.create();
            Type collectionType = new TypeToken<ArrayList<WheelAction>>() {
            }.getType();
            wheelActionArrayList = gson.fromJson(wheelActionJson, collectionType);
            // Stored text that parses to null falls back to the asset defaults; Gson writes the
            // string "null" for a profile whose list was null.
            if (wheelActionArrayList == null) {
                wheelActionArrayList = Profile.getDefaultWheelActionList();
            }
        }
        return wheelActionArrayList;
    }

    private static void setWheelActionList(ArrayList<WheelAction> wheelActionList) {

        // The adapter only implements JsonDeserializer, so it shapes how the list is read back,
        // not this write.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(WheelAction.class, new WheelActionAdapter());
        Gson gson = builder.create();

        String wheelActionJson = gson.toJson(wheelActionList);
        AppController.editorPlayer.putString(PROFILE_WHEEL_ACTION, wheelActionJson).commit();
    }

    //****** SPINS REGENERATION VALUE
    public static int getSpinsRegenerationValue() {
        selectProfileIfNecessary();
        return AppController.prefsPlayer.getInt(PROFILE_SPINS_REGENERATION_VALUE, AppController.getInstance().getResources().getInteger(R.integer.spins_regeneration_value));
    }

    /**
     * If this runs before any getter has made the pick, a later pick that lands on a profile
     * overwrites the value written here.
     */
    public static void setSpinsRegenerationValue(int value) {
        AppController.editorPlayer.putInt(PROFILE_SPINS_REGENERATION_VALUE, value).commit();
    }

    //****** SPINS REGENERATION TIME SECONDS
    public static int getSpinsRegenerationTime() {
        selectProfileIfNecessary();
        return AppController.prefsPlayer.getInt(PROFILE_SPINS_REGENERATION_TIME_SECONDS, AppController.getInstance().getResources().getInteger(R.integer.spins_regeneration_time_in_second));
    }

    public static void setSpinsRegenerationTime(int time) {
        AppController.editorPlayer.putInt(PROFILE_SPINS_REGENERATION_TIME_SECONDS, time).commit();
    }

    //****** GET SPINS REWARD AFTER GRID FINISHED
    public static int getFreeSpinsAfterWord() {
        selectProfileIfNecessary();
        return AppController.prefsPlayer.getInt(PROFILE_FREE_SPINS_AFTER_WORD, AppController.getInstance().getResources().getInteger(R.integer.default_reward_grid_finished));
    }

    public static void setFreeSpinsAfterWord(int freeSpinsAfterWord) {
        AppController.editorPlayer.putInt(PROFILE_FREE_SPINS_AFTER_WORD, freeSpinsAfterWord).commit();
    }
}
