package com.lanrevio.pixelschallenge;

import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.gardenor.analytics.TagManager;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.application.EasyApplication;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaSubLevelSummaryBuilder;

/**
 * Application of the game: holds the shared preferences of the managers and sets up the analytics
 * (Facebook app events, Google Analytics, Localytics through EasyApplication) and the Smart ads
 * queries.
 */
public class AppController extends EasyApplication {

    private static final String PREFS_APP = "prefs_app";
    private static final String PREFS_PLAYER = "prefs_player";
    private static final String PREFS_TAGS = "prefs_tags";
    private static final String PREFS_LTV = "prefs_ltv";

    private static AppController sInstance;

    /**
     * Null until onCreate has run.
     */
    public static SharedPreferences prefsApp;
    /**
     * One editor shared by all callers: pending changes of one are written by whichever caller
     * next calls apply or commit.
     */
    public static SharedPreferences.Editor editorApp;
    public static SharedPreferences prefsPlayer;
    public static SharedPreferences.Editor editorPlayer;
    public static SharedPreferences prefsTags;
    public static SharedPreferences.Editor editorTags;
    public static SharedPreferences prefsLtv;
    public static SharedPreferences.Editor editorLtv;

    public static AppController getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Set first so every later step can use getInstance.
        sInstance = this;

        // Opened before anything else in onCreate, so the static fields are set for every later
        // step.
        prefsApp = getSharedPreferences(PREFS_APP, MODE_PRIVATE);
        editorApp = prefsApp.edit();
        prefsPlayer = getSharedPreferences(PREFS_PLAYER, MODE_PRIVATE);
        editorPlayer = prefsPlayer.edit();
        prefsTags = getSharedPreferences(PREFS_TAGS, MODE_PRIVATE);
        editorTags = prefsTags.edit();
        prefsLtv = getSharedPreferences(PREFS_LTV, MODE_PRIVATE);
        editorLtv = prefsLtv.edit();

        // The init provider of the Facebook SDK is not merged in the manifest: the app events
        // logged by FacebookAnalyticsManager need it initialized
        FacebookSdk.sdkInitialize(this);
        // TagManager must be initialised before a tracker id is added.
        TagManager.init(this, BuildConfig.DEBUG);
        TagManager.get().addGATrackerId(BuildConfig.GA_KEY);

        // Facebook and TagManager are set up before EasyApplication.onCreate; keep them above it.
        super.onCreate();

        // The Smart site id comes from an integer resource.
        EasySmartQueriesManager.get().init(this, getResources().getInteger(R.integer.smart_site_id));
        LocaSubLevelSummaryBuilder.init(this);
    }

    @Override
    protected String getLocalyticsKey() {
        return BuildConfig.LOCALYTICS_KEY;
    }

    /**
     * @return the version code of the game
     */
    public int getVCode() {
        return BuildConfig.VERSION_CODE;
    }
}
