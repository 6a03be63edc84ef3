package com.lanrevio.pixelschallenge;

import android.content.Intent;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.dialog.GeneralDialog;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.model.events.NewGridEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: the rate dialog offered on the first grid of a new level from level 3 on; its "yes" opens
 * the store page and credits the spins once, closing it credits nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    /**
     * Filled by onNewGrid; its size is what waitFor polls to know a new grid was shown.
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
    }

    @After
    public void tearDown() {
        // The default bus is static, so an instance left registered would keep collecting grids
        // from later tests.
        EventBus.getDefault().unregister(this);
        AppTestSupport.destroyApps();
    }

    @Subscribe
    public void onNewGrid(NewGridEvent event) {
        mGrids.add(event);
    }

    /**
     * Starts the app with the first 19 pictures found, plays the last grid of level 2 and goes
     * on to level 3, as a player does.
     *
     * @return the rate dialog shown on the first grid of level 3
     */
    private GeneralDialog finishLevelTwo(MainActivity[] started) throws Exception {
        // The activity is handed back through started[0] because the return value is the dialog.
        MainActivity activity = AppTestSupport.startApp().get();
        started[0] = activity;
        // With 19 pictures found, the next grid is "Level 2 - Picture 10", the last of level 2.
        AppTestSupport.markFound(19);

        activity.findViewById(R.id.ib_play_classic_game).performClick();
        AppTestSupport.waitFor(() -> mGrids.size() == 1);
        assertEquals("Level 2 - Picture 10", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        AppTestSupport.type(activity, mGrids.get(0).getAnswer().getContent());
        // The end-of-level screen is ready once drawn; then "play" goes on to the next level
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric never draws on its own, so the draw callback is dispatched by hand between
        // two idles.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // performClick returns true only when a click listener is set, so this fails if the play
        // button is not wired yet.
        assertTrue(activity.findViewById(R.id.ib_play_classic_game).performClick());
        shadowOf(getMainLooper()).idle();
        // The interstitial shown between the levels, closed with its close button
        AppTestSupport.closeInterstitial();
        AppTestSupport.waitFor(() -> mGrids.size() == 2);
        assertEquals("Level 3 - Picture 1", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        // Null when no rate dialog was shown; the callers then fail on getDialog.
        return (GeneralDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_rate_store");
    }

    @Test
    public void aNewLevelOffersTheRateDialogWhoseYesOpensTheStoreAndCreditsItsSpinsOnce() throws Exception {
        MainActivity[] activity = new MainActivity[1];
        GeneralDialog rate = finishLevelTwo(activity);
        assertTrue(rate.getDialog().isShowing());
        assertEquals("+10 spins", ((TextView) rate.getView().findViewById(R.id.tv_sub_content_dialog)).getText().toString());
        // Read once the dialog is up, so only the credit from its "yes" is measured.
        int spins = PlayerManager.getInstance().getSpins();

        rate.getView().findViewById(R.id.bt_positive).performClick();
        shadowOf(getMainLooper()).idle();

        Intent store = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lanrevio.pixelschallenge", store.getDataString());
        assertEquals(spins + 10, PlayerManager.getInstance().getSpins());
        assertTrue(PlayerManager.rewardingRateIsDone());
        // Rewarded: never offered again
        assertFalse(PlayerManager.canDisplayRewardDialog());
    }

    @Test
    public void closingTheRateDialogCreditsNothingAndWaitsADay() throws Exception {
        MainActivity[] activity = new MainActivity[1];
        GeneralDialog rate = finishLevelTwo(activity);
        int spins = PlayerManager.getInstance().getSpins();

        rate.getView().findViewById(R.id.ib_close_dialog).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(rate.isAdded());
        assertNull(shadowOf(activity[0]).getNextStartedActivity());
        assertEquals(spins, PlayerManager.getInstance().getSpins());
        assertFalse(PlayerManager.rewardingRateIsDone());
        // Closing credits nothing and marks nothing done, yet the dialog is not offered again at
        // once.
        assertFalse(PlayerManager.canDisplayRewardDialog());
    }
}
