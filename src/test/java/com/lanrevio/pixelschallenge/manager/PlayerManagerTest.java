/*
 * Checks the player wallet and the lifetime-value counters against their stored preferences. The
 * first test moves coins and spins and watches the regeneration timestamp. The second moves that
 * timestamp back in time and lets checkSpinsRegeneration turn elapsed periods into spins. The
 * third adds ad and purchase values and reads back both the totals and the keys stored in
 * AppController.prefsLtv. Each test starts from the default wallet: the spin test expects 5 − 3 =
 * 2 spins, not a value left over from the coin test.
 */
package com.lanrevio.pixelschallenge.manager;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wallet of the player (default profile: 200 coins, 5 spins, 1 spin back every 600 s) and the
 * lifetime values of the ads and purchases.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    /**
     * The shared singleton; its coins and spins are read from and written to AppController's
     * player preferences.
     */
    private final PlayerManager mPlayer = PlayerManager.getInstance();

    @BeforeClass
    public static void keepFacebookOffline() {
        // Runs once before any test, so no test in the class reaches the network through the
        // Facebook SDK.
        AppTestSupport.keepFacebookOffline();
    }

    @Test
    public void coinsAndSpinsAreCreditedAndDebitedButNotBelowZero() {
        assertEquals(200, mPlayer.getCoins());
        // A debit above the balance is refused as a whole: 201 > 200 leaves the 200 coins
        // untouched rather than clamping them to zero.
        assertFalse(mPlayer.canDebitCoins(201));
        mPlayer.debitCoins(201);
        assertEquals(200, mPlayer.getCoins());
        mPlayer.debitCoins(60);
        mPlayer.creditCoins(10);
        // 200 − 60 + 10 = 150.
        assertEquals(150, mPlayer.getCoins());
        // Only successful debits count as spent: the refused 201 and the credit of 10 do not
        // change the 60.
        assertEquals(60, PlayerManager.getCoinsSpentCount());

        assertTrue(mPlayer.isFull());
        // 0 means no regeneration is running, which holds while spins are at their maximum.
        assertEquals(0, PlayerManager.getStartTimestampForSpinsRegeneration());
        mPlayer.debitSpin();
        assertEquals(4, mPlayer.getSpins());
        assertFalse(mPlayer.isFull());
        assertTrue(PlayerManager.getStartTimestampForSpinsRegeneration() > 0);
        // Asking for 5 of the 4 spins left is refused, so the count stays at 4.
        mPlayer.debitSpins(5);
        assertEquals(4, mPlayer.getSpins());
        mPlayer.creditSpins(1);
        assertTrue(mPlayer.isFull());
        // Getting back to full stops the regeneration and clears its timestamp to 0.
        assertEquals(0, PlayerManager.getStartTimestampForSpinsRegeneration());
    }

    private static void startRegenerationSecondsAgo(long seconds) {
        // The timestamp is in seconds since the epoch, so subtracting seconds moves the period
        // start into the past.
        AppController.editorPlayer.putLong("start_timestamp_spins_regeneration",
                System.currentTimeMillis() / 1000 - seconds).commit();
    }

    @Test
    public void spinsRegenerateOverTimeUpToTheInitialSpins() {
        mPlayer.debitSpins(3);
        // Right after the debit no 600 s period has passed, so no spin comes back.
        mPlayer.checkSpinsRegeneration();
        assertEquals(2, mPlayer.getSpins());

        // Two periods and a part of the next one
        startRegenerationSecondsAgo(2 * 600 + 100);
        // 1300 s hold two whole periods, so 2 + 2 = 4 spins; the start moves forward by 1200 s and
        // keeps the 100 s already spent on the next spin.
        mPlayer.checkSpinsRegeneration();
        assertEquals(4, mPlayer.getSpins());
        long now = System.currentTimeMillis() / 1000;
        // A 2 s tolerance covers the clock ticking between the write and this read.
        assertEquals(now - 100, PlayerManager.getStartTimestampForSpinsRegeneration(), 2);

        // 6000 s would give 10 spins, but the count caps at 5 and the timestamp goes back to 0.
        startRegenerationSecondsAgo(10 * 600);
        mPlayer.checkSpinsRegeneration();
        assertEquals(5, mPlayer.getSpins());
        assertEquals(0, PlayerManager.getStartTimestampForSpinsRegeneration());
    }

    @Test
    public void lifetimeValuesAddUpAdsAndNetPurchases() throws Exception {
        // Clears stored totals so the counts below start from zero.
        AppTestSupport.resetLifetimeValues();
        AdsLifetimeValueManager ads = AdsLifetimeValueManager.getInstance();
        ads.addInterToLtv();
        ads.addNativeToLtv();
        ads.addRewardToLtv();
        assertEquals(3, ads.getAdsSeenCount());
        // 500 + 200 + 1000 thousandths: the remainder is dropped
        assertEquals(1, ads.getCumulatedAdsLtv());
        assertEquals(ads.getInterstitialLtv(), AppController.prefsLtv.getLong("INTER_ADS_LTV", 0));
        assertEquals(200, ads.getUnitValueForAdType("Native"));
        // An ad type without a unit value contributes nothing.
        assertEquals(0, ads.getUnitValueForAdType("Banner"));

        InAppsLifetimeValueManager inApps = InAppsLifetimeValueManager.getInstance();
        inApps.addInAppToLtv(990000);
        // Only 70 % of the price is counted: 990000 × 0.7 = 693000.
        assertEquals(693000, inApps.getInAppLtv());
        assertEquals(1, inApps.getInAppCount());
        assertEquals(inApps.getInAppLtv(), AppController.prefsLtv.getLong("IN_APP_LTV", 0));
    }
}
