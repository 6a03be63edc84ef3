/*
 * Checks that a background interstitial is held back until the adapter's ignore timeout has passed
 * since the last one shown, even when the manager singleton is rebuilt as in a new process. A test
 * activity hands out a shared scripted adapter and forwards every interstitial callback to a
 * Recorder. The test drives the activity's background delegate directly with foreground and
 * dismiss calls, and reads the last shown time from the manager.
 */
package com.gardenor.core.ads.interstitial.managers;

import android.app.Application;
import com.gardenor.core.ads.AdsTestSupport.Recorder;
import com.gardenor.core.ads.AdsTestSupport.ScriptedInterstitialAdapter;
import com.gardenor.core.ads.interstitial.activities.EasyBaseInterstitialActivity;
import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;
import com.gardenor.core.ads.interstitial.delegates.EasyBackgroundInterstitialDelegate;
import com.gardenor.core.ads.interstitial.models.EasyInterstitialStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.gardenor.core.ads.AdsTestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyInterstitialManagerTest {

    public static class InterstitialActivity extends EasyBaseInterstitialActivity {
        /**
         * Static because Robolectric creates the activity itself. It must be set before
         * buildActivity.
         */
        static EasyInterstitialBaseAdapter sAdapter;
        final Recorder mRecorder = new Recorder();

        @Override
        public EasyInterstitialBaseAdapter getInterstitialAdapter() {
            return sAdapter;
        }

        @Override
        public void onInterstitialLoaded() {
            mRecorder.onInterstitialLoaded();
        }

        @Override
        public void onInterstitialFailed(Exception error) {
            mRecorder.onInterstitialFailed(error);
        }

        @Override
        public void onInterstitialClicked() {
            mRecorder.onInterstitialClicked();
        }

        @Override
        public void onInterstitialDismissed(int reason) {
            mRecorder.onInterstitialDismissed(reason);
        }

        @Override
        public void onNoInterstitialToLoad() {
            mRecorder.onNoInterstitialToLoad();
        }
    }

    @Test
    public void noBackgroundInterstitialWithinTheIgnoreTimeoutOfTheLastOne() throws Exception {
        resetSingletons(EasyInterstitialManager.class);
        ScriptedInterstitialAdapter adapter = new ScriptedInterstitialAdapter(
                RuntimeEnvironment.getApplication(), ScriptedInterstitialAdapter.LOADS);
        // 60000 ms: any return within this window after an interstitial is capped.
        adapter.setIgnoreTimeout(60000);
        InterstitialActivity.sAdapter = adapter;
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        EasyBackgroundInterstitialDelegate delegate = activity.getBackgroundInterstitialDelegate();

        // None shown yet: the app coming back shows one, and its time is kept
        delegate.onBecameForeground(activity, 0);
        // The expected events at the end show that CLOSED reaches the recorder as 3.
        delegate.onInterstitialDismissed(EasyInterstitialStatus.CLOSED);
        long shownAt = EasyInterstitialManager.getInstance(activity).getLastInterTimestamp();
        assertTrue(shownAt > 0);

        // Back again within the minute, after a restart of the process: capped
        resetSingletons(EasyInterstitialManager.class);
        // The rebuilt manager reads the same time, so the timestamp is stored beyond the singleton
        // instance.
        assertEquals(shownAt, EasyInterstitialManager.getInstance(activity).getLastInterTimestamp());
        delegate.onBecameForeground(activity, 0);
        // The adapter was not asked again. The "none" event in the list below therefore comes from
        // the cap, not from the adapter.
        assertEquals(1, adapter.loads);

        // Once the timeout has passed, the next one shows
        adapter.setIgnoreTimeout(1);
        // Ensures more than the new 1 ms timeout has passed since shownAt.
        Thread.sleep(5);
        delegate.onBecameForeground(activity, 0);
        assertEquals(2, adapter.loads);
        assertEquals(Arrays.asList("loaded", "dismissed:3", "none", "loaded"), activity.mRecorder.events);
    }
}
