package com.lanrevio.pixelschallenge.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.MainActivity;
import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.dialog.EndGameDialog;
import com.lanrevio.pixelschallenge.dialog.SpinsPromoDialog;
import com.lanrevio.pixelschallenge.dialog.StoreDialog;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.model.ChooseImageWheelAction;
import com.lanrevio.pixelschallenge.model.DisplayImageWheelAction;
import com.lanrevio.pixelschallenge.model.Letter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A classic level played from the home screen as a player plays it, offline (so no ad between
 * grids), on the bundled data: J4 the grids and levels, J5 the wheel, J6 the jokers, J12 the shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicGamePlayTest {

    /**
     * Started fresh in setUp for each test.
     */
    MainActivity mActivity;

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
        // With no active network the app is offline, so no interstitial is asked between grids.
        shadowOf((ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The activity starts only once the network is cut, so the home screen is offline from its
        // first frame.
        mActivity = AppTestSupport.startApp().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.destroyApps();
    }

    /** Runs the main looper, its delayed messages and the animations, for a while. */
    void idle() {
        // 20 steps of 250 ms run 5 s of looper time. That is enough for the animations and delayed
        // messages of a grid change.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            // Robolectric lays the views out but does not draw them: a frame is drawn here
            mActivity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        }
    }

    /** Play on the home screen: the game screen once its grid is shown. */
    ClassicGameFragment play() {
        mActivity.findViewById(R.id.ib_play_classic_game).performClick();
        idle();
        // Null when no grid opens, as when the end-of-game dialog shows instead.
        return (ClassicGameFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_classic_game");
    }

    static String answer(ClassicGameFragment game) {
        // In capitals, with a space between words, e.g. "RED CIRCLE".
        return game.mGame.getImage().getAnswer().getContent();
    }

    /** Types the letters on the game keyboard, each on a tile that shows it. */
    void type(String letters) {
        AppTestSupport.type(mActivity, letters);
        idle();
    }

    String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /** The letters in the answer slots. */
    static String typed(ClassicGameFragment game) {
        // The spaces are removed so the result compares with the letters typed, e.g. "RE".
        return game.mGame.getGameState().getAnswerFromLettersAnswer().replace(" ", "");
    }

    @Test
    public void playOpensTheNextGridAndTheRightAnswerSolvesIt() {
        ClassicGameFragment game = play();
        // The bundled data starts with "RED CIRCLE", then "BLUE CIRCLE". The tests below rely on
        // this order.
        assertEquals("RED CIRCLE", answer(game));
        // Level 1, grid 1.
        assertEquals(mActivity.getString(R.string.lbl_level_action_bar_no_images_count, 1, 1), text(R.id.tv_left));

        // A letter goes from the keyboard to the first answer slot, and back when it is tapped there
        type("R");
        assertEquals("R", typed(game));
        ViewGroup firstLine = (ViewGroup) mActivity.findViewById(R.id.ll_line_1);
        firstLine.getChildAt(0).performClick();
        idle();
        assertEquals("", typed(game));

        // Leaving the game keeps the grid in progress, with its letters
        type("RE");
        mActivity.onBackPressed();
        idle();
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag("fragment_home"));
        game = play();
        assertEquals("RED CIRCLE", answer(game));
        assertEquals("RE", typed(game));

        // The right answer solves the grid, credits its spins and moves on to the next grid, with
        // no interstitial asked offline
        int spins = PlayerManager.getInstance().getSpins();
        long interstitials = AdsLifetimeValueManager.getInstance().getInterstitialLtv();
        // "RE" is already in the slots, so "DCIRCLE" completes "REDCIRCLE".
        type("DCIRCLE");
        assertEquals(1, PlayerManager.getProgressionForLocale());
        assertEquals(spins + mActivity.getResources().getInteger(R.integer.default_reward_grid_finished),
                PlayerManager.getInstance().getSpins());
        assertEquals(String.valueOf(PlayerManager.getInstance().getSpins()),
                text(R.id.tv_spins_counter));
        assertEquals("BLUE CIRCLE", answer(game));
        assertEquals(mActivity.getString(R.string.lbl_level_action_bar_no_images_count, 1, 2), text(R.id.tv_left));
        // The keyboard's disabled keys are those of the new grid alone
        assertEquals(((ViewGroup) mActivity.findViewById(R.id.fl_keyboard_container)).getChildCount(),
                ((ViewGroup) mActivity.findViewById(R.id.fl_keyboard_container_mask)).getChildCount());
        // Neither a popup nor a change in the interstitial lifetime value: no ad was asked
        // offline.
        assertNull(shadowOf(AppController.getInstance()).getLatestPopupWindow());
        assertEquals(interstitials, AdsLifetimeValueManager.getInstance().getInterstitialLtv());
    }

    @Test
    public void aWrongFullAnswerIsRefused() {
        ClassicGameFragment game = play();
        // The right letters in the wrong order. The slots keep them, but the grid stays unsolved.
        type("DERCIRCLE");
        assertEquals("DERCIRCLE", typed(game));
        assertEquals(0, PlayerManager.getProgressionForLocale());
        assertEquals("RED CIRCLE", answer(game));
        // The delete key sends the last letter back to the keyboard
        mActivity.findViewById(R.id.ib_delete_char).performClick();
        idle();
        assertEquals("DERCIRCL", typed(game));
    }

    @Test
    public void theLastGridOfALevelShowsTheEndOfLevelScreens() {
        // The first 9 answers are found, so the next grid, "YELLOW SQUARE", is the last of level 1
        // in the bundled data.
        AppTestSupport.markFound(9);
        ClassicGameFragment game = play();
        assertEquals("YELLOW SQUARE", answer(game));
        int spins = PlayerManager.getInstance().getSpins();
        type("YELLOWSQUARE");
        assertEquals(10, PlayerManager.getProgressionForLocale());
        // The last grid of a level credits the reward of the level
        assertEquals(spins + mActivity.getResources().getInteger(R.integer.default_reward_level_finished),
                PlayerManager.getInstance().getSpins());

        assertTrue(game.getChildFragmentManager().findFragmentByTag(ClassicGameFragment.FRAGMENT_END_LEVEL_SCREEN) instanceof EndLevelScreenFragment);
        assertTrue(game.getChildFragmentManager().findFragmentByTag(ClassicGameFragment.FRAGMENT_END_LEVEL_SHARE) instanceof EndLevelShareFragment);
        assertEquals(mActivity.getString(R.string.lbl_level_completed_level_format, 1),
                text(R.id.tv_level_completed_number));
        // The pictures of the level show, drawn over the wheel
        ImageView picture = mActivity.getWindow().getDecorView().findViewWithTag("grid_image_0");
        assertEquals(255, picture.getImageAlpha());
        ViewGroup screen = (ViewGroup) mActivity.findViewById(R.id.iv_wheel).getParent();
        // A later child is drawn on top, so the screen container covers the wheel.
        assertTrue(screen.indexOfChild(mActivity.findViewById(R.id.fl_screen_container)) > screen.indexOfChild(mActivity.findViewById(R.id.iv_wheel)));

        // Play goes on with the first grid of the next level
        mActivity.findViewById(R.id.ib_play_classic_game).performClick();
        idle();
        assertEquals("ORANGE SQUARE", answer(game));
        assertEquals(mActivity.getString(R.string.lbl_level_action_bar_no_images_count, 2, 1), text(R.id.tv_left));
        assertNull(game.getChildFragmentManager().findFragmentByTag(ClassicGameFragment.FRAGMENT_END_LEVEL_SCREEN));
    }

    @Test
    public void withNoAnswerLeftTheEndOfTheGameIsShown() {
        // All 24 bundled answers are found, so play has no grid left to open.
        AppTestSupport.markFound(24);
        play();
        EndGameDialog dialog = (EndGameDialog) mActivity.getSupportFragmentManager().findFragmentByTag("dialog_end_game");
        assertNotNull(dialog);
        // Ok leaves the game for the home screen
        dialog.getDialog().findViewById(R.id.bt_positive).performClick();
        idle();
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag("fragment_home"));
        assertFalse(dialog.isAdded());
    }

    // J5 and J6

    /** The wheel of the player's profile, as the tags give it. */
    static void wheel(String type, int amount) {
        // A single segment, so every spin lands on it. The type is written unquoted, as a JSON
        // number.
        AppController.editorPlayer.putString("wheel",
                "[{\"type\": " + type + ", \"amount\": " + amount + ", \"icon\": \"wheel_coins\"}]").commit();
    }

    /** Back to the home screen and Play again: the game takes the wheel of the profile. */
    ClassicGameFragment replay() {
        // The wheel is read when the game opens, so a new wheel needs the game left and opened
        // again.
        mActivity.onBackPressed();
        idle();
        return play();
    }

    void spin() {
        // Four steps of 250 ms make 1 s, under the 2 s the action stays, so its text can still be
        // read.
        mActivity.findViewById(R.id.ib_play_classic_game).performClick();
        // Not longer: the action shows in the action bar for 2 s
        for (int i = 0; i < 4; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    static int count(List<?> list) {
        // Spent keys and empty answer slots are nulls in the state lists, so only the non-null
        // entries count.
        int count = 0;
        for (Object item : list) {
            count += item == null ? 0 : 1;
        }
        return count;
    }

    @Test
    public void aSpinIsDebitedAndTheWheelActionAppliesToTheGrid() {
        ClassicGameFragment game = play();
        PlayerManager player = PlayerManager.getInstance();
        int spins = player.getSpins();
        int coins = player.getCoins();

        // The first spin of a player shows one or two cells
        spin();
        assertEquals(spins - 1, player.getSpins());
        int shown = game.mGame.getGameState().getCountImageDisplay();
        assertTrue(shown == 1 || shown == 2);
        assertEquals(new DisplayImageWheelAction(shown).getActionBarText(mActivity), text(R.id.tv_left));

        // Type 1 credits its amount in coins. The spin itself still costs one.
        wheel("1", 20);
        game = replay();
        spin();
        assertEquals(spins - 2, player.getSpins());
        assertEquals(coins + 20, player.getCoins());
        assertEquals(String.valueOf(coins + 20), text(R.id.tv_coins_counter));

        // Type 2 gives one spin back, so this spin leaves the count where it was.
        wheel("2", 1);
        game = replay();
        spin();
        assertEquals(spins - 2, player.getSpins());
        assertEquals(String.valueOf(spins - 2), text(R.id.tv_spins_counter));

        wheel("3", 1);
        game = replay();
        // The cells shown before survive leaving and replaying the grid.
        assertEquals(shown, game.mGame.getGameState().getCountImageDisplay());
        spin();
        boolean[] cells = game.mGame.getGameState().getStateImage();
        int columns = game.mGame.getImage().getCountColumnImage();
        boolean columnShown = false;
        // Cells are stored row by row, so column c holds c, c+columns, c+2·columns and so on. With
        // 3 columns, column 1 is cells 1, 4 and 7.
        for (int column = 0; column < columns; column++) {
            boolean all = true;
            for (int cell = column; cell < cells.length; cell += columns) {
                all &= cells[cell];
            }
            columnShown |= all;
        }
        assertTrue(columnShown);
        assertTrue(game.mGame.getGameState().getCountImageDisplay() > shown);

        // Type 7 takes 2 letters off the keyboard.
        wheel("7", 2);
        game = replay();
        int keys = count(game.mGame.getGameState().getLettersKeyboard());
        spin();
        assertEquals(keys - 2, count(game.mGame.getGameState().getLettersKeyboard()));

        // Six spins, one of them won back, bring the count to 0. The test assumes the player
        // starts with 5.
        wheel("8", 1);
        game = replay();
        spin();
        // The space between the words and the letter revealed, at its right slot
        List<Letter> letters = game.mGame.getGameState().getLettersAnswer();
        // Two entries: the fixed space between the words and the letter revealed.
        assertEquals(2, count(letters));
        for (int i = 0; i < letters.size(); i++) {
            // The fixed space is skipped; only the revealed letter is checked against the answer.
            if (letters.get(i) != null && !letters.get(i).isFixedLetter()) {
                assertTrue(letters.get(i).isDisplayedWithJokerAddLetter());
                assertEquals(String.valueOf(answer(game).charAt(i)), letters.get(i).getLetter());
            }
        }
        assertEquals(0, player.getSpins());
    }

    @Test
    public void aGridSolvedWhileTheWheelActionShowsKeepsTheTitleOfTheNextGrid() {
        ClassicGameFragment game = play();
        spin();
        // Solved within 1 s of the spin, while the wheel action still holds the action bar.
        type("REDCIRCLE");
        assertEquals("BLUE CIRCLE", answer(game));
        assertEquals(mActivity.getString(R.string.lbl_level_action_bar_no_images_count, 1, 2), text(R.id.tv_left));
    }

    @Test
    public void withNoSpinLeftThePromoIsShownAndSpinsComeBackOnTheCountdown() {
        // Each spin wins 10 coins. That is how the test tells a spin from the promo.
        wheel("1", 10);
        ClassicGameFragment game = play();
        // All the spins spent, the wheel brings the spins promo instead of a spin
        for (int spins = PlayerManager.getInstance().getSpins(); spins > 0; spins--) {
            spin();
        }
        int coins = PlayerManager.getInstance().getCoins();
        spin();
        // The coins are unchanged, so no spin was made: with no spin left, the wheel opens the
        // promo.
        assertEquals(coins, PlayerManager.getInstance().getCoins());
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag(SpinsPromoDialog.TAG_PROMO_SPINS_DIALOG));
        assertEquals(0, PlayerManager.getInstance().getSpins());
        TextView countdown = (TextView) mActivity.findViewById(R.id.tv_time_spins_regeneration);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // Minutes and two-digit seconds, e.g. "4:59".
        assertTrue(countdown.getText().toString().matches("\\d+:\\d\\d"));

        // Once the countdown is over, the spins of the profile come back (the countdown runs on
        // the looper's clock, the regeneration on the wall clock: both move)
        int seconds = mActivity.getResources().getInteger(R.integer.spins_regeneration_time_in_second);
        // The start timestamp is moved back by one full period so the wall-clock regeneration sees
        // it elapsed. The looper is advanced the same time for the countdown.
        AppController.editorPlayer.putLong("start_timestamp_spins_regeneration",
                PlayerManager.getStartTimestampForSpinsRegeneration() - seconds).commit();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        assertEquals(1, PlayerManager.getInstance().getSpins());
        assertEquals("1", text(R.id.tv_spins_counter));

        // The pick-a-cell action lets the player reveal the cell of his choice
        ((SpinsPromoDialog) mActivity.getSupportFragmentManager().findFragmentByTag(SpinsPromoDialog.TAG_PROMO_SPINS_DIALOG)).dismiss();
        wheel("6", 1);
        game = replay();
        spin();
        assertEquals(new ChooseImageWheelAction(1).getActionBarText(mActivity), text(R.id.tv_left));
        // The choose action reveals nothing until the player picks a cell.
        assertEquals(0, game.mGame.getGameState().getCountImageDisplay());
        ((ViewGroup) mActivity.findViewById(R.id.picture_layout)).getChildAt(3).performClick();
        idle();
        assertTrue(game.mGame.getGameState().getStateImage()[3]);
        assertEquals(1, game.mGame.getGameState().getCountImageDisplay());
        // The action bar leaves its blinking "pick a cell" message for the level, shown
        assertEquals(mActivity.getString(R.string.lbl_level_action_bar_no_images_count, 1, 1), text(R.id.tv_left));
        // The blinking has stopped at full opacity.
        assertEquals(1f, mActivity.findViewById(R.id.tv_left).getAlpha(), 0f);
    }

    @Test
    public void jokersDebitTheirPriceAndWithTooFewCoinsTheStoreOpens() {
        ClassicGameFragment game = play();
        PlayerManager player = PlayerManager.getInstance();
        int coins = player.getCoins();
        int place = mActivity.getResources().getInteger(R.integer.default_price_joker_place_letter);
        int remove = mActivity.getResources().getInteger(R.integer.default_price_joker_remove_letter);
        // Each joker shows its price
        assertEquals(String.valueOf(place), ((TextView) mActivity.findViewById(R.id.ib_joker_add).findViewById(R.id.tv_count)).getText().toString());
        assertEquals(String.valueOf(remove), ((TextView) mActivity.findViewById(R.id.ib_joker_delete).findViewById(R.id.tv_count)).getText().toString());

        // The add joker places one letter of the answer at its own slot.
        mActivity.findViewById(R.id.ib_joker_add).performClick();
        idle();
        assertEquals(coins - place, player.getCoins());
        // The space between the words and the letter placed, at its right slot
        List<Letter> letters = game.mGame.getGameState().getLettersAnswer();
        assertEquals(2, count(letters));
        for (int i = 0; i < letters.size(); i++) {
            if (letters.get(i) != null && !letters.get(i).isFixedLetter()) {
                assertEquals(String.valueOf(answer(game).charAt(i)), letters.get(i).getLetter());
            }
        }

        int keys = count(game.mGame.getGameState().getLettersKeyboard());
        mActivity.findViewById(R.id.ib_joker_delete).performClick();
        idle();
        assertEquals(coins - place - remove, player.getCoins());
        assertEquals(String.valueOf(coins - place - remove), text(R.id.tv_coins_counter));
        // The delete joker removes as many keyboard letters as the resource sets.
        assertEquals(keys - mActivity.getResources().getInteger(R.integer.default_count_letter_to_remove_with_joker),
                count(game.mGame.getGameState().getLettersKeyboard()));

        // Not enough coins left: nothing is debited, the store opens on its coins tab
        mActivity.findViewById(R.id.ib_joker_delete).performClick();
        idle();
        assertEquals(coins - place - remove, player.getCoins());
        StoreDialog store = (StoreDialog) mActivity.getSupportFragmentManager().findFragmentByTag(StoreDialog.TAG_STORE_DIALOG);
        assertEquals(StoreDialog.TAB_TYPE_COINS, store.getArguments().getInt("tab_type"));
    }

    // J12

    @Test
    public void theGridIsSharedAsAnImageOnceTheStorageIsAllowed() {
        // Robolectric has no media store: the picture saved (its first insert) is written here
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The first insert into the media store gets id 1, which is the URI shared below.
        shadowOf(mActivity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
        play();
        mActivity.findViewById(R.id.ib_share_grid).performClick();
        idle();
        // Nothing is shared before the storage permission asked is given
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(mActivity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[0]);

        // The player allows it: the grid is drawn and offered with the link of the game
        shadowOf(AppController.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mActivity.onRequestPermissionsResult(ClassicGameFragment.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The bytes written decode to a bitmap with a width, so a real PNG was saved.
        assertTrue(BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size()).getWidth() > 0);
        assertEquals(mActivity.getString(R.string.url_frontend), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theEndOfLevelShareRewardsSpinsOncePerLevel() {
        AppTestSupport.markFound(9);
        ClassicGameFragment game = play();
        type("YELLOWSQUARE");
        PlayerManager player = PlayerManager.getInstance();
        int spins = player.getSpins();

        // Twitter (a stand-in composer): the tweet sent rewards the spins of the level, once
        for (int share = 0; share < 2; share++) {
            mActivity.findViewById(R.id.ib_share_twitter).performClick();
            Intent tweet = shadowOf(mActivity).getNextStartedActivity();
            assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(mActivity.getString(R.string.url_frontend)));
            // RESULT_OK stands for a tweet sent, which is what earns the reward.
            shadowOf(mActivity).receiveResult(tweet, Activity.RESULT_OK, null);
            idle();
            assertEquals(spins + mActivity.getResources().getInteger(R.integer.default_reward_share_level_finished), player.getSpins());
        }
        assertEquals(String.valueOf(player.getSpins()), text(R.id.tv_spins_counter));

        // Facebook (the real SDK, offline): the player is sent to its log in, which he leaves
        mActivity.findViewById(R.id.ib_share_facebook).performClick();
        Intent login = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled Facebook log in adds no reward on top of the tweet's.
        shadowOf(mActivity).receiveResult(login, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(spins + mActivity.getResources().getInteger(R.integer.default_reward_share_level_finished), player.getSpins());
    }
}
