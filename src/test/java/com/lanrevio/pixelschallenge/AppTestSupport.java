package com.lanrevio.pixelschallenge;

import android.os.AsyncTask;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lanrevio.pixelschallenge.callback.LoadingGameDataListener;
import com.lanrevio.pixelschallenge.model.error.AppError;
import com.lanrevio.pixelschallenge.task.LoadGameDataTask;
import com.lanrevio.pixelschallenge.utils.NetworkUtils;
import com.mopub.volley.RequestQueue;
import com.mopub.volley.toolbox.HurlStack;
import com.mopub.volley.toolbox.Volley;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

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
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
    }

    /**
     * Gives the app's Volley queue (a singleton kept from test to test) a new stack whose URLs go
     * through the rewriter: null fails the request at once (offline), another URL serves it.
     */
    public static void routeRequests(HurlStack.UrlRewriter rewriter) throws Exception {
        Field queueField = NetworkUtils.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        NetworkUtils networkUtils = NetworkUtils.getInstance(AppController.getInstance());
        ((RequestQueue) queueField.get(networkUtils)).stop();
        queueField.set(networkUtils, Volley.newRequestQueue(AppController.getInstance(), new HurlStack(rewriter)));
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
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
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return listener.mEvents;
    }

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
