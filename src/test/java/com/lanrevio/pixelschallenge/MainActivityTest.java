/*
 * Robolectric tests launch MainActivity the way a player does and check the screen each launch
 * shows. AppTestSupport sets up a fresh app before each test and destroys the started apps after
 * it. The class-wide hook runs once, before any per-test setup. The cold-start test checks the
 * loaded image rows, the home fragment, the action bar and that back finishes the activity. The
 * second test starts the app once, then relaunches it with the fragment_displayed extra for
 * settings and for the classic game.
 */
package com.lanrevio.pixelschallenge;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.fragment.ClassicGameFragment;
import com.lanrevio.pixelschallenge.fragment.HomeFragment;
import com.lanrevio.pixelschallenge.fragment.SettingsFragment;
import com.lanrevio.pixelschallenge.manager.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: the launcher activity, started as a player starts the app, loads the game data and shows
 * the home screen; the fragment_displayed extra opens a screen directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs once for the whole class, before the first setUp.
     */
    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
    }

    @After
    public void tearDown() {
        AppTestSupport.destroyApps();
    }

    /**
     * get() hands back the created activity. Idling the main looper then runs its queued tasks, so
     * the fragment commits and posted view updates are done before the caller asserts on them.
     */
    private static MainActivity start(Intent intent) throws Exception {
        MainActivity activity = AppTestSupport.startApp(intent).get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * The cast fails the test with an exception if the id is missing or the view is not a
     * TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void coldStartLoadsTheDataShowsHomeAndBackLeaves() throws Exception {
        // The first start ends once the tags are tried (offline here)
        MainActivity activity = AppTestSupport.startApp().get();
        // No dialog may still be showing once the start has finished. If no dialog had ever been
        // created, getLatestDialog would return null and this line would throw.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Queries the images path of the app's content provider, built from KMContract's base URI.
        // Twenty or more rows show the data was loaded on the first start.
        Cursor images = activity.getContentResolver().query(
                KMContract.BASE_CONTENT_URI.buildUpon().appendPath(KMContract.PATH_IMAGES).build(), null, null, null, null);
        assertTrue(images.getCount() >= 20);
        images.close();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_home") instanceof HomeFragment);
        assertEquals(activity.getString(R.string.welcome), text(activity, R.id.tv_left));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_action).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_play_classic_game).getVisibility());
        // The native ad slot holds the ad loaded for the home
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_keyboard_area_container)).getChildCount());

        // From the home screen, back finishes the activity instead of popping a fragment.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentDisplayedExtraOpensTheScreen() throws Exception {
        // The returned controller is not kept. This start only runs the first launch before the
        // two launches with extras below.
        AppTestSupport.startApp();

        MainActivity settings = start(new Intent().putExtra("fragment_displayed", MainActivity.SETTINGS_FRAGMENT));
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("fragment_settings") instanceof SettingsFragment);
        assertEquals(settings.getString(R.string.settings_parameters), text(settings, R.id.tv_left));

        MainActivity game = start(new Intent().putExtra("fragment_displayed", MainActivity.CLASSIC_GAME_FRAGMENT));
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("fragment_classic_game") instanceof ClassicGameFragment);
        // Both counters show the current values of the PlayerManager singleton as plain decimal
        // text.
        assertEquals(String.valueOf(PlayerManager.getInstance().getCoins()), text(game, R.id.tv_coins_counter));
        assertEquals(String.valueOf(PlayerManager.getInstance().getSpins()), text(game, R.id.tv_spins_counter));
        // The title is the level label resource formatted with the arguments 1 and 1.
        assertEquals(game.getString(R.string.lbl_level_action_bar_no_images_count, 1, 1), text(game, R.id.tv_left));
    }
}
