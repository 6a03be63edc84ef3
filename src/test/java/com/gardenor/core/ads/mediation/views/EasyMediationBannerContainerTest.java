/*
 * Checks that the mediation container, given a Smart, an AdMob and an AppNexus banner as children,
 * reports and shows the first banner that loads. Smart is left uninitialized so its banner fails,
 * which makes the AdMob banner the winner.
 */
package com.gardenor.core.ads.mediation.views;

import android.app.Application;
import android.app.Activity;
import android.view.View;

import com.appnexus.opensdk.BannerAdView;
import com.gardenor.core.ads.AdsTestSupport.Recorder;
import com.gardenor.core.ads.admob.models.EasyAdMobArgs;
import com.gardenor.core.ads.smart.managers.EasySmartQueriesManager;
import com.gardenor.core.ads.smart.models.EasySmartArgs;
import com.gardenor.core.ads.smart.views.EasySASBannerView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.gardenor.core.ads.AdsTestSupport.idleUntil;
import static com.gardenor.core.ads.AdsTestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyMediationBannerContainerTest {

    @Test
    public void showsTheFirstBannerThatLoads() throws Exception {
        // No Smart init: without a site id the Smart banner cannot load
        resetSingletons(EasySmartQueriesManager.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyMediationBannerContainer container = new EasyMediationBannerContainer(activity);
        EasySASBannerView smartBanner = new EasySASBannerView(activity);
        AdView adMobBanner = new AdView(activity);
        BannerAdView appNexusBanner = new BannerAdView(activity);
        container.addView(smartBanner);
        container.addView(adMobBanner);
        container.addView(appNexusBanner);
        // Attaches the container and its three banners to the activity's window.
        activity.setContentView(container);
        Recorder listener = new Recorder();

        container.loadBanners(listener, EasySmartArgs.Builder.with("banner", 3).build(),
                new EasyAdMobArgs.Builder("admob-banner-unit").build());
        // If no banner ever loads, this fails after 10 s.
        idleUntil(() -> listener.loaded != null);

        // Exactly one error, from the Smart banner, comes before the load. The AppNexus banner
        // adds no event.
        assertEquals(Arrays.asList("error", "loaded"), listener.events);
        assertSame(adMobBanner, listener.loaded);
        // The failed banner is hidden and the banner that loaded is shown.
        assertEquals(View.GONE, smartBanner.getVisibility());
        assertEquals(View.VISIBLE, adMobBanner.getVisibility());
    }
}
