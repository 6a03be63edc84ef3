/*
 * Tests native ad mediation that asks the Smart server first and falls back to AdMob. setUp starts
 * a MockWebServer on the port of smart_base_url and initializes the Smart queries manager with
 * 1234, a value that then appears in the request path. Each test enqueues a single Smart answer,
 * then calls loadNativeAd, which waits until the Recorder holds a loaded ad.
 */
package com.gardenor.core.ads.mediation.adapters;

import android.app.Application;
import android.net.Uri;

import com.gardenor.analytics.TagManager;
import com.gardenor.core.R;
import com.gardenor.core.ads.AdsTestSupport.Recorder;
import com.gardenor.core.ads.admob.models.EasyAdMobNativeArgs;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveManager;
import com.gardenor.core.ads.mediation.models.EasyNativeAdMediationArgs;
import com.gardenor.core.ads.smart.exceptions.EasyNoSmartAdAvailable;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.ads.smart.models.EasyBasicSmartResponse;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.gardenor.core.ads.AdsTestSupport.idleUntil;
import static com.gardenor.core.ads.AdsTestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyMediationNativeAdAdapterTest {

    private final MockWebServer mServer = new MockWebServer();
    private final Recorder mListener = new Recorder();
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        TagManager.init(mApp, false);
        // Both managers are rebuilt on this test's application before init.
        resetSingletons(EasySmartQueriesManager.class, EasyImmersiveManager.class);
        // The Smart server is the one smart_base_url names
        mServer.start(InetAddress.getByName("localhost"), Uri.parse(mApp.getString(R.string.smart_base_url)).getPort());
        // Together with the "native" and 7 in loadNativeAd, this gives the request path
        // /smart/1234/native/7/.
        EasySmartQueriesManager.get().init(mApp, 1234);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Combines the Smart arguments with an AdMob unit. If neither network produces an ad,
     * idleUntil fails after 10 s.
     */
    private void loadNativeAd() throws Exception {
        new EasyMediationNativeAdAdapter(mApp).loadNativeAd(new EasyNativeAdMediationArgs(
                EasySmartArgs.Builder.with("native", 7).build(),
                new EasyAdMobNativeArgs.Builder("admob-native-unit").build()), mListener);
        idleUntil(() -> mListener.loaded != null);
    }

    @Test
    public void smartAnswerIsTheNativeAd() throws Exception {
        // The clickUrl and pxielImp of the body surface through getClickUrl and getPixelImp.
        mServer.enqueue(new MockResponse().setBody("{\"ad\":{\"clickUrl\":\"http://localhost/click\",\"pxielImp\":\"http://localhost/imp\"}}"));
        loadNativeAd();

        assertTrue(mServer.takeRequest().getPath().startsWith("/smart/1234/native/7/"));
        // When Smart has an ad, no failure is reported and AdMob produces no second event.
        assertEquals(Arrays.asList("loaded"), mListener.events);
        EasyBasicSmartResponse ad = (EasyBasicSmartResponse) mListener.loaded;
        assertEquals("http://localhost/click", ad.getClickUrl());
        assertEquals("http://localhost/imp", ad.getPixelImp());
    }

    @Test
    public void withoutSmartAdTheAdMobAdIsLoaded() throws Exception {
        // A 404 leaves Smart without an ad. The listener gets "failed:Smart" with
        // EasyNoSmartAdAvailable, and the AdMob ad follows.
        mServer.enqueue(new MockResponse().setResponseCode(404));
        loadNativeAd();

        assertEquals(Arrays.asList("failed:Smart", "loaded"), mListener.events);
        assertTrue(mListener.error instanceof EasyNoSmartAdAvailable);
        assertTrue(mListener.loaded instanceof NativeAppInstallAd);
    }
}
