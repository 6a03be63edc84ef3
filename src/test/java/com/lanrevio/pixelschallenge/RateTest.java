package com.lanrevio.pixelschallenge;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.dialog.GeneralDialog;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.model.events.NewGridEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    private final List<NewGridEvent> mGrids = new ArrayList<>();

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ValueAnimator.setDurationScale(0);
        AppTestSupport.routeRequests(url -> null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, (Intent) null).setup().get();
        started[0] = activity;
        AppTestSupport.waitFor(() -> !GameSettingsManager.isFirstLaunch());
        Cursor answers = activity.getContentResolver().query(KMContract.BASE_CONTENT_URI.buildUpon().appendPath(KMContract.PATH_ANSWERS).build(),
                new String[]{"_id"}, null, null, "POSITION ASC LIMIT 19");
        for (int i = 0; answers.moveToNext(); i++) {
            ContentValues found = new ContentValues();
            found.put("ID_ANSWER", answers.getInt(0));
            found.put("FOUND", 1);
            found.put("NUM_LEVEL_PLAYED", i / 10 + 1);
            found.put("NUM_IMAGE_PLAYED", i % 10 + 1);
            activity.getContentResolver().insert(KMContract.BASE_CONTENT_URI.buildUpon().appendPath("answers_progression").build(), found);
        }
        answers.close();

        activity.findViewById(R.id.ib_play_classic_game).performClick();
        AppTestSupport.waitFor(() -> mGrids.size() == 1);
        assertEquals("Level 2 - Picture 10", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        // The answer typed on the game keyboard
        Set<Integer> used = new HashSet<>();
        for (char letter : mGrids.get(0).getAnswer().getContent().replace(" ", "").toCharArray()) {
            for (int i = 0; ; i++) {
                TextView key = activity.findViewById(activity.getResources().getIdentifier("tv_letter_keyboard_" + i, "id", activity.getPackageName()));
                if (!used.contains(i) && key.getText().toString().equals(String.valueOf(letter))) {
                    used.add(i);
                    key.performClick();
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
                    break;
                }
            }
        }
        // The end-of-level screen is ready once drawn; then "play" goes on to the next level
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.ib_play_classic_game).performClick());
        shadowOf(getMainLooper()).idle();
        // The interstitial shown between the levels, closed with its close button
        PopupWindow interstitial = shadowOf(AppController.getInstance()).getLatestPopupWindow();
        ViewGroup ad = (ViewGroup) ((ViewGroup) interstitial.getContentView()).getChildAt(0);
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        AppTestSupport.waitFor(() -> mGrids.size() == 2);
        assertEquals("Level 3 - Picture 1", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        return (GeneralDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_rate_store");
    }

    @Test
    public void aNewLevelOffersTheRateDialogWhoseYesOpensTheStoreAndCreditsItsSpinsOnce() throws Exception {
        MainActivity[] activity = new MainActivity[1];
        GeneralDialog rate = finishLevelTwo(activity);
        assertTrue(rate.getDialog().isShowing());
        assertEquals("+10 spins", ((TextView) rate.getView().findViewById(R.id.tv_sub_content_dialog)).getText().toString());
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
        assertFalse(PlayerManager.canDisplayRewardDialog());
    }
}
