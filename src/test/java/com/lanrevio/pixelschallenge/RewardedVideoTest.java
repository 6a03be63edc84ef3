/*
 * Robolectric tests of the rewarded videos offered as free coin and spin items in the store and as
 * a tile laid on the picture. Each test starts a game through StoreTestSupport and records the
 * coins, the spins and the size of Localytics' recorded call list. It then acts and checks the new
 * balances and only the calls added after that mark. The main looper is driven by hand, so the
 * test controls whether the next video has loaded when the store is opened again.
 */
package com.lanrevio.pixelschallenge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.dialog.StoreDialog;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.InAppManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.localytics.android.Localytics;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.lanrevio.pixelschallenge.StoreTestSupport.choose;
import static com.lanrevio.pixelschallenge.StoreTestSupport.offers;
import static com.lanrevio.pixelschallenge.StoreTestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: the free store items and the reward tile on the picture play a rewarded video (the AdMob
 * stand-in plays it through); the reward is credited; with no video loaded nothing is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    /**
     * This is the shared singleton, so its balances carry whatever earlier steps in the same test
     * credited.
     */
    private final PlayerManager mPlayer = PlayerManager.getInstance();

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
        // Resetting the lifetime values lets the check after one video compare the reward-video
        // total with a single unit value.
        AppTestSupport.resetLifetimeValues();
    }

    @After
    public void tearDown() {
        AppTestSupport.destroyApps();
    }

    @Test
    public void theFreeStoreItemsPlayAVideoThatCreditsTheirRewardAndAreOnlyOfferedWithAVideoLoaded() throws Exception {
        MainActivity activity = StoreTestSupport.startGame();
        int coins = mPlayer.getCoins();
        int spins = mPlayer.getSpins();
        // Marks where this test's calls begin, so the subList checks ignore calls made during
        // startup.
        int calls = Localytics.getCalls().size();

        activity.findViewById(R.id.tv_coins_counter).performClick();
        StoreDialog store = store(activity);
        // With a video loaded, the first offer is the free coins tier.
        assertEquals(InAppManager.INAPP_ID_COINS_TIER_0, offers(store).get(0));
        choose(store, 0);
        // The video plays through; the next one is not loaded yet
        for (int i = 0; i < 100 && mPlayer.getCoins() == coins; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        assertEquals(coins + InAppManager.VALUE_COINS_TIER_0, mPlayer.getCoins());
        assertEquals(String.valueOf(mPlayer.getCoins()), ((TextView) activity.findViewById(R.id.tv_coins_counter)).getText().toString());
        AdsLifetimeValueManager ltv = AdsLifetimeValueManager.getInstance();
        // After the reset, one finished video adds exactly one reward-video unit value to the
        // total.
        assertEquals(ltv.getUnitValueForAdType("RewardVideo"), ltv.getRewardVideoLtv());
        assertTrue(Localytics.getCalls().subList(calls, Localytics.getCalls().size()).contains("tagEvent(VideoRewardDisplayed, {AdFinished=Yes, RewardType=Coins}, 0)"));

        // With no video loaded, the free spins are not offered
        activity.findViewById(R.id.tv_spins_counter).performClick();
        store = store(activity);
        // With no video loaded, the first offer is the paid spins tier 1 instead of the free tier
        // 0.
        assertEquals(InAppManager.INAPP_ID_SPINS_TIER_1, offers(store).get(0));
        store.getDialog().findViewById(R.id.ib_close_store_dialog).performClick();

        // Once the next video is loaded, they are
        shadowOf(getMainLooper()).idle();
        // The idle just before this has loaded the next video, so the free spins tier comes first
        // again.
        activity.findViewById(R.id.tv_spins_counter).performClick();
        store = store(activity);
        assertEquals(InAppManager.INAPP_ID_SPINS_TIER_0, offers(store).get(0));
        choose(store, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(spins + InAppManager.VALUE_SPINS_TIER_0, mPlayer.getSpins());
    }

    /**
     * Returns the first child of the picture whose tag is null, or null if every child is tagged.
     * The test relies on the reward tile being the only untagged child.
     */
    private static View rewardTile(ViewGroup picture) {
        for (int i = 0; i < picture.getChildCount(); i++) {
            if (picture.getChildAt(i).getTag() == null) {
                return picture.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theRewardTileOnThePicturePlaysAVideoThatRevealsItsCell() throws Exception {
        MainActivity activity = StoreTestSupport.startGame();
        shadowOf(getMainLooper()).idle();
        int coins = mPlayer.getCoins();
        int spins = mPlayer.getSpins();
        int calls = Localytics.getCalls().size();

        // Few spins left and a video loaded: the tile is on a hidden cell
        ViewGroup picture = (ViewGroup) activity.findViewById(R.id.picture_layout);
        View tile = rewardTile(picture);
        assertNotNull(tile);
        ImageView cell = null;
        // The cell under the tile is a child other than the tile with the same left and top
        // margins. If several match, the last one wins. If none matches, cell stays null and the
        // drawable check throws.
        for (int i = 0; i < picture.getChildCount(); i++) {
            View child = picture.getChildAt(i);
            if (child != tile && ((FrameLayout.LayoutParams) child.getLayoutParams()).leftMargin == ((FrameLayout.LayoutParams) tile.getLayoutParams()).leftMargin
                    && ((FrameLayout.LayoutParams) child.getLayoutParams()).topMargin == ((FrameLayout.LayoutParams) tile.getLayoutParams()).topMargin) {
                cell = (ImageView) child;
            }
        }
        // A null drawable means the cell is still hidden.
        assertNull(cell.getDrawable());

        tile.performClick();
        shadowOf(getMainLooper()).idle();

        assertNotNull(cell.getDrawable());
        // After the video, the tile is no longer a child of the picture.
        assertFalse(tile.getParent() == picture);
        // The tile's reward reveals a cell and leaves both the coins and the spins unchanged.
        assertEquals(coins, mPlayer.getCoins());
        assertEquals(spins, mPlayer.getSpins());
        assertTrue(Localytics.getCalls().subList(calls, Localytics.getCalls().size()).contains("tagEvent(VideoRewardDisplayed, {AdFinished=Yes, RewardType=Tile}, 0)"));
    }
}
