package com.lanrevio.pixelschallenge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.PlayerManager;
import com.lanrevio.pixelschallenge.utils.AppUtils;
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
import java.util.HashSet;
import java.util.Set;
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
 * revenue tagging; nothing is asked without a sufficient connection.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final MockWebServer mSmartServer = new MockWebServer();
    private final AdsLifetimeValueManager mAdsLtv = AdsLifetimeValueManager.getInstance();

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.setUpApp();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        mSmartServer.shutdown();
    }

    /**
     * Starts the app, which gets the focus once shown.
     */
    private static MainActivity startFocused() throws Exception {
        ActivityController<MainActivity> controller = StoreTestSupport.startApp();
        controller.windowFocusChanged(true);
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static int interstitialVisibility(MainActivity activity) {
        return activity.findViewById(R.id.interstitial_container).getVisibility();
    }

    private static boolean interstitialShown() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing();
    }

    /**
     * Taps the close button of the interstitial shown.
     */
    private static void closeInterstitial() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup ad = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void theHomeInterstitialShowsAfterTheFirstLoadingOnceInItsCappingTime() throws Exception {
        long interstitials = mAdsLtv.getInterstitialLtv();
        MainActivity activity = startFocused();
        assertTrue(interstitialShown());
        assertEquals(View.VISIBLE, interstitialVisibility(activity));
        assertTrue(mAdsLtv.getInterstitialLtv() > interstitials);
        assertTrue(Localytics.getCalls().contains("tagEvent(AdDisplayed, {AdType=Interstitial, Value="
                + mAdsLtv.getUnitValueForAdType("Interstitial") + "}, 0)"));
        closeInterstitial();
        assertEquals(View.INVISIBLE, interstitialVisibility(activity));

        // The app opened again within 15 minutes: no interstitial
        interstitials = mAdsLtv.getInterstitialLtv();
        startFocused();
        assertFalse(interstitialShown());
        assertEquals(interstitials, mAdsLtv.getInterstitialLtv());

        // 15 minutes later: one again
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("HOME_INTER_LAST_REQUEST", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(16)).commit();
        startFocused();
        assertTrue(interstitialShown());
        assertTrue(mAdsLtv.getInterstitialLtv() > interstitials);
    }

    /**
     * Types the answer of the grid on the game keyboard.
     */
    private static void typeAnswer(MainActivity activity) {
        Set<Integer> used = new HashSet<>();
        for (char letter : PlayerManager.getProgressionCurrentAnswer().replace(" ", "").toCharArray()) {
            for (int i = 0; i < 14; i++) {
                TextView key = (TextView) activity.findViewById(AppUtils.getIdResourceIdentifier("tv_letter_keyboard_" + i));
                if (!used.contains(i) && key.getText().toString().equals(String.valueOf(letter))) {
                    used.add(i);
                    key.performClick();
                    shadowOf(getMainLooper()).idle();
                    break;
                }
            }
        }
    }

    @Test
    public void theLevelInterstitialShowsBetweenGridsAndItsTimeoutDoesNotCutIt() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainActivity activity = StoreTestSupport.startApp().get();
        StoreTestSupport.play(activity);
        String firstAnswer = PlayerManager.getProgressionCurrentAnswer();
        long interstitials = mAdsLtv.getInterstitialLtv();

        typeAnswer(activity);
        AppTestSupport.waitFor(AdsTest::interstitialShown);
        assertEquals(View.VISIBLE, interstitialVisibility(activity));
        assertTrue(mAdsLtv.getInterstitialLtv() > interstitials);

        // The timeout reached while the interstitial is shown changes nothing
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertTrue(interstitialShown());
        assertEquals(firstAnswer, PlayerManager.getProgressionCurrentAnswer());

        // Closed by the player: the next grid
        closeInterstitial();
        AppTestSupport.waitFor(() -> !firstAnswer.equals(PlayerManager.getProgressionCurrentAnswer()));
        assertEquals(View.INVISIBLE, interstitialVisibility(activity));
    }

    @Test
    public void withoutConnectionNoInterstitialIsAskedAndTheNextGridFollows() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        long interstitials = mAdsLtv.getInterstitialLtv();

        MainActivity activity = startFocused();
        StoreTestSupport.play(activity);
        String firstAnswer = PlayerManager.getProgressionCurrentAnswer();
        typeAnswer(activity);
        AppTestSupport.waitFor(() -> !firstAnswer.equals(PlayerManager.getProgressionCurrentAnswer()));

        assertFalse(interstitialShown());
        assertEquals(interstitials, mAdsLtv.getInterstitialLtv());
    }

    @Test
    public void theHomeNativeAdIsTheSmartAdServedElseTheAdMobOne() throws Exception {
        mSmartServer.start(InetAddress.getByName("localhost"),
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.smart_base_url)).getPort());
        mSmartServer.enqueue(new MockResponse().setBody("{\"ad\":{\"articleTitle\":\"A local ad\",\"callToAction\":\"Open\","
                + "\"sponsorMention\":\"Sponsored\",\"clickUrl\":\"http://localhost/click\",\"pxielImp\":\"http://localhost/imp\"}}"));
        long natives = mAdsLtv.getNativeLtvIn();

        ActivityController<MainActivity> controller = StoreTestSupport.startApp();
        MainActivity activity = controller.get();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.tv_native_name) != null);
        assertEquals("A local ad", ((TextView) activity.findViewById(R.id.tv_native_name)).getText().toString());
        assertEquals("Open", ((TextView) activity.findViewById(R.id.tv_call_to_action)).getText().toString());
        assertTrue(mSmartServer.takeRequest().getPath().startsWith("/smart/"
                + activity.getResources().getInteger(R.integer.smart_site_id) + "/"));
        assertTrue(mAdsLtv.getNativeLtvIn() > natives);
        assertTrue(Localytics.getCalls().contains("tagEvent(AdDisplayed, {AdType=Native, Value="
                + mAdsLtv.getUnitValueForAdType("Native") + "}, 0)"));

        // Back on the home screen with no Smart ad to serve: the AdMob one
        mSmartServer.enqueue(new MockResponse().setResponseCode(404));
        controller.pause().resume();
        ViewGroup slot = (ViewGroup) activity.findViewById(R.id.fl_keyboard_area_container);
        AppTestSupport.waitFor(() -> slot.getChildCount() == 1 && slot.getChildAt(0) instanceof NativeAppInstallAdView);
    }
}
