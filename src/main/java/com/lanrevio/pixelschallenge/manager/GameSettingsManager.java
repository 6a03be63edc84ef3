/*
 * Reads and writes the game's user settings through AppController's shared preferences and editor.
 * The settings are the chosen game locale (stored as a Gson JSON string), the sound-effect and
 * notification toggles, a flag for a refused GPGS connection, and a first-launch marker. Each
 * write commits synchronously. setDefaultGameLocale picks a locale from a supplied list by
 * matching the device language and country, then stores it through setGameLocale. Until a locale
 * is stored, getGameLocale returns null and the id getters return INVALID_LOCALE_ID.
 */
package com.lanrevio.pixelschallenge.manager;

import com.google.gson.Gson;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.model.Locale;

import java.util.ArrayList;

public class GameSettingsManager {
    private static final String NOTIFICATION_STATE_PREF = "notification_state";
    private static final String SOUND_EFFECTS_STATE_PREF = "sound_effects_state";
    private static final String LOCALE_GAME_PREF = "settings_locale_game";
    private static final String GPGS_CONNECTION_IS_REFUSE_PREF = "gpgs_connection_is_refuse";
    private static final String FIRST_LAUNCH_PREF = "first_launch";

    /**
     * Returned by both id getters when no locale has been stored yet.
     */
    public static final int INVALID_LOCALE_ID = -1;

    public static Locale getGameLocale() {
        Locale locale = null;

        // A missing key yields null, so Gson runs only when a JSON value was stored; the
        // preference string is read twice.
        if (AppController.prefsApp.getString(LOCALE_GAME_PREF, null) != null) {
            Gson gson = new Gson();
            locale = gson.fromJson(AppController.prefsApp.getString(LOCALE_GAME_PREF, null), Locale.class);
        }

        return locale;
    }

    public static boolean setGameLocale(Locale locale) {
        Gson gson = new Gson();

        // commit() writes synchronously and returns whether the value reached storage; the whole
        // Locale is serialized as one JSON object.
        return AppController.editorApp.putString(LOCALE_GAME_PREF, gson.toJson(locale)).commit();
    }

    public static int getIdGameLocale() {
        Locale currentLocale = getGameLocale();
        // The null check covers a device where no locale has been stored; getGameLocale is called
        // again here, so the JSON is parsed twice.
        return currentLocale == null ? INVALID_LOCALE_ID : getGameLocale().getId();
    }

    public static int getBaseIdGameLocale() {
        Locale currentLocale = getGameLocale();
        return currentLocale == null ? INVALID_LOCALE_ID : getGameLocale().getIdBase();
    }

    /**
     * An exact language_country match with the device is stored at once. Failing that, the code
     * uses the last single-part entry matching the device language, then the last single-part "en"
     * entry. If none is found, nothing is written and any earlier locale stays. Example: on device
     * fr_CA with entries "fr_FR", "fr", "en", "fr_FR" fails on country, so "fr" is stored.
     */
    public static void setDefaultGameLocale(ArrayList<Locale> localeList) {
        String deviceLanguageISO2 = java.util.Locale.getDefault().getLanguage();
        String deviceCountryISO2 = java.util.Locale.getDefault().getCountry();

        Locale foundSecondaryLocale = null;
        Locale foundEnglishLocale = null;

        for (Locale locale : localeList) {
            String[] localeIsoSplit = locale.getIso().split("_");

            // Entries with three or more parts are skipped entirely; only single-part entries feed
            // the two fallbacks.
            if (localeIsoSplit.length != 2) {
                if (localeIsoSplit.length == 1) {
                    String languageISO2 = localeIsoSplit[0];

                    if (languageISO2.equalsIgnoreCase("en")) {
                        foundEnglishLocale = locale;
                    }

                    if (languageISO2.equalsIgnoreCase(deviceLanguageISO2)) {
                        foundSecondaryLocale = locale;
                    }
                }

                continue;
            }

            String languageISO2 = localeIsoSplit[0];
            String countryISO2 = localeIsoSplit[1];

            if (languageISO2.equalsIgnoreCase(deviceLanguageISO2) && countryISO2.equalsIgnoreCase(deviceCountryISO2)) {
                GameSettingsManager.setGameLocale(locale);
                return;
            }
        }

        if (foundSecondaryLocale != null) {
            setGameLocale(foundSecondaryLocale);
        } else if (foundEnglishLocale != null) {
            setGameLocale(foundEnglishLocale);
        }
    }

    public static boolean getSoundEffectsState() {
        return AppController.prefsApp.getBoolean(SOUND_EFFECTS_STATE_PREF, true);
    }

    public static boolean changeSoundEffectsState() {
        // Writes the inverse of the current value (default true), then reads it back so the caller
        // gets the new state.
        AppController.editorApp.putBoolean(SOUND_EFFECTS_STATE_PREF, !getSoundEffectsState()).commit();
        return getSoundEffectsState();
    }

    public static boolean haveRefuseGpgsConnection() {
        return AppController.prefsApp.getBoolean(GPGS_CONNECTION_IS_REFUSE_PREF, false);
    }

    public static void setRefuseGpgsConnection(boolean value) {
        AppController.editorApp.putBoolean(GPGS_CONNECTION_IS_REFUSE_PREF, value).commit();
    }

    public static boolean getNotificationState() {
        return AppController.prefsApp.getBoolean(NOTIFICATION_STATE_PREF, true);
    }

    public static boolean changeNotificationState() {
        AppController.editorApp.putBoolean(NOTIFICATION_STATE_PREF, !getNotificationState()).commit();
        return getNotificationState();
    }

    public static boolean isFirstLaunch() {

        // Defaults to true, so every launch counts as the first until setFirstLaunchDone has
        // stored false.
        return AppController.prefsApp.getBoolean(FIRST_LAUNCH_PREF, true);
    }

    public static void setFirstLaunchDone() {
        // Skips the write when false is already stored.
        if (isFirstLaunch()) {

            AppController.editorApp.putBoolean(FIRST_LAUNCH_PREF, false).commit();
        }
    }
}
