/*
 * Checks how a click on a recommendation is routed. open() clicks, catches the intent the host
 * started, builds EasyOutBrainActivity from that intent and returns the shadow of its content
 * fragment's WebView. Organic and paid recommendations both load the URL there, and only paid ones
 * use OBWebViewClient. A recommendation with both flags set must not start EasyOutBrainActivity.
 */
package com.gardenor.core.outbrain.helper;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.fentario.OBSDK.CustomWebView.OBWebViewClient;
import com.fentario.OBSDK.Entities.OBRecommendation;
import com.gardenor.core.outbrain.activities.EasyOutBrainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutbrainHelperTest {
    private static final String URL = "https://news.example/a";
    /**
     * The host's shadow records the intent each click starts.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Clicks the recommendation and returns the page's WebView in the EasyOutBrainActivity it opened. */
    private ShadowWebView open(OBRecommendation recommendation) {
        OutbrainHelper.handleClickOnRecommendation(host, recommendation);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(EasyOutBrainActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, so it reads the URL and source from it.
        EasyOutBrainActivity activity = Robolectric.buildActivity(EasyOutBrainActivity.class, intent).setup().get();
        // The action bar title is expected to be the recommendation's source name, "Source".
        assertEquals("Source", activity.getSupportActionBar().getTitle().toString());
        // The content fragment's view is itself the WebView.
        return shadowOf((WebView) activity.getCreatedContentFragment().getView());
    }

    @Test
    public void organicRecommendationOpensInEasyOutBrainActivity() {
        ShadowWebView webView = open(new OBRecommendation(URL, "Source", false, false));
        assertEquals(URL, webView.getLastLoadedUrl());
        assertFalse(webView.getWebViewClient() instanceof OBWebViewClient);
    }

    @Test
    public void paidRecommendationLoadsThroughOBWebViewClient() {
        ShadowWebView webView = open(new OBRecommendation(URL, "Source", true, false));
        assertEquals(URL, webView.getLastLoadedUrl());
        assertTrue(webView.getWebViewClient() instanceof OBWebViewClient);
    }

    @Test
    public void paidCustomTabRecommendationDoesNotOpenEasyOutBrainActivity() {
        OutbrainHelper.handleClickOnRecommendation(host, new OBRecommendation(URL, "Source", true, true));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // A null intent, or one with no component, passes as well; only an explicit intent to
        // EasyOutBrainActivity fails.
        assertFalse(intent != null && intent.getComponent() != null
                && EasyOutBrainActivity.class.getName().equals(intent.getComponent().getClassName()));
    }
}
