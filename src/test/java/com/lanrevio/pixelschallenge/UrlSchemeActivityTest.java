/*
 * Checks that pixelschallenge links are routed by the manifest to UrlSchemeActivity, which
 * finishes and starts MainActivity with the screen to show as an int extra. open() resolves a
 * link, runs the activity and returns the intent it started. The tests read that intent's
 * fragment_displayed extra, and the play test starts the app with the intent to reach the first
 * grid.
 */
package com.lanrevio.pixelschallenge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.manager.PlayerManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15: a pixelschallenge:// link, opened as the platform opens it, goes through UrlSchemeActivity
 * to DeepLinkManager: "play" opens the game (on a fresh install too), the home link and any other
 * link open home.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlSchemeActivityTest {

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @After
    public void tearDown() {
        AppTestSupport.destroyApps();
    }

    /**
     * Opens the link as a browser would and returns what UrlSchemeActivity started, once finished.
     */
    private static Intent open(String link) {
        // Adding the BROWSABLE category and resolving through the package manager checks the
        // manifest's intent filter, not just the activity's code.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(UrlSchemeActivity.class.getName(), resolved.activityInfo.name);

        // setup takes the activity through create, start and resume. By then it must be finishing
        // and must have started MainActivity.
        UrlSchemeActivity activity = Robolectric.buildActivity(UrlSchemeActivity.class, view).setup().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, MainActivity.class), started.getComponent());
        return started;
    }

    private static int screen(Intent started) {
        // Returns -1 when the extra is missing, which matches neither screen constant.
        return started.getIntExtra("fragment_displayed", -1);
    }

    @Test
    public void playLinkOpensTheFirstGridOfAFreshInstall() throws Exception {
        Intent started = open("pixelschallenge://play");
        assertEquals(MainActivity.CLASSIC_GAME_FRAGMENT, screen(started));

        AppTestSupport.setUpApp();
        // The app is set up and then started with exactly the intent the link produced.
        MainActivity activity = AppTestSupport.startApp(started).get();
        // The answer loads asynchronously, so the test waits until it is set.
        AppTestSupport.waitFor(() -> !PlayerManager.getProgressionCurrentAnswer().isEmpty());
        assertEquals("RED CIRCLE", PlayerManager.getProgressionCurrentAnswer());
        assertEquals(activity.getString(R.string.lbl_level_action_bar_no_images_count, 1, 1),
                ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
    }

    @Test
    public void homeLinkAndBadLinksOpenHome() {
        // Both the empty path and an unknown one lead home.
        assertEquals(MainActivity.HOME_FRAGMENT, screen(open("pixelschallenge://")));
        assertEquals(MainActivity.HOME_FRAGMENT, screen(open("pixelschallenge://unknown")));
    }
}
