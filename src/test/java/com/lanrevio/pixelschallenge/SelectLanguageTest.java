package com.lanrevio.pixelschallenge;

import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.dialog.SelectLanguageDialog;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.model.Locale;
import com.lanrevio.pixelschallenge.model.events.NewGridEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: the language row of the settings opens the language dialog; validating a language saves
 * it, reloads the game data (each change, back and forth) and the next grid is played in it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTest {

    /**
     * Filled by onNewGrid; waitFor polls it for the first grid.
     */
    private final List<NewGridEvent> mGrids = new ArrayList<>();

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
        EventBus.getDefault().register(this);
        // Spinners tell their selection once laid out, as on a device (not at once when set)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppTestSupport.destroyApps();
        // System properties are JVM-wide, so it is cleared to keep it out of the tests that
        // follow.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Subscribe
    public void onNewGrid(NewGridEvent event) {
        mGrids.add(event);
    }

    /**
     * Reads the label of each item by asking the adapter for a fresh view; each item layout must
     * hold tv_localization.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(((TextView) adapter.getView(i, null, spinner).findViewById(R.id.tv_localization)).getText()));
        }
        return items;
    }

    /**
     * Opens the language dialog from the settings, picks the language at this position and
     * validates it.
     */
    private static void chooseLanguage(MainActivity activity, int position, List<String> languages) {
        AppTestSupport.tap(activity, R.string.settings_language);
        SelectLanguageDialog dialog = (SelectLanguageDialog) activity.getSupportFragmentManager().findFragmentByTag("select_language_dialog");
        View view = dialog.getView();
        Spinner language = view.findViewById(R.id.sp_language);
        // The list is checked first so the position picks the expected language.
        assertEquals(languages, items(language));
        // With real spinner selection the listener fires only once laid out, so the looper is
        // idled before the region spinner is read.
        language.setSelection(position);
        shadowOf(getMainLooper()).idle();
        // A base language is its own only region
        assertEquals(1, ((Spinner) view.findViewById(R.id.sp_region)).getAdapter().getCount());
        view.findViewById(R.id.bt_positive).performClick();
        shadowOf(getMainLooper()).idle();
        // Validating removes the dialog.
        assertFalse(dialog.isAdded());
    }

    private static List<String> answers(MainActivity activity, String localeId) {
        // The locale id is passed as a bound argument against LOCALE_ID.
        return answers(activity, "CONTENT", "LOCALE_ID = ?", localeId);
    }

    /**
     * @return the column of the stored answers, in their order
     */
    private static List<String> answers(MainActivity activity, String column, String selection, String... args) {
        // Sorted by POSITION so lists can be compared in order; a null selection with no args
        // returns every row, all languages included.
        Cursor cursor = activity.getContentResolver().query(KMContract.BASE_CONTENT_URI.buildUpon().appendPath(KMContract.PATH_ANSWERS).build(),
                new String[]{column}, selection, args, "POSITION ASC");
        List<String> answers = new ArrayList<>();
        while (cursor.moveToNext()) {
            answers.add(cursor.getString(0));
        }
        cursor.close();
        return answers;
    }

    @Test
    public void anotherLanguageIsSavedReloadedAndPlayed() throws Exception {
        MainActivity activity = AppTestSupport.openSettings();
        // English is the starting language, so no answers of locale 2 are stored yet.
        assertEquals(0, answers(activity, "2").size());
        List<String> pictures = answers(activity, "IMAGE_ID", null);

        chooseLanguage(activity, 1, Arrays.asList("English", "Français"));
        // Changing the language keeps the pictures and their order.
        assertEquals(pictures, answers(activity, "IMAGE_ID", null));

        // English again, then French again: each time the answers of that language alone, the
        // pictures in their order
        for (int position = 0; position < 2; position++) {
            chooseLanguage(activity, position, Arrays.asList("English", "Français"));
            // Position 0 is locale 1 (English), position 1 is locale 2 (French); 2 - position is
            // the other one.
            assertEquals(position + 1, GameSettingsManager.getGameLocale().getId());
            // 24 answers stored per language, and only those of the chosen one.
            assertEquals(24, answers(activity, String.valueOf(position + 1)).size());
            assertEquals(0, answers(activity, String.valueOf(2 - position)).size());
            assertEquals(pictures, answers(activity, "IMAGE_ID", null));
            assertTrue(AppTestSupport.rows(activity).contains(position == 0 ? "Language" : "Langue"));
        }

        Locale french = GameSettingsManager.getGameLocale();
        assertEquals(2, french.getId());
        assertEquals("fr", french.getIso());
        assertEquals(24, answers(activity, "2").size());
        // The screen now speaks the game language
        assertEquals("Paramètres", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        assertTrue(AppTestSupport.rows(activity).contains("Langue"));

        // Back home, the game goes on with a French answer and French texts
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("Bienvenue !", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        activity.findViewById(R.id.ib_play_classic_game).performClick();
        // Grids come through the bus, so the test waits for the first one before reading its
        // answer.
        AppTestSupport.waitFor(() -> !mGrids.isEmpty());
        assertTrue(answers(activity, "2").contains(mGrids.get(0).getAnswer().getContent()));
        assertEquals("Niveau 1 - Image 1", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        assertEquals(": Forme de couleur", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
    }

    @Test
    public void theSameLanguageAgainReloadsItsDataInPlace() throws Exception {
        MainActivity activity = AppTestSupport.openSettings();
        // Read before the change to check the reload keeps each answer's place.
        List<String> before = answers(activity, "1");

        chooseLanguage(activity, 0, Arrays.asList("English", "Français"));

        // Reloaded, each answer keeps its place and no other language comes in
        assertEquals("en", GameSettingsManager.getGameLocale().getIso());
        assertEquals(before, answers(activity, "1"));
        assertEquals(0, answers(activity, "2").size());
    }
}
