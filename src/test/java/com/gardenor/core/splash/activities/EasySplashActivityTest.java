/*
 * Checks the timing of EasySplashActivity through two subclasses. LoadingSplash declares one
 * loading step, reports it through stepDone, and opens NextActivity carrying the error flag as the
 * "fatal" extra. FailedSplash reports a fatal error already in onCreate. The tests move the main
 * looper's clock forward with waitFor, then check whether the next screen has been started and
 * whether the splash is finishing.
 */
package com.gardenor.core.splash.activities;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasySplashActivityTest {

    /**
     * Only this class's name is checked, as the target of the started intent.
     */
    public static class NextActivity extends Activity {
    }

    /**
     * A splash as an app writes it: one loading step, no interstitial, then the next screen.
     */
    public static class LoadingSplash extends EasySplashActivity {
        @Override
        public int getNbSplashSteps() {
            // One step, so a single report ends the loading.
            return 1;
        }

        @Override
        protected void launchMainActivity(boolean fatalErrorOccured) {
            // The flag passed by the splash comes back to the test as the "fatal" extra.
            startActivity(new Intent(this, NextActivity.class).putExtra("fatal", fatalErrorOccured));
        }

        /**
         * Reports the single step to the delegate, as a fatal error when error is true and as a
         * success otherwise.
         */
        void stepDone(boolean error) {
            if (error) {
                getEasyDelegate().onStepError(true);
            } else {
                getEasyDelegate().onStepSuccess();
            }
        }

        @Override
        public EasyInterstitialBaseAdapter getInterstitialAdapter() {
            // With a null adapter and empty callbacks, the splash's end depends only on the
            // loading step.
            return null;
        }

        @Override
        public void onInterstitialLoaded() {
        }

        @Override
        public void onInterstitialFailed(Exception error) {
        }

        @Override
        public void onInterstitialClicked() {
        }

        @Override
        public void onInterstitialDismissed(int reason) {
        }

        @Override
        public void onNoInterstitialToLoad() {
        }
    }

    /**
     * A splash whose loading is already done when it shows, with a fatal error.
     */
    public static class FailedSplash extends LoadingSplash {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reports the step while the activity is still being created, so any wait that follows
            // comes from the splash's minimum display time.
            stepDone(true);
        }
    }

    private static void waitFor(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private static Intent next(Activity splash) {
        // Returns the next intent the splash started, or null if there is none.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensTheNextScreenOnceItsStepIsDone() {
        LoadingSplash splash = Robolectric.buildActivity(LoadingSplash.class).setup().get();

        // After 1.5 s with the step still pending, nothing has been started and the splash has not
        // begun finishing.
        waitFor(1500);
        assertNull("still loading", next(splash));
        assertFalse(splash.isFinishing());

        splash.stepDone(false);
        // One second after the step succeeds, the next screen has been opened.
        waitFor(1000);
        Intent next = next(splash);
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so a missing extra would also fail this check.
        assertFalse(next.getBooleanExtra("fatal", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashStaysAtLeastOneSecondAndPassesAFatalError() {
        FailedSplash splash = Robolectric.buildActivity(FailedSplash.class).setup().get();

        // The step failed at creation, yet nothing has opened 500 ms in. By 1100 ms in all, the
        // next screen is open.
        waitFor(500);
        assertNull("shown for one second at least", next(splash));

        waitFor(600);
        // The default here is false, so the flag must really have been passed as true.
        assertTrue(next(splash).getBooleanExtra("fatal", false));
        assertTrue(splash.isFinishing());
    }
}
