/*
 * Drives the debug screen through its menu list in a Robolectric app. Each sub-screen is opened by
 * clicking its menu row and idling the main looper. It is changed through its buttons, and the
 * result is read back from the shared value text view. It is left by popping the back stack, which
 * must bring the menu back. The coins, spins, progression and export screens are checked in turn
 * against PlayerManager, ProfileManager, the progression count and the database file. A second
 * test sends strong accelerometer events to a release build and checks that no sensor listener
 * exists and that nothing is started.
 */
package com.lanrevio.pixelschallenge.debug;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.BuildConfig;
import com.lanrevio.pixelschallenge.MainActivity;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14: the debug screen lists its menu, changes coins, spins and progression and exports the
 * database; in this release build shaking the phone does not open it.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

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

    private static void open(DebugActivity debug, int position) {
        ListView menu = debug.findViewById(R.id.lv_debug_menu);
        // The row view is built from the adapter, so the click reaches the list's item listener
        // with equal position and id; idling then runs the fragment transaction that the click
        // starts.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Back, as the platform's Activity.onBackPressed does it: the sub-screen leaves for the menu
     * (Robolectric's own back only finishes the activity).
     */
    private static void back(DebugActivity debug) {
        // Returns false when the back stack is empty, so this also proves that the sub-screen was
        // added to it.
        assertTrue(debug.getFragmentManager().popBackStackImmediate());
        assertTrue(debug.findViewById(R.id.lv_debug_menu).isShown());
    }

    private static String click(DebugActivity debug, int button) {
        debug.findViewById(button).performClick();
        // Each value screen writes its result to this one text view, which is read right after the
        // click.
        return ((TextView) debug.findViewById(R.id.tv_debug_value_values)).getText().toString();
    }

    @Test
    public void theMenuManagesCoinsSpinsAndProgressionAndExportsTheDatabase() throws Exception {
        AppTestSupport.startApp();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView menu = debug.findViewById(R.id.lv_debug_menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            titles.add(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tv_title)).getText().toString());
        }
        // The order matters: open() reaches the screens by position, with 0 for spins, 1 for
        // coins, 2 for progression and 3 for export.
        assertEquals(Arrays.asList("MANAGE SPINS", "MANAGE COINS", "MANAGE PROGRESSION", "EXPORT DATABASE", "DEBUG VIEW"), titles);

        open(debug, 1);
        int coins = PlayerManager.getInstance().getCoins();
        assertEquals(String.valueOf(coins + 100), click(debug, R.id.bt_debug_plus_100_values));
        // Plus 100 then minus 1 leaves coins + 99; for example, 50 coins become 150, then 149.
        assertEquals(String.valueOf(coins + 99), click(debug, R.id.bt_debug_minus_1_values));
        assertEquals(String.valueOf(ProfileManager.getInitialCoins()), click(debug, R.id.bt_debug_init_values));
        assertEquals("0", click(debug, R.id.bt_debug_remove_values));
        assertEquals(0, PlayerManager.getInstance().getCoins());
        back(debug);

        open(debug, 0);
        int spins = PlayerManager.getInstance().getSpins();
        assertEquals(String.valueOf(spins + 1), click(debug, R.id.bt_debug_plus_1_values));
        assertEquals("0", click(debug, R.id.bt_debug_remove_values));
        assertEquals(String.valueOf(ProfileManager.getInitialSpins()), click(debug, R.id.bt_debug_init_values));
        assertEquals(ProfileManager.getInitialSpins(), PlayerManager.getInstance().getSpins());
        back(debug);

        // Progression: the first 12 answers marked found, then none
        open(debug, 2);
        Spinner pictures = debug.findViewById(R.id.sp_debug_image);
        // The picture list is filled asynchronously, so all 24 pictures must be loaded before one
        // can be selected.
        AppTestSupport.waitFor(() -> pictures.getAdapter().getCount() == 24);
        pictures.setSelection(11);
        debug.findViewById(R.id.bt_debug_ok).performClick();
        // Index 11 is the twelfth picture, which matches the 12 answers awaited; saving goes
        // through the database off the main thread, hence the polling.
        AppTestSupport.waitFor(() -> PlayerManager.getProgressionForLocale() == 12);
        debug.findViewById(R.id.bt_debug_init_progression).performClick();
        AppTestSupport.waitFor(() -> PlayerManager.getProgressionForLocale() == 0);
        back(debug);

        // Export: a copy of the database, handed to a viewer
        open(debug, 3);
        Intent viewer = shadowOf(debug).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, viewer.getAction());
        // The data string is "sqlite:" followed by the path of the copy, so stripping the prefix
        // gives the file to measure.
        File copy = new File(viewer.getDataString().substring("sqlite:".length()));
        assertTrue(copy.length() > 0);
        // The copy must be the same non-zero size as the live database file.
        assertEquals(debug.getDatabasePath("kmDatabase.db").length(), copy.length());
        assertEquals("Database exported!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shakingTheReleaseBuildOpensNothing() throws Exception {
        // Precondition: the test only means something when run against the release build
        // configuration.
        assertFalse(BuildConfig.DEBUG);
        MainActivity activity = AppTestSupport.startApp().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Robolectric's sensor manager has no sensors until one is added.
        shadowOf(sensors).addSensor(accelerometer);
        // Three times the gravity, twice
        for (int i = 0; i < 2; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{30f, 0f, 0f}).setTimestamp(i).build());
        }
        // No listener was registered at start-up, so the events sent above were delivered to
        // nothing.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
