package com.gardenor.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Static utility methods for threads.
 */
public final class ThreadUtil {

    private static Handler sMainHandler;

    private ThreadUtil() {
        // Static utils only
    }

    /**
     * Synchronized so concurrent first calls create a single Handler; it is created on first use.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Posts the runnable to the main thread; it runs later even when called from the main thread.
     *
     * @param runnable the code to run on the main thread
     */
    public static void postInMainThread(Runnable runnable) {
        // Always posted, never run inline, so it runs after the current main-thread message.
        getMainHandler().post(runnable);
    }
}
