/*
 * Robolectric tests of the mediation interstitial waterfall. Each test builds an
 * EasyMediationInterstitialAdapter from Smart and AdMob arguments, and may swap scripted networks
 * in at the head of its adapter list. It then loads with a Recorder listener and runs the main
 * thread until the expected events arrive. The tests check the recorded event strings, the popup
 * window that shows the ad, and how many times each scripted network was asked to load.
 */
package com.gardenor.core.ads.mediation.adapters;

import android.app.Application;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gardenor.core.ads.AdsTestSupport.Recorder;
import com.gardenor.core.ads.AdsTestSupport.ScriptedInterstitialAdapter;
import com.gardenor.core.ads.admob.adapters.EasyAdMobInterstitialAdapter;
import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.interstitial.managers.EasyInterstitialManager;
import com.gardenor.core.ads.interstitial.models.EasyInterstitialStatus;
import com.gardenor.core.ads.mediation.models.EasyMediationArgs;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.views.EasySASInterstitialView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import static com.gardenor.core.ads.AdsTestSupport.idleUntil;
import static com.gardenor.core.ads.AdsTestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyMediationInterstitialAdapterTest {

    private Activity mActivity;
    private Recorder mListener;

    @Before
    public void setUp() throws Exception {
        // Fresh singletons for every test, so an earlier test's last-interstitial timestamp or
        // query state cannot make the timestamp assertion pass on its own.
        resetSingletons(EasyInterstitialManager.class, EasySmartQueriesManager.class);
        // setup() takes the activity through create, start and resume, so it can host the popup
        // window the interstitial is shown in.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mListener = new Recorder();
    }

    /**
     * Builds the adapter from Smart placement "interstitial" 12 on site 1 and AdMob unit
     * "admob-unit". With no arguments the default waterfall is kept; with (failing, next) the list
     * becomes failing, next, then the original entries after the first.
     */
    private EasyMediationInterstitialAdapter mediation(ScriptedInterstitialAdapter... first) {
        EasyMediationInterstitialAdapter adapter = new EasyMediationInterstitialAdapter(mActivity,
                new EasyMediationArgs(EasySmartArgs.Builder.with("interstitial", 12).siteId(1).build(),
                        new EasyAdMobArgs.Builder("admob-unit").build(), null));
        if (first.length > 0) {
            // The scripted networks take Smart's place at the head of the waterfall
            adapter.getAdapters().remove(0);
            // addAll at index 0 keeps the arguments in order, so the first argument is the first
            // network tried.
            adapter.getAdapters().addAll(0, Arrays.asList(first));
        }
        return adapter;
    }

    @Test
    public void firstNetworkShowsItsInterstitialAndReportsItsClosing() throws Exception {
        mediation().loadInterstitial(mActivity, mListener);
        // Loading and showing finish on posted tasks, so the main thread is run until the listener
        // records something.
        idleUntil(() -> !mListener.events.isEmpty());

        assertEquals(Arrays.asList("loaded"), mListener.events);
        // A shown interstitial stamps the manager; since the singletons were reset, a positive
        // value can only come from this load.
        assertTrue(EasyInterstitialManager.getInstance(mActivity).getLastInterTimestamp() > 0);
        PopupWindow window = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // The popup's content view holds the Smart interstitial view as its first child.
        EasySASInterstitialView smartView = (EasySASInterstitialView) ((ViewGroup) window.getContentView()).getChildAt(0);

        // The Smart stand-in's close button
        View closeButton = smartView.getChildAt(smartView.getChildCount() - 1);
        closeButton.performClick();
        // The dismissal is also delivered through the main thread, so the test waits for the
        // second event.
        idleUntil(() -> mListener.events.size() == 2);

        // A close by the button is reported with the CLOSE_BUTTON status, and the popup is
        // expected to be gone.
        assertEquals("dismissed:" + EasyInterstitialStatus.CLOSE_BUTTON, mListener.events.get(1));
        assertFalse(window.isShowing());
    }

    @Test
    public void aClickOnTheSmartInterstitialIsReported() throws Exception {
        mediation().loadInterstitial(mActivity, mListener);
        idleUntil(() -> !mListener.events.isEmpty());
        PopupWindow window = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
        EasySASInterstitialView smartView = (EasySASInterstitialView) ((ViewGroup) window.getContentView()).getChildAt(0);

        // As the SDK does when the ad is tapped
        smartView.open("myapp://play");
        // Waits for any event after "loaded"; the exact list below then checks that it is
        // "clicked" and nothing else.
        idleUntil(() -> mListener.events.size() > 1);

        assertEquals(Arrays.asList("loaded", "clicked"), mListener.events);
        // A click is expected to close the popup as well as report the click.
        assertFalse(window.isShowing());
    }

    @Test
    public void noAdMovesToTheNextNetwork() throws Exception {
        // NO_AD makes this scripted network answer that it has no ad to show.
        ScriptedInterstitialAdapter empty = new ScriptedInterstitialAdapter(mActivity, ScriptedInterstitialAdapter.NO_AD);
        EasyMediationInterstitialAdapter adapter = mediation(empty);
        adapter.loadInterstitial(mActivity, mListener);
        idleUntil(() -> mListener.events.size() == 2);

        // The empty network is asked once before the waterfall moves on.
        assertEquals(1, empty.loads);
        // With one network inserted at the head, index 1 is the AdMob adapter, so it is the
        // network that supplied the "loaded" event.
        assertTrue(adapter.getAdapters().get(1) instanceof EasyAdMobInterstitialAdapter);
        // The AdMob stand-in shows its placeholder, which closes at once
        assertEquals(Arrays.asList("loaded", "dismissed:" + EasyInterstitialStatus.CLOSED), mListener.events);
    }

    @Test
    public void errorStopsTheWaterfall() throws Exception {
        // Unlike NO_AD, FAILS reports an error, which is expected to end the waterfall.
        ScriptedInterstitialAdapter failing = new ScriptedInterstitialAdapter(mActivity, ScriptedInterstitialAdapter.FAILS);
        ScriptedInterstitialAdapter next = new ScriptedInterstitialAdapter(mActivity, ScriptedInterstitialAdapter.LOADS);
        mediation(failing, next).loadInterstitial(mActivity, mListener);
        idleUntil(() -> !mListener.events.isEmpty());

        assertEquals(Arrays.asList("failed"), mListener.events);
        assertEquals("network error", mListener.error.getMessage());
        // The network after the failing one is never asked to load.
        assertEquals(0, next.loads);
    }

    @Test
    public void noAdAnywhereReportsNothingToLoad() throws Exception {
        // Empty mediation arguments; the scripted network is appended after whatever adapters they
        // set up.
        EasyMediationInterstitialAdapter adapter = new EasyMediationInterstitialAdapter(mActivity, new EasyMediationArgs());
        adapter.getAdapters().add(new ScriptedInterstitialAdapter(mActivity, ScriptedInterstitialAdapter.NO_AD));
        adapter.loadInterstitial(mActivity, mListener);
        idleUntil(() -> !mListener.events.isEmpty());

        // Once no network has an ad, the listener gets "none" alone, with no "loaded" or "failed".
        assertEquals(Arrays.asList("none"), mListener.events);
    }
}
