/*
 * Checks that marking an answer found through the content provider takes effect only once. A row
 * for answer 1 is inserted with FOUND false, then the same conditional update is started twice
 * through a NotifyingAsyncQueryHandler. The test is its own listener, so each completion is
 * appended to mResults, and the test polls until three have arrived. The first update must match
 * one row and the second none. After that the locale's progression counts one answer and no grid
 * is left in progress to resume.
 */
package com.lanrevio.pixelschallenge.database;

import android.content.ContentValues;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.callback.AsyncQueryListener;
import com.lanrevio.pixelschallenge.manager.PlayerManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The progression of the answers, saved through the provider as the game does.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerProgressionTest implements AsyncQueryListener {

    /**
     * Provider URI of the progression table, built from the contract's base content URI.
     */
    private static final Uri PROGRESSION = Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression");

    /**
     * One entry per completed insert or update, in arrival order; the whole list is compared, so
     * an extra callback fails the test.
     */
    private final List<String> mResults = new ArrayList<>();

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    private void waitForResults(final int count) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mResults.size() == count;
            }
        });
    }

    private void saveFound(NotifyingAsyncQueryHandler handler) {
        ContentValues values = new ContentValues(4);
        values.put("FOUND", true);
        values.put("GAME_STATE", "");
        values.put("NUM_LEVEL_PLAYED", 1);
        values.put("NUM_IMAGE_PLAYED", 1);
        // Only a row of answer 1 that is not yet found matches. The first call therefore updates
        // one row and the second updates zero, which is how the test shows a found answer is not
        // saved again.
        handler.startUpdate(2, true, PROGRESSION, values, "ID_ANSWER = ? AND FOUND == ?", new String[]{"1", "0"});
    }

    private static Cursor lastPlayed() {
        // Runs the loader's query on the calling thread; the caller must close the cursor.
        return ((CursorLoader) DBHelper.getLoaderForLastPlayedImage(AppController.getInstance())).loadInBackground();
    }

    @Test
    public void aGridFoundIsSavedOnceAndNeverOverwritten() throws Exception {
        AppTestSupport.loadGameData(false);
        NotifyingAsyncQueryHandler handler = new NotifyingAsyncQueryHandler(AppController.getInstance().getContentResolver(), this);
        ContentValues values = new ContentValues(3);
        values.put("ID_ANSWER", 1);
        values.put("FOUND", false);
        values.put("GAME_STATE", "");
        handler.startInsert(1, null, PROGRESSION, values);

        saveFound(handler);
        saveFound(handler);
        waitForResults(3);
        // Relies on the callbacks arriving in the order the three operations were started.
        assertEquals(Arrays.asList("insert", "update 1", "update 0"), mResults);
        assertEquals(1, PlayerManager.getProgressionForLocale());
        // No grid in progress left to resume
        Cursor cursor = lastPlayed();
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        mResults.add("insert");
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        mResults.add("update " + result);
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
    }
}
