/*
 * Runs the game-data load through AppTestSupport.loadGameData and inspects the results through the
 * content resolver. The load returns the events it reported, such as start and finish, or an
 * error. The first test covers the first start, a second start with up-to-date data, and a
 * language change that forces a reload. The others check the order of answer content values and
 * the recovery from a provider whose bulkInsert fails. All queries go to URIs built under
 * KMContract.BASE_CONTENT_URI.
 */
package com.lanrevio.pixelschallenge.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.database.DBHelper;
import com.lanrevio.pixelschallenge.database.DatabaseManager;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.database.KMProvider;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.model.Locale;
import com.lanrevio.pixelschallenge.model.json.AnswerData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J1: the game data bundled in the assets goes into the KMProvider database at first start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadGameDataTaskTest {

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    private static Uri uri(String path) {
        // Builds a URI under the provider's base URI, for example BASE_CONTENT_URI + "/answers".
        return Uri.parse(KMContract.BASE_CONTENT_URI + "/" + path);
    }

    /**
     * @return the values of the column, one per row
     */
    private static List<String> query(String path, String column, String selection, String... args) {
        // Answers read by POSITION or CONTENT come back sorted by POSITION so the tests can check
        // their order; other columns are unsorted.
        Cursor cursor = AppController.getInstance().getContentResolver().query(uri(path), new String[]{column},
                selection, args, "POSITION".equals(column) || "CONTENT".equals(column) ? "POSITION" : null);
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    /**
     * The keyboard holds each answer, spaces included, and leaves a useless letter for the jokers.
     */
    private static void assertAnswersFitTheKeyboard(List<String> answers) {
        int keyboard = AppController.getInstance().getResources().getInteger(R.integer.max_letter_in_keyboard);
        for (String answer : answers) {
            // Letter count without spaces must be strictly smaller than the keyboard so at least
            // one slot holds a letter the jokers can remove.
            assertTrue(answer, answer.length() <= keyboard && answer.replace(" ", "").length() < keyboard);
        }
    }

    @Test
    public void firstStartLoadsTheGameLocaleOnceAndALanguageChangeReloads() throws Exception {

        // The boolean false asks for a normal start, not a forced reload.
        assertEquals(Arrays.asList("start", "finish"), AppTestSupport.loadGameData(false));

        // The device language (English) is the game locale; its answers keep their first 20 places
        assertEquals("en", GameSettingsManager.getGameLocale().getIso());
        // Both locales are stored, but only the game locale gets answers.
        assertEquals(Arrays.asList("1", "2"), query("locales", "_id", null));
        assertEquals(24, query("images", "_id", null).size());
        List<String> english = query("answers", "CONTENT", "LOCALE_ID = ?", "1");
        assertEquals(24, english.size());
        assertEquals(Arrays.asList("RED CIRCLE", "BLUE CIRCLE"), english.subList(0, 2));
        assertEquals("PURPLE SQUARE", english.get(11));
        assertAnswersFitTheKeyboard(english);
        assertEquals(0, query("answers", "_id", "LOCALE_ID = ?", "2").size());
        // The stored data version is what lets a later start skip the load.
        assertEquals(DBHelper.DATABASE_VERSION, DatabaseManager.getVersionDataInDB());

        // The data is up to date: a second start inserts nothing
        AppController.getInstance().getContentResolver().delete(uri(KMContract.PATH_ALL), null, null);
        assertEquals(Arrays.asList("start", "finish"), AppTestSupport.loadGameData(false));
        assertEquals(0, query("answers", "_id", null).size());

        // A new game language reloads the data with its answers
        GameSettingsManager.setGameLocale(new Locale(2, 0, "fr", "Français", null));
        // Passing true forces the reload after the locale change.
        assertEquals(Arrays.asList("start", "finish"), AppTestSupport.loadGameData(true));
        List<String> french = query("answers", "CONTENT", "LOCALE_ID = ?", "2");
        assertEquals(24, french.size());
        assertEquals(true, french.contains("TRIANGLE MAUVE"));
        assertAnswersFitTheKeyboard(french);
        // The reload does not duplicate the locale rows.
        assertEquals(2, query("locales", "_id", null).size());
    }

    @Test
    public void anUpdateWithoutSomeStoredPicturesKeepsTheOthersInTheirPlaces() throws Exception {
        AppTestSupport.loadGameData(false);
        Cursor cursor = AppController.getInstance().getContentResolver().query(uri("answers"),
                new String[]{"IMAGE_ID"}, null, null, "POSITION");
        cursor.moveToFirst();
        int first = cursor.getInt(0);
        cursor.moveToNext();
        // Image ids of the first two answers in stored POSITION order.
        int second = cursor.getInt(0);
        cursor.close();

        // The list is given in reverse order.
        ContentValues[] values = DatabaseManager.getAnswersContentValue(AppController.getInstance(),
                Arrays.asList(new AnswerData(second), new AnswerData(first)));
        // The content values follow the stored positions, not the order of the list.
        assertEquals(first, (int) values[0].getAsInteger("IMAGE_ID"));
        assertEquals(second, (int) values[1].getAsInteger("IMAGE_ID"));
    }

    @Test
    public void aFailedInsertIsReportedAndRetriedAtNextStart() throws Exception {
        // Registers the failing provider under the same authority, replacing KMProvider for the
        // next load.
        Robolectric.setupContentProvider(FailingProvider.class, KMContract.CONTENT_AUTHORITY);

        // The failure ends the load with InsertDataError instead of finish.
        assertEquals(Arrays.asList("start", "InsertDataError"), AppTestSupport.loadGameData(false));
        // The version stays at 0, so the next start loads the data again.
        assertEquals(0, DatabaseManager.getVersionDataInDB());

        // Puts the working provider back for the retry.
        Robolectric.setupContentProvider(KMProvider.class, KMContract.CONTENT_AUTHORITY);
        assertEquals(Arrays.asList("start", "finish"), AppTestSupport.loadGameData(false));
        assertEquals(24, query("answers", "_id", null).size());
    }

    /**
     * A database that cannot be written.
     */
    public static class FailingProvider extends KMProvider {
        @Override
        public int bulkInsert(Uri uri, ContentValues[] values) {
            // Every bulk insert fails, while queries and deletes still work as in KMProvider.
            throw new SQLiteException("disk I/O error");
        }
    }
}
