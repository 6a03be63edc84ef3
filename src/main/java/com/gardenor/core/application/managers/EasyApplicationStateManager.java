package com.gardenor.core.application.managers;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.gardenor.util.collection.weak.WeakLinkedSet;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Manager to detect when app is going to foreground and to background
 * <p/>
 * Set/Check methods are for internal use
 */
public class EasyApplicationStateManager {
    private static final String STATE_PREFS = "easy_state_prefs";
    private static final String LAST_BACKGROUND_TIMESTAMP = "lastBackgroundTimestamp";
    private static EasyApplicationStateManager sInstance;
    /**
     * Listeners are held weakly, so a listener with no other strong reference can vanish without
     * removeStateListener.
     */
    private Set<EasyApplicationStateListener> mListeners = new WeakLinkedSet<>();
    private boolean mInBackground;
    private long mBackgroundTimestamp;
    private WeakReference<Activity> mLastActivity;
    private Context mContext;

    private EasyApplicationStateManager(Context context) {
        // Keeps the application context so the singleton never holds an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Singleton getter
     *
     * @param context Context used to get the application context
     * @return singleton instance
     */
    public static EasyApplicationStateManager get(Context context) {
        // The first caller's context decides the instance; later contexts are ignored. Creation is
        // not synchronized.
        if (sInstance == null) {
            sInstance = new EasyApplicationStateManager(context);
        }
        return sInstance;
    }

    /**
     * Add state listener
     *
     * @param listener Listener to add
     */
    public void addStateListener(EasyApplicationStateListener listener) {
        mListeners.add(listener);
    }

    /**
     * Remove state listener
     *
     * @param listener Listener to remove
     */
    public void removeStateListener(EasyApplicationStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Notify to all listeners that the application is back in foreground
     */
    private void notifyOnBecameForeground(Activity toActivity) {
        for (EasyApplicationStateListener listener : mListeners) {
            // Measured with elapsedRealtime, so device clock changes and sleep do not distort it.
            // If never backgrounded the timestamp is 0 and the value is time since boot.
            long millisInBackground = SystemClock.elapsedRealtime() - mBackgroundTimestamp;
            listener.onBecameForeground(toActivity, millisInBackground);
        }
    }

    /**
     * Notify to all listeners that the application is back in background
     */
    private void notifyOnBecameBackground() {
        for (EasyApplicationStateListener listener : mListeners) {
            listener.onBecameBackground();
        }
    }

    /**
     * Set application in foreground
     *
     * @param toActivity the activity it came to the foreground
     */
    protected void setApplicationInForeground(Activity toActivity) {
        // Only a true background-to-foreground transition notifies; repeated resumes do nothing.
        if (mInBackground) {
            mInBackground = false;
            notifyOnBecameForeground(toActivity);
        }
    }

    /**
     * Get state
     *
     * @return true if the application is in background
     */
    public boolean isAppInBackground() {
        return mInBackground;
    }

    /**
     * Set application in background
     */
    protected void setApplicationInBackground() {
        // Guard keeps the first background time, so repeated trim callbacks do not reset the
        // duration.
        if (!mInBackground) {
            mInBackground = true;
            mBackgroundTimestamp = SystemClock.elapsedRealtime();
            // Wall-clock time is persisted for use across process restarts, unlike the in-memory
            // elapsedRealtime stamp.
            mContext.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE).edit()
                    .putLong(LAST_BACKGROUND_TIMESTAMP, System.currentTimeMillis())
                    .apply();
            notifyOnBecameBackground();
        }
    }

    /**
     * Get last background timestamp
     */
    public long getLastBackgroundTimestamp() {
        return mContext.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE)
                .getLong(LAST_BACKGROUND_TIMESTAMP, 0L);
    }

    /**
     * Getter for current last activity
     *
     * @return Last activity
     */
    public Activity getLastActivity() {
        return mLastActivity == null ? null : mLastActivity.get();
    }

    /**
     * Getter to check if we have an active activity
     *
     * @return true if the last activity exists and is not finishing
     */
    public boolean hasActiveActivity() {
        return getLastActivity() != null && !getLastActivity().isFinishing();
    }

    /**
     * Handle activity change
     *
     * @param activity Activity to set
     * @param active   Active
     */
    /* default */ void setActivityChange(Activity activity, boolean active) {
        if (active) {
            // Avoids allocating a new reference when the same activity is reported active again.
            if (mLastActivity == null || mLastActivity.get() != activity) {
                mLastActivity = new WeakReference<>(activity);
            }
        }
        else {
            // Only clears when the departing activity is the tracked one, so a late stop of a
            // previous activity does not wipe the newer one.
            if (mLastActivity != null && mLastActivity.get() == activity) {
                mLastActivity = null;
            }
        }
    }

    /**
     * State Listener
     */
    public interface EasyApplicationStateListener {
        /**
         * Foreground handler
         *
         * @param toActivity         the activity it came to the foreground
         * @param millisInBackground Number of milliseconds in background
         */
        void onBecameForeground(Activity toActivity, long millisInBackground);

        /**
         * Background handler
         */
        void onBecameBackground();
    }
}
