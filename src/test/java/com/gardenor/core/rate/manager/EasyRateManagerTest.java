/*
 * Drives the rating flow with EasyApplicationTest's TestApplication, whose events list records
 * tags and the "no interstitial" marker in order. Tests answer on EasyRateActivity by clicking one
 * of its buttons, then check canAsk and launchIfNeeded, including after the package's versionCode
 * is raised in the shadow package manager. Singletons are reset after each test so manager state
 * does not carry over between tests.
 */
package com.gardenor.core.rate.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.gardenor.core.R;
import com.gardenor.core.application.EasyApplicationTest;
import com.gardenor.core.rate.activity.EasyRateActivity;
import com.localytics.android.InAppCampaign;
import com.localytics.android.Localytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EasyApplicationTest.TestApplication.class)
public class EasyRateManagerTest {

    @After
    public void tearDown() {
        // Without this reset, an answer given in one test would still block asking in the next.
        EasyApplicationTest.resetSingletons();
    }

    private static EasyApplicationTest.TestApplication app() {
        // The cast holds only because @Config installs TestApplication.
        return (EasyApplicationTest.TestApplication) RuntimeEnvironment.getApplication();
    }

    private static EasyRateManager manager() {
        return EasyRateManager.get(app());
    }

    /**
     * The user answers on the rate screen; it closes whatever the answer.
     */
    private static Activity answer(int buttonId) {
        // Builds and resumes the rate screen, clicks the given answer and requires the screen to
        // be finishing.
        Activity activity = Robolectric.buildActivity(EasyRateActivity.class).setup().get();
        activity.findViewById(buttonId).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static void newAppVersion() {
        // Raises the installed versionCode by one and then tells the manager to compare it with
        // the one it stored.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode++;
        manager().checkCurrentVersion();
    }

    @Test
    public void ratingCampaignOpensTheRateScreenOnceUntilItCloses() {
        // No activity is resumed yet, so nothing is started and asking stays allowed.
        manager().launchIfNeeded();
        assertNull("no screen to show it on", shadowOf(app()).getNextStartedActivity());
        assertTrue(manager().canAsk());

        Robolectric.buildActivity(Activity.class).setup();
        // A campaign named "silent_rating_popup" reaching the messaging listener is expected to
        // start the rate screen.
        Localytics.getMessagingListener().localyticsShouldShowInAppMessage(new InAppCampaign("silent_rating_popup"));
        Intent rate = shadowOf(app()).getNextStartedActivity();
        assertEquals(EasyRateActivity.class.getName(), rate.getComponent().getClassName());
        // While the rate screen is open, asking is blocked and launchIfNeeded returns false.
        assertFalse(manager().canAsk());
        assertFalse(manager().launchIfNeeded());

        ActivityController<EasyRateActivity> screen = Robolectric.buildActivity(EasyRateActivity.class, rate).setup();
        screen.get().finish();
        // Only after the screen has finished and been destroyed does canAsk turn true again.
        screen.pause().stop().destroy();
        assertTrue(manager().canAsk());
    }

    @Test
    public void rateAndNeverStopAskingForGood() {
        Intent store = shadowOf(answer(R.id.easy_rate_button)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent carries the app's package name as its "id" query parameter.
        assertEquals(app().getPackageName(), store.getData().getQueryParameter("id"));

        answer(R.id.easy_rate_never_button);

        // Rate logs its tag and then "no interstitial"; never logs only its tag.
        assertEquals(Arrays.asList("tag " + EasyRateActivity.ANSWER_RATE, "no interstitial",
                "tag " + EasyRateActivity.ANSWER_NEVER), app().events);
        newAppVersion();
        // After "never", even a new version does not allow asking.
        assertFalse(manager().canAsk());
    }

    @Test
    public void laterAndSupportAskAgainWithTheNextVersion() {
        answer(R.id.easy_rate_later_button);
        assertFalse(manager().canAsk());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@example.com", null));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Registers a mail app for the support address so the SENDTO intent has an activity to
        // resolve to.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(mail, mailApp);

        Intent sent = shadowOf(answer(R.id.easy_rate_support_button)).getNextStartedActivity();

        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("support@example.com", sent.getData().getSchemeSpecificPart());
        // Here the support answer, not the later one, is followed by "no interstitial".
        assertEquals(Arrays.asList("tag " + EasyRateActivity.ANSWER_LATER,
                "tag " + EasyRateActivity.ANSWER_SUPPORT, "no interstitial"), app().events);
        assertFalse(manager().canAsk());
        newAppVersion();
        // After "later" and "support", the next version allows asking again.
        assertTrue(manager().canAsk());
    }

    @Test
    public void afterLaterTheNextVersionLaunchesTheRatingAgain() {
        answer(R.id.easy_rate_later_button);
        assertFalse(manager().launchIfNeeded());

        // The version is raised without calling checkCurrentVersion, so launchIfNeeded must notice
        // the change itself.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode++;
        assertTrue(manager().launchIfNeeded());
    }
}
