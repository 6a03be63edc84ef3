/*
 * Starts the app once against a mock web server that answers the tags request with one promoted
 * app, then checks the cross-promo dialog shown at start. The dialog's text comes from the tag
 * entry. Its positive button closes the dialog and starts a view intent for the market link of the
 * package named in the tags. A resolver entry is registered for that link beforehand so that the
 * package manager can resolve it.
 */
package com.lanrevio.pixelschallenge.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.AppTestSupport;
import com.lanrevio.pixelschallenge.MainActivity;
import com.lanrevio.pixelschallenge.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: at the first start, the tags downloaded name an app to promote; the cross-promo dialog
 * shows it and its button opens the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoDialogTest {

    /**
     * Tags body served by the mock server: under key "3", one entry holding the package to promote
     * and its text.
     */
    private static final String TAGS = "{\"3\":[{\"pkg\":\"com.example.othergame\",\"t\":\"Try Other Game\"}]}";

    @BeforeClass
    public static void keepFacebookOffline() {
        AppTestSupport.keepFacebookOffline();
    }

    @After
    public void tearDown() {
        AppTestSupport.destroyApps();
    }

    @Test
    public void promotedAppOfTheTagsIsShownAndItsStorePageOpened() throws Exception {
        AppTestSupport.setUpApp();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(TAGS));
        server.start();
        // Each request of the app is sent to the mock server with only its path kept; the one
        // queued response answers the first of them.
        AppTestSupport.routeRequests(url -> server.url(Uri.parse(url).getPath()).toString());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.othergame"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        // Without a matching activity, the package manager resolves nothing for the market intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);

        MainActivity activity = AppTestSupport.startApp().get();
        server.shutdown();
        // takeRequest returns the first recorded request, which must be the tags download.
        assertTrue(server.takeRequest().getPath().endsWith("/tags.json"));

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(CrossPromoDialog.TAG_CROSS_PROMO_DIALOG);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Try Other Game", ((TextView) dialog.getView().findViewById(R.id.tv_content_dialog)).getText().toString());

        dialog.getView().findViewById(R.id.bt_positive).performClick();
        // After dismissal getDialog may return null, so the check passes whether there is no
        // dialog or a hidden one.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(store.getData(), opened.getData());
    }
}
