package com.lanrevio.pixelschallenge;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lanrevio.pixelschallenge.callback.LoadingGameDataListener;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.fragment.SettingsFragment;
import com.lanrevio.pixelschallenge.manager.AdsLifetimeValueManager;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.manager.InAppsLifetimeValueManager;
import com.lanrevio.pixelschallenge.model.Level;
import com.lanrevio.pixelschallenge.model.error.AppError;
import com.lanrevio.pixelschallenge.task.LoadGameDataTask;
import com.lanrevio.pixelschallenge.utils.NetworkUtils;
import com.mopub.volley.RequestQueue;
import com.mopub.volley.toolbox.HurlStack;
import com.mopub.volley.toolbox.Volley;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the app share: the Facebook SDK kept from reaching Facebook's servers, the
 * main looper run until a result comes, the game data loaded.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * To call from @BeforeClass, before AppController initializes the Facebook SDK: its own
     * background work (settings) does nothing and app events are never sent.
     */
    public static void keepFacebookOffline() {
        // Every Runnable given to this executor is dropped, so the SDK's background tasks never
        // run.
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        // With EXPLICIT_ONLY, app events leave only on an explicit flush.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
    }

    /**
     * Gives the app's Volley queue (a singleton kept from test to test) a new stack whose URLs go
     * through the rewriter: null fails the request at once (offline), another URL serves it.
     */
    public static void routeRequests(HurlStack.UrlRewriter rewriter) throws Exception {
        // This reads a private field by name, so renaming mRequestQueue makes this throw
        // NoSuchFieldException.
        Field queueField = NetworkUtils.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        NetworkUtils networkUtils = NetworkUtils.getInstance(AppController.getInstance());
        ((RequestQueue) queueField.get(networkUtils)).stop();
        queueField.set(networkUtils, Volley.newRequestQueue(AppController.getInstance(), new HurlStack(rewriter)));
    }

    /**
     * Tasks run when started, animations end at once, the tags download fails at once (offline).
     */
    public static void setUpApp() throws Exception {
        // Background work runs on the calling thread, so a task has ended by the time its start
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A duration scale of 0 makes every animator end in its first frame.
        ValueAnimator.setDurationScale(0);
        // HurlStack fails a request whose rewritten URL is null, so every request fails without
        // touching the network.
        routeRequests(url -> null);
    }

    /**
     * This is static, so it spans tests. destroyApps empties it after each test.
     */
    private static final List<ActivityController<MainActivity>> STARTED = new ArrayList<>();

    /**
     * Starts the app from its launcher, up to the end of the first loading.
     */
    public static ActivityController<MainActivity> startApp() throws Exception {
        return startApp(null);
    }

    /**
     * Starts the app with this intent, up to the end of the first loading. The activity is kept
     * for {@link #destroyApps()}.
     */
    public static ActivityController<MainActivity> startApp(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        STARTED.add(controller);
        // The first-launch flag flips only once the first loading has ended.
        waitFor(() -> !GameSettingsManager.isFirstLaunch());
        return controller;
    }

    /**
     * To call from @After: destroys the activities started, so that the EventBus subscribers of
     * their fragments do not hear the next tests.
     */
    public static void destroyApps() {
        for (ActivityController<MainActivity> controller : STARTED) {
            // Pause, stop, destroy follows the lifecycle order, and a controller cannot skip
            // steps.
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /**
     * Types the letters on the game keyboard, each on a key that shows it.
     */
    public static void type(Activity activity, String letters) {
        // Each key index is used at most once, so a repeated letter goes to another key that shows
        // it.
        Set<Integer> used = new HashSet<>();
        for (char letter : letters.replace(" ", "").toCharArray()) {
            // There are keys tv_letter_keyboard_0 to 13. A letter that no unused key shows is
            // skipped without an error.
            for (int i = 0; i < 14; i++) {
                TextView key = activity.findViewById(activity.getResources().getIdentifier("tv_letter_keyboard_" + i, "id", activity.getPackageName()));
                if (!used.contains(i) && key.getText().toString().equals(String.valueOf(letter))) {
                    used.add(i);
                    key.performClick();
                    // Each tap is handled before the next lookup, since a tap can change what the
                    // keys show.
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                }
            }
        }
    }

    /**
     * Marks the first answers of the data as found, as played before.
     */
    public static void markFound(int count) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            // Answer ids start at 1, while the Level index starts at 0.
            values.put("ID_ANSWER", i + 1);
            values.put("FOUND", 1);
            values.put("GAME_STATE", "");
            values.put("NUM_LEVEL_PLAYED", new Level(i).getLevelNumber());
            values.put("NUM_IMAGE_PLAYED", new Level(i).getImageNumber());
            AppController.getInstance().getContentResolver().insert(
                    Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), values);
        }
    }

    /**
     * Taps the close button of the interstitial shown.
     */
    public static void closeInterstitial() {
        PopupWindow popup = shadowOf(AppController.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The ad view is the first child of the popup content, and its close button is the ad
        // view's last child.
        ViewGroup ad = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup must be closed after the looper has handled the click.
        assertFalse(popup.isShowing());
    }

    /**
     * Starts the app, waits for its first start to end and opens the settings as a player does.
     */
    public static MainActivity openSettings() throws Exception {
        MainActivity activity = startApp().get();
        activity.findViewById(R.id.ib_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_settings") instanceof SettingsFragment);
        return activity;
    }

    /**
     * The title and value of each row of the settings, as the list shows them.
     */
    public static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.settings_lv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView builds a new row for every position, so rows count even when they
            // are not on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView value = row.findViewById(R.id.tv_setting_value);
            rows.add(((TextView) row.findViewById(R.id.tv_setting_title)).getText()
                    + (value.getVisibility() == View.VISIBLE ? ": " + value.getText() : ""));
        }
        return rows;
    }

    /**
     * Taps the row of the settings with this title.
     */
    public static void tap(Activity activity, int titleRes) {
        ListView list = activity.findViewById(R.id.settings_lv);
        String title = activity.getString(titleRes);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.tv_setting_title)).getText().toString())) {
                // The position is passed as the id too.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The message lists every row so a wrong title can be seen at once.
        throw new AssertionError("No row " + title + " in " + rows(activity));
    }

    /**
     * Drops the ads and in-app lifetime value singletons (kept from test to test): the next ones
     * read the totals of this test's fresh preferences, that is none.
     */
    public static void resetLifetimeValues() throws Exception {
        for (Class<?> manager : new Class<?>[]{AdsLifetimeValueManager.class, InAppsLifetimeValueManager.class}) {
            // Each manager must keep a static field named instance. Setting it to null with a null
            // target works because the field is static.
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall time. The condition is checked first, so one that already holds
        // returns without idling.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads, such as network dispatchers, time to move on.
            Thread.sleep(10);
        }
    }

    /**
     * Runs a LoadGameDataTask to its end.
     *
     * @return what the task reported: "start", then "finish" or the class of its error
     */
    public static List<String> loadGameData(boolean isChangeLanguage) throws Exception {
        RecordingListener listener = new RecordingListener();
        AsyncTask<Void, Void, AppError> task = new LoadGameDataTask(AppController.getInstance(), listener, isChangeLanguage).execute();
        // This throws TimeoutException if the task runs past 10 s.
        task.get(10, TimeUnit.SECONDS);
        // The listener callbacks come through the main looper, so it is run before the events are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return listener.mEvents;
    }

    /**
     * The events are kept in the order the task reported them.
     */
    private static class RecordingListener implements LoadingGameDataListener {
        final List<String> mEvents = new ArrayList<>();

        @Override
        public void onStartLoadingGameData() {
            mEvents.add("start");
        }

        @Override
        public void onErrorLoadingGameData(AppError error) {
            mEvents.add(error.getClass().getSimpleName());
        }

        @Override
        public void onFinishLoadingGameData() {
            mEvents.add("finish");
        }
    }
}
