package com.lanrevio.pixelschallenge.database;

import android.content.ContentValues;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.callback.AsyncQueryListener;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.model.ClassicGameState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The progression of the answers, saved and read back through the provider as the game does.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerProgressionTest implements AsyncQueryListener {

    private static final Uri PROGRESSION = Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression");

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
        handler.startUpdate(2, true, PROGRESSION, values, "ID_ANSWER = ? AND FOUND == ?", new String[]{"1", "0"});
    }

    private static Cursor lastPlayed() {
        return ((CursorLoader) DBHelper.getLoaderForLastPlayedImage(AppController.getInstance())).loadInBackground();
    }

    @Test
    public void aGridInProgressIsResumedThenSavedFoundOnce() throws Exception {
        AppTestSupport.loadGameData(false);
        Gson gson = new Gson();
        ClassicGameState state = new ClassicGameState("RED CIRCLE", 2, 2);
        int positionOfR = state.getLettersKeyboard().indexOf(null);
        for (int i = 0; positionOfR == -1; i++) {
            if ("R".equals(state.getLettersKeyboard().get(i).getLetter())) {
                positionOfR = i;
            }
        }
        state.playLetter(positionOfR);
        state.setImageAsDisplayed(3);

        NotifyingAsyncQueryHandler handler = new NotifyingAsyncQueryHandler(AppController.getInstance().getContentResolver(), this);
        ContentValues values = new ContentValues(3);
        values.put("ID_ANSWER", 1);
        values.put("FOUND", false);
        values.put("GAME_STATE", gson.toJson(state));
        handler.startInsert(1, null, PROGRESSION, values);
        waitForResults(1);

        // The grid in progress is the one the game resumes, with its letters and cells
        Cursor cursor = lastPlayed();
        assertTrue(cursor.moveToFirst());
        assertEquals("RED CIRCLE", cursor.getString(cursor.getColumnIndex("CONTENT")));
        ClassicGameState resumed = gson.fromJson(cursor.getString(cursor.getColumnIndex("GAME_STATE")), ClassicGameState.class);
        cursor.close();
        resumed.checkConsistency("RED CIRCLE", 2, 2);
        assertEquals("R", resumed.getLettersAnswer().get(0).getLetter());
        assertEquals(" ", resumed.getLettersAnswer().get(3).getLetter());
        assertEquals(Arrays.asList(false, false, false, true), Arrays.asList(resumed.getStateImage()[0],
                resumed.getStateImage()[1], resumed.getStateImage()[2], resumed.getStateImage()[3]));

        // Found: saved once, then never overwritten
        saveFound(handler);
        saveFound(handler);
        waitForResults(3);
        assertEquals(Arrays.asList("insert", "update 1", "update 0"), mResults);
        assertEquals(1, PlayerManager.getProgressionForLocale());
        cursor = lastPlayed();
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
