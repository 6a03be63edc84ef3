/*
 * Holds one player profile as read from JSON: a name, a percent weight, and gameplay settings for
 * starting coins and spins, grid progression, wheel actions and spin regeneration. Field
 * initializers give each setting a default taken from app resources or bundled asset files. When
 * Gson fills a Profile through its no-argument constructor, any key absent from the JSON keeps
 * that default. The two static loaders parse the asset JSON, and ProfileManager also uses them as
 * fallbacks.
 */
package com.lanrevio.pixelschallenge.common.profile;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.model.WheelAction;
import com.lanrevio.pixelschallenge.model.json.GridProgressionData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Profile {

    @SuppressWarnings("unused")
    @SerializedName("n")
    private String mName;

    /**
     * Weight of this profile in ProfileManager's random pick, where each profile's percent is
     * added to a running total.
     */
    @SuppressWarnings("unused")
    @SerializedName("p")
    private int mPercent;

    @SerializedName("ic")
    private int mInitialCoins = AppController.getInstance().getResources().getInteger(R.integer.default_start_coins);

    @SerializedName("PIS")
    private int mInitialSpins = AppController.getInstance().getResources().getInteger(R.integer.default_start_spins);

    /**
     * Each Profile built reads and parses the grid asset file here, and the wheel asset file
     * below, even when the JSON then replaces both lists.
     */
    @SerializedName("gr")
    private ArrayList<GridProgressionData> mGridProgressionList = getDefaultGridProgressionList();

    @SerializedName("wh")
    private ArrayList<WheelAction> mWheelActionList = getDefaultWheelActionList();

    @SerializedName("fspp")
    private int mSpinsRegenerationValue = AppController.getInstance().getResources().getInteger(R.integer.spins_regeneration_value);

    @SerializedName("fspd")
    private int mSpinsRegenerationTimeInSecond = AppController.getInstance().getResources().getInteger(R.integer.spins_regeneration_time_in_second);

    @SerializedName("fsaw")
    private int mFreeSpinsAfterWord = AppController.getInstance().getResources().getInteger(R.integer.default_reward_grid_finished);

    protected static final String DATA_DEFAULT_GRID_PROGRESSION_ASSETS_PATH = "data/default/default_grid_progression.json";
    /**
     * Opens the grid asset, parses it with a plain Gson as a list of GridProgressionData, and
     * returns the list. An IOException on open is only printed, which leaves the reader null when
     * parsing starts.
     */
    public static ArrayList<GridProgressionData> getDefaultGridProgressionList() {

        ArrayList<GridProgressionData> gridProgressionDataArrayList = null;
        AssetManager assetManager = AppController.getInstance().getAssets();
        Reader dataReader = null;
        try {
            InputStream dataInputStream = assetManager.open(DATA_DEFAULT_GRID_PROGRESSION_ASSETS_PATH);
            dataReader = new InputStreamReader(dataInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // GridProgressionData items instead of untyped maps.
        Type collectionType = new TypeToken<ArrayList<GridProgressionData>>() {
        }.getType();
        gridProgressionDataArrayList = gson.fromJson(dataReader, collectionType);

        return gridProgressionDataArrayList;
    }

    protected static final String DATA_DEFAULT_WHEEL_ACTION_ASSETS_PATH = "data/default/default_wheel_actions.json";
    /**
     * Follows the same steps as the grid loader, but Gson gets WheelActionAdapter so that each
     * JSON entry becomes the WheelAction subclass named by its "type" value.
     */
    public static ArrayList<WheelAction> getDefaultWheelActionList() {

        ArrayList<WheelAction> wheelActionArrayList = null;
        AssetManager assetManager = AppController.getInstance().getAssets();
        Reader dataReader = null;
        try {
            InputStream dataInputStream = assetManager.open(DATA_DEFAULT_WHEEL_ACTION_ASSETS_PATH);
            dataReader = new InputStreamReader(dataInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(WheelAction.class, new WheelActionAdapter());
        Gson gson = builder.create();
        Type collectionType = new TypeToken<ArrayList<WheelAction>>() {}.getType();
        wheelActionArrayList = gson.fromJson(dataReader, collectionType);

        return wheelActionArrayList;
    }

    //***** GETTER
    public String getName() {
        return mName;
    }

    public int getPercent() {
        return mPercent;
    }

    public int getInitialCoins() {
        return mInitialCoins;
    }

    public int getInitialSpins() {
        return mInitialSpins;
    }

    public ArrayList<GridProgressionData> getGridProgressionList() {
        return mGridProgressionList;
    }

    public ArrayList<WheelAction> getWheelActionList() {
        return mWheelActionList;
    }

    public int getSpinsRegenerationValue() {
        return mSpinsRegenerationValue;
    }

    public int getSpinsRegenerationTimeInSecond() {
        return mSpinsRegenerationTimeInSecond;
    }

    public int getFreeSpinsAfterWord() {
        return mFreeSpinsAfterWord;
    }

    /**
     * This is the only setter here; every other field is filled only by initializers or by Gson.
     */
    public void setFreeSpinsAfterWord(int freeSpinsAfterWord) {
        this.mFreeSpinsAfterWord = freeSpinsAfterWord;
    }
}
