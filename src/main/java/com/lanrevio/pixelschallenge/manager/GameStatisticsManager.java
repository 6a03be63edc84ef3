/*
 * Accumulates total play time in milliseconds in a lazily created singleton, loaded from and saved
 * to "TotalTimeSpent" in AppController's tag preferences. startPlaying records a start timestamp.
 * stopPlaying and finishLevel add the time elapsed since that timestamp and persist the total.
 * finishLevel also clears the timestamp, so later stops add nothing until startPlaying runs again.
 */
package com.lanrevio.pixelschallenge.manager;

import com.lanrevio.pixelschallenge.AppController;

public class GameStatisticsManager {

    public static synchronized GameStatisticsManager get() {
        if (sInstance == null) {
            sInstance = new GameStatisticsManager();
        }
        return sInstance;
    }

    private GameStatisticsManager() {
        mTotalTimeSpent = AppController.prefsTags.getLong("TotalTimeSpent", 0);
    }

    public synchronized void startPlaying() {
        mStartTime = System.currentTimeMillis();
    }

    public synchronized void stopPlaying() {
        updateTimeSpent();
    }

    public synchronized void finishLevel() {
        updateTimeSpent();
        mStartTime = null;
    }

    private synchronized void updateTimeSpent() {
        if (mStartTime != null) {
            long currentTime = System.currentTimeMillis();
            // Example: start at 1000 and stop at 4000 adds 3000; the start then moves to 4000, so
            // a second stop at 5000 adds only 1000 instead of counting the first span twice.
            mTotalTimeSpent += currentTime - mStartTime;
            mStartTime = currentTime;
            // apply() persists asynchronously; the in-memory total is what getTotalTimeSpent
            // returns.
            AppController.editorTags.putLong("TotalTimeSpent", mTotalTimeSpent).apply();
        }
    }

    public long getTotalTimeSpent() {
        return mTotalTimeSpent;
    }

    private static GameStatisticsManager sInstance;
    private Long mStartTime;
    private long mTotalTimeSpent;
}
