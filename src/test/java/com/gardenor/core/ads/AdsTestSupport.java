package com.gardenor.core.ads;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.gardenor.core.ads.interfaces.EasyBannerListener;
import com.gardenor.core.ads.interstitial.adapters.EasyInterstitialBaseAdapter;
import com.gardenor.core.ads.interstitial.interfaces.EasyInterstitialListener;
import com.gardenor.core.ads.nativead.interfaces.EasyNativeAdListener;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared pieces of the ads tests: singletons reset between tests, waiting for background work,
 * a listener recording what the ads report, and an interstitial network answering as told.
 */
public final class AdsTestSupport {

    private AdsTestSupport() {
    }

    /** Drops the singleton ("sInstance", or "INSTANCE") of each class, as a new process would. */
    public static void resetSingletons(Class<?>... classes) {
        for (Class<?> clazz : classes) {
            String name = "sInstance";
            try {
                clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                name = "INSTANCE";
            }
            ReflectionHelpers.setStaticField(clazz, name, null);
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it), for at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Background results reach the test as posts to the main looper. The looper is idled
        // before each check because the condition can't change without that. The 10 ms sleep gives
        // the worker threads time to run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out");
    }

    /** Records every callback as a short event name; the loaded ad or view is kept. */
    public static class Recorder implements EasyInterstitialListener, EasyNativeAdListener<Object>, EasyBannerListener {
        /**
         * Interstitial, native and banner callbacks share names such as "loaded" and "none". One
         * Recorder should serve one kind of ad at a time.
         */
        public final List<String> events = new ArrayList<>();
        public Object loaded;
        public Exception error;

        @Override
        public void onInterstitialLoaded() {
            events.add("loaded");
        }

        @Override
        public void onInterstitialFailed(Exception error) {
            this.error = error;
            events.add("failed");
        }

        @Override
        public void onInterstitialClicked() {
            events.add("clicked");
        }

        /**
         * The reason number is kept, e.g. "dismissed:3".
         */
        @Override
        public void onInterstitialDismissed(int reason) {
            events.add("dismissed:" + reason);
        }

        @Override
        public void onNoInterstitialToLoad() {
            events.add("none");
        }

        @Override
        public void onNativeAdLoaded(Object nativeAd) {
            loaded = nativeAd;
            events.add("loaded");
        }

        @Override
        public void onNoNativeToLoad() {
            events.add("none");
        }

        /**
         * The code is kept, as "failed:<code>".
         */
        @Override
        public void onNativeAdFailed(String code, Exception exception) {
            error = exception;
            events.add("failed:" + code);
        }

        @Override
        public void onBannerLoaded(View bannerView) {
            loaded = bannerView;
            events.add("loaded");
        }

        @Override
        public void onBannerClicked(View bannerView) {
            events.add("clicked");
        }

        @Override
        public void onBannerError(View bannerView, Throwable adError) {
            events.add("error");
        }

        @Override
        public void onNoBannerToLoad() {
            events.add("none");
        }
    }

    /** An interstitial network that has an ad, has none, or fails, and counts its loads. */
    public static class ScriptedInterstitialAdapter extends EasyInterstitialBaseAdapter {
        public static final int LOADS = 0;
        public static final int NO_AD = 1;
        public static final int FAILS = 2;

        private final int mOutcome;
        public int loads;

        /**
         * The outcome is LOADS, NO_AD or FAILS. Any other value behaves as LOADS.
         */
        public ScriptedInterstitialAdapter(Context context, int outcome) {
            super(context);
            mOutcome = outcome;
        }

        @Override
        public void loadInterstitial(Context context, EasyInterstitialListener listener) {
            // Counted before the outcome, so every attempt counts, whatever the result.
            loads++;
            if (mOutcome == NO_AD) {
                listener.onNoInterstitialToLoad();
            } else if (mOutcome == FAILS) {
                listener.onInterstitialFailed(new Exception("network error"));
            } else {
                // The base adapter's own onInterstitialLoaded runs before the listener is told.
                onInterstitialLoaded();
                listener.onInterstitialLoaded();
            }
        }

        @Override
        public void onDestroy() {
        }
    }
}
