/*
 * Drives the app's ad flows end to end: the home interstitial and its 15-minute capping, the level
 * interstitial and its timeout, the home native ad from Smart on a local mock server with AdMob as
 * fallback, and a Smart ad kept through a Parcel. Each test starts with tasks run inline,
 * animations stopped, network requests failed, and lifetime value singletons reset so revenue
 * totals begin at zero. tearDown destroys the started activities, restores the RxJava schedulers
 * and shuts down the mock server.
 */
package com.lanrevio.pixelschallenge;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.gson.Gson;
import com.lanrevio.pixelschallenge.ads.SmartNativeResponse;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.localytics.android.Localytics;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: the home interstitial after the first loading (once in its capping time), the level
 * interstitial between grids (with its timeout), the home native ad (Smart, else AdMob), the ad
 * revenue tagging (offline, none is asked: see ClassicGamePlayTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Only the native ad test starts and feeds this server; tearDown shuts it down.
     */
    private final MockWebServer mSmartServer = new MockWebServer();

    /**
     * Must run before the app starts the Facebook SDK, hence once per class ahead of any activity.
     */
    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpApp();
        AppTestSupport.resetLifetimeValues();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.destroyApps();
        RxJavaPlugins.reset();
        mSmartServer.shutdown();
    }

    /**
     * Starts the app, which gets the focus once shown.
     */
    private static MainActivity startFocused() throws Exception {
        ActivityController<MainActivity> controller = AppTestSupport.startApp();
        // Focus is sent explicitly and the main looper idled, so work posted in response runs
        // before the activity is returned.
        controller.windowFocusChanged(true);
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static int interstitialVisibility(MainActivity activity) {
        return activity.findViewById(R.id.interstitial_container).getVisibility();
    }

    private static boolean interstitialShown() {
        // The interstitial shows as a PopupWindow; the latest one the application created counts,
        // and only while it is showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing();
    }

    private static AdsLifetimeValueManager ltv() {
        return AdsLifetimeValueManager.getInstance();
    }

    @Test
    public void theHomeInterstitialShowsAfterTheFirstLoadingOnceInItsCappingTime() throws Exception {
        // Lifetime totals start at zero after the reset, so after one display the interstitial
        // total equals this unit value, and after two, twice it.
        long interstitial = ltv().getUnitValueForAdType("Interstitial");
        // Only calls recorded after this count are searched below, so only this test's events are
        // matched.
        int calls = Localytics.getCalls().size();
        MainActivity activity = startFocused();
        assertTrue(interstitialShown());
        assertEquals(View.VISIBLE, interstitialVisibility(activity));
        assertEquals(interstitial, ltv().getInterstitialLtv());
        assertTrue(Localytics.getCalls().subList(calls, Localytics.getCalls().size()).contains("tagEvent(AdDisplayed, {AdType=Interstitial, Value="
                + interstitial + "}, 0)"));
        AppTestSupport.closeInterstitial();
        assertEquals(View.INVISIBLE, interstitialVisibility(activity));

        // The app opened again within 15 minutes: no interstitial
        startFocused();
        assertFalse(interstitialShown());
        assertEquals(interstitial, ltv().getInterstitialLtv());

        // 15 minutes later: one again
        Context context = RuntimeEnvironment.getApplication();
        // Backdating the last request by 16 minutes puts it just past the 15-minute capping;
        // commit writes synchronously, so the next start reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("HOME_INTER_LAST_REQUEST", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(16)).commit();
        startFocused();
        assertTrue(interstitialShown());
        assertEquals(2 * interstitial, ltv().getInterstitialLtv());
    }

    @Test
    public void theLevelInterstitialShowsBetweenGridsAndItsTimeoutDoesNotCutIt() throws Exception {
        TestScheduler clock = new TestScheduler();
        // With a TestScheduler as the computation scheduler, time-based Rx work on it, such as the
        // timeout checked below, runs only when the clock is advanced by hand.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainActivity activity = StoreTestSupport.startGame();
        // The current answer identifies the grid: a change in it later shows the next grid was
        // loaded.
        String firstAnswer = PlayerManager.getProgressionCurrentAnswer();

        AppTestSupport.type(activity, PlayerManager.getProgressionCurrentAnswer());
        AppTestSupport.waitFor(AdsTest::interstitialShown);
        assertEquals(View.VISIBLE, interstitialVisibility(activity));
        assertEquals(ltv().getUnitValueForAdType("Interstitial"), ltv().getInterstitialLtv());

        // The timeout reached while the interstitial is shown changes nothing
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertTrue(interstitialShown());
        // The same answer means the game stayed on the solved grid while the ad was up.
        assertEquals(firstAnswer, PlayerManager.getProgressionCurrentAnswer());

        // Closed by the player: the next grid
        AppTestSupport.closeInterstitial();
        AppTestSupport.waitFor(() -> !firstAnswer.equals(PlayerManager.getProgressionCurrentAnswer()));
        assertEquals(View.INVISIBLE, interstitialVisibility(activity));
    }

    @Test
    public void theHomeNativeAdIsTheSmartAdServedElseTheAdMobOne() throws Exception {
        // The server listens on localhost at the port of smart_base_url, so the app's Smart
        // requests reach it.
        mSmartServer.start(InetAddress.getByName("localhost"),
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.smart_base_url)).getPort());
        // Queued responses are served one per request, in order; this body fills the title and
        // call to action checked below.
        mSmartServer.enqueue(new MockResponse().setBody("{\"ad\":{\"articleTitle\":\"A local ad\",\"callToAction\":\"Open\","
                + "\"sponsorMention\":\"Sponsored\",\"clickUrl\":\"http://localhost/click\",\"pxielImp\":\"http://localhost/imp\"}}"));
        int calls = Localytics.getCalls().size();

        ActivityController<MainActivity> controller = AppTestSupport.startApp();
        MainActivity activity = controller.get();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.tv_native_name) != null);
        assertEquals("A local ad", ((TextView) activity.findViewById(R.id.tv_native_name)).getText().toString());
        assertEquals("Open", ((TextView) activity.findViewById(R.id.tv_call_to_action)).getText().toString());
        // The request path carries the Smart site id from resources, as /smart/<id>/.
        assertTrue(mSmartServer.takeRequest().getPath().startsWith("/smart/"
                + activity.getResources().getInteger(R.integer.smart_site_id) + "/"));
        // One native display adds exactly one unit to the incoming native total.
        assertEquals(ltv().getUnitValueForAdType("Native"), ltv().getNativeLtvIn());
        assertTrue(Localytics.getCalls().subList(calls, Localytics.getCalls().size()).contains("tagEvent(AdDisplayed, {AdType=Native, Value="
                + ltv().getUnitValueForAdType("Native") + "}, 0)"));

        // Back on the home screen, the next Smart ad takes the place of the first
        mSmartServer.enqueue(new MockResponse().setBody("{\"ad\":{\"articleTitle\":\"Another ad\"}}"));
        // Pausing and resuming the home screen asks Smart again, which takes the next queued
        // response.
        controller.pause().resume();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.tv_native_name) != null
                && "Another ad".equals(((TextView) activity.findViewById(R.id.tv_native_name)).getText().toString()));
        // A single child fragment in the home fragment shows the new ad replaced the first rather
        // than being added beside it.
        assertEquals(1, activity.getSupportFragmentManager().findFragmentByTag("fragment_home").getChildFragmentManager().getFragments().size());

        // Back on the home screen with no Smart ad to serve: the AdMob one
        mSmartServer.enqueue(new MockResponse().setResponseCode(404));
        controller.pause().resume();
        ViewGroup slot = (ViewGroup) activity.findViewById(R.id.fl_keyboard_area_container);
        AppTestSupport.waitFor(() -> slot.getChildCount() == 1 && slot.getChildAt(0) instanceof NativeAppInstallAdView);
    }

    @Test
    public void aSmartNativeAdKeepsItsFieldsThroughAParcel() {
        SmartNativeResponse ad = new Gson().fromJson("{\"articleTitle\":\"A local ad\",\"callToAction\":\"Open\","
                + "\"clickUrl\":\"http://localhost/click\"}", SmartNativeResponse.class);
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, or the creator would start at the end
        // of the written data.
        parcel.setDataPosition(0);

        SmartNativeResponse copy = SmartNativeResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("A local ad", copy.getArticleTitle());
        assertEquals("Open", copy.getCallToAction());
        assertEquals("http://localhost/click", copy.getClickUrl());
    }
}
