package com.lanrevio.pixelschallenge;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanrevio.pixelschallenge.dialog.StoreDialog;
import com.lanrevio.pixelschallenge.fragment.HomeFragment;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanrevio.pixelschallenge.AppTestSupport.openSettings;
import static com.lanrevio.pixelschallenge.AppTestSupport.rows;
import static com.lanrevio.pixelschallenge.AppTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: the settings screen opened from the home screen's action icon; each row does what it says
 * and back returns home. Play Games rows follow the sign-in state.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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

    @Test
    public void eachRowDoesWhatItSaysAndBackReturnsHome() throws Exception {
        MainActivity activity = openSettings();
        ShadowActivity shadow = shadowOf(activity);
        // Not signed in to Play Games: no achievements row, the last row signs in
        assertEquals(java.util.Arrays.asList("Shop", "Sound effects: On", "Language", "Rate us", "Invite friends",
                "Contact us", "Notifications: On", "Copyright", "Sign in to Google Play Games: Not connected"), rows(activity));

        tap(activity, R.string.settings_shop);
        StoreDialog store = (StoreDialog) activity.getSupportFragmentManager().findFragmentByTag(StoreDialog.TAG_STORE_DIALOG);
        assertTrue(store.isAdded());
        // Dismissed so the next taps reach the settings rows.
        store.dismiss();

        // Sound off: the row says so, no tone plays any more, and the choice is kept
        tap(activity, R.string.settings_sound);
        assertFalse(GameSettingsManager.getSoundEffectsState());
        // Counted after sound is off; the notifications tap must not add a tone.
        int tones = ShadowToneGenerator.getPlayedTones().size();
        tap(activity, R.string.settings_notifications);
        assertEquals(tones, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(GameSettingsManager.getNotificationState());
        // Index 6 follows the row order asserted above.
        assertEquals("Notifications: Off", rows(activity).get(6));

        tap(activity, R.string.settings_rate_us);
        // getNextStartedActivity takes the intent off the queue, so each check sees only the
        // intent of its own tap.
        Intent store2 = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store2.getAction());
        assertEquals("market://details?id=com.lanrevio.pixelschallenge", store2.getDataString());

        tap(activity, R.string.settings_contact_us);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@localhost", mail.getData().getSchemeSpecificPart());
        assertEquals("Support Pixels Challenge Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Application Version code = 35"));

        tap(activity, R.string.settings_invite);
        // Nothing is started by the invite row here.
        assertNull(shadow.getNextStartedActivity());

        // The notices of the pictures, each once
        tap(activity, R.string.settings_copyright);
        AlertDialog copyright = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(copyright.isShowing());
        String notices = shadowOf(copyright).getMessage().toString();
        assertFalse(notices.isEmpty());
        // Equal only when no line of the notices repeats.
        assertEquals(notices.split("\n").length, new java.util.HashSet<>(java.util.Arrays.asList(notices.split("\n"))).size());
        copyright.dismiss();

        // Signing in through the stand-in fails: the row still offers to sign in
        GameSettingsManager.setRefuseGpgsConnection(true);
        tap(activity, R.string.settings_gpgs_login);
        assertFalse(GameSettingsManager.haveRefuseGpgsConnection());
        assertEquals("Sign in to Google Play Games: Not connected", rows(activity).get(8));

        // The sound choice is kept when the app comes back
        MainActivity again = AppTestSupport.startApp(
                new Intent().putExtra("fragment_displayed", MainActivity.SETTINGS_FRAGMENT)).get();
        assertEquals("Sound effects: Off", rows(again).get(1));

        // Back is pressed on the first activity, which still shows the settings.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_home") instanceof HomeFragment);
        assertEquals(activity.getString(R.string.welcome), ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
    }

    @Test
    public void achievementsOnlyWhileSignedIn() throws Exception {
        MainActivity activity = AppTestSupport.startApp().get();
        // A client that signs the player in, as Play Games would on a device with an account, in
        // place of the stand-in (which never signs in)
        final boolean[] connected = {false};
        // connect reports the connection at once through onConnected, so the rows are up to date
        // when tap returns; the array holds the state isConnected answers.
        activity.mGoogleApiClient = new GoogleApiClient(new GoogleApiClient.Builder(activity)) {
            @Override
            public void connect() {
                connected[0] = true;
                activity.onConnected(null);
            }

            @Override
            public boolean isConnected() {
                return connected[0];
            }

            @Override
            public void disconnect() {
                connected[0] = false;
            }
        };
        activity.findViewById(R.id.ib_action).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(rows(activity).contains("Achievements"));

        // Signed in from its row: the row offers to sign out, the achievements row comes
        tap(activity, R.string.settings_gpgs_login);
        assertTrue(connected[0]);
        List<String> rows = rows(activity);
        // While signed in, the achievements row comes third.
        assertEquals("Achievements", rows.get(2));
        assertEquals("Sign out of Google Play Games: Connected", rows.get(rows.size() - 1));

        tap(activity, R.string.settings_achievements);
        ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
        // Opened for a result with this request code.
        assertEquals(5001, achievements.requestCode);

        // Signed out: no automatic sign-in any more, the achievements row goes
        tap(activity, R.string.settings_gpgs_logout);
        assertFalse(connected[0]);
        // Signing out records the refusal, so no automatic sign-in follows.
        assertTrue(GameSettingsManager.haveRefuseGpgsConnection());
        rows = rows(activity);
        assertFalse(rows.contains("Achievements"));
        assertEquals("Sign in to Google Play Games: Not connected", rows.get(rows.size() - 1));

        // A row shown while signed in, tapped once the session is gone, asks to sign in instead
        connected[0] = true;
        // The rows are rebuilt as signed in, then the session drops while they still show the
        // achievements row.
        activity.onConnected(null);
        connected[0] = false;
        GameSettingsManager.setRefuseGpgsConnection(true);
        tap(activity, R.string.settings_achievements);
        // No achievements screen starts; the tap asks to sign in, which clears the refusal.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(GameSettingsManager.haveRefuseGpgsConnection());
    }
}
