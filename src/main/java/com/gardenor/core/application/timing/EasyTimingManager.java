/*
 * Measures launch-phase durations with SystemClock.elapsedRealtime and reports them as Google
 * Analytics UX timings through TagManager. The expected order is onAppStartCreate, which replaces
 * the shared instance, then onAppEndCreate, then the onSplashCreate and onSplashDestroy pair and
 * the onHomeCreate and onHomeLoaded pair. The application launch time is tagged only at splash
 * creation, and only if creation was recorded on the same instance.
 */
package com.gardenor.core.application.timing;

import android.os.SystemClock;

import com.gardenor.analytics.TagManager;
import com.gardenor.analytics.ga.Category;

/**
 * Timing manager to measure app launch, splash and home durations
 */
public final class EasyTimingManager {
    private static final String APP_LAUNCHING_TOTAL_TIME = "App_Launching_totalTime";
    private static final String SPLASH_SCREEN_TOTAL_TIME = "Splash_Screen_totalTime";
    private static final String HP_TOTAL_TIME = "HP_totalTime";
    /**
     * Every time mark lives on this one instance; the static methods read and write it.
     */
    private static EasyTimingManager sInstance;
    private long mAppStart;
    private long mSplashStart;
    private long mHpStart;
    private boolean mWentThroughApp;
    private long mAppDuration;

    /**
     * Singleton getter
     *
     * @param forceReset Force reset
     * @return Singleton
     */
    private synchronized static EasyTimingManager getInstance(boolean forceReset) {
        // forceReset always creates a new instance, so every mark and flag returns to zero or
        // false.
        if (sInstance == null || forceReset) {
            sInstance = new EasyTimingManager();
        }
        return sInstance;
    }

    /**
     * Handle application start creation
     */
    public static void onAppStartCreate() {
        EasyTimingManager instance = getInstance(true);
        instance.mAppStart = SystemClock.elapsedRealtime();
    }

    /**
     * Handle application end creation
     */
    public static void onAppEndCreate() {
        EasyTimingManager instance = getInstance(false);
        instance.mWentThroughApp = true;
        // For example, a start at 1000 ms and an end at 1450 ms store 450 ms, which is sent later
        // by onSplashCreate.
        instance.mAppDuration = SystemClock.elapsedRealtime() - instance.mAppStart;
    }

    /**
     * Handle splash creation
     */
    public static void onSplashCreate() {
        EasyTimingManager instance = getInstance(false);
        // The flag is true only after onAppEndCreate on this instance; otherwise no launch timing
        // is sent, but the splash mark is still set.
        if (instance.mWentThroughApp) {
            TagManager.ga().timing(Category.UX, APP_LAUNCHING_TOTAL_TIME, instance.mAppDuration).tag();
        }
        instance.mSplashStart = SystemClock.elapsedRealtime();
    }

    /**
     * Handle splash destroy
     */
    public static void onSplashDestroy() {
        EasyTimingManager instance = getInstance(false);
        // If onSplashCreate never ran on this instance, the start is 0 and the duration equals the
        // time elapsed since boot.
        tagDuration(instance.mSplashStart, SPLASH_SCREEN_TOTAL_TIME);
    }

    /**
     * Handle home creation
     */
    public static void onHomeCreate() {
        EasyTimingManager instance = getInstance(false);
        instance.mHpStart = SystemClock.elapsedRealtime();
    }

    /**
     * Handle home loaded
     */
    public static void onHomeLoaded() {
        EasyTimingManager instance = getInstance(false);
        tagDuration(instance.mHpStart, HP_TOTAL_TIME);
    }

    /**
     * Tag duration
     *
     * @param start Timestamp start
     * @param label Google analytics label
     */
    private static void tagDuration(long start, String label) {
        // elapsedRealtime keeps counting through sleep and is not changed by wall-clock
        // adjustments, so start and end marks remain comparable.
        long duration = SystemClock.elapsedRealtime() - start;
        TagManager.ga().timing(Category.UX, label, duration).tag();
    }
}
