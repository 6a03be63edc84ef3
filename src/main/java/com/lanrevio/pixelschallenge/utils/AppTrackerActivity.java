package com.lanrevio.pixelschallenge.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity tracking when the user enters the application: the count of started activities
 * goes from 0 to 1 on a cold start or when the app comes back from the background, and
 * onEnterApp() is called then, once per entry.
 */
public abstract class AppTrackerActivity extends AppCompatActivity {

    /**
     * Shared by every activity of the app, so moving from one activity to another is not an entry.
     */
    private static int sStartedActivitiesCount;

    @Override
    protected void onStart() {
        super.onStart();
        // Post-increment compares the count before this start, so only the step from 0 to 1 counts
        // as an entry.
        if (sStartedActivitiesCount++ == 0) {
            onEnterApp();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Never goes below 0, even for a stop without a counted start.
        if (sStartedActivitiesCount > 0) {
            sStartedActivitiesCount--;
        }
    }

    /**
     * Called when the user enters the application.
     *
     * @return true when the entry is handled; subclasses add their own work when it is
     */
    protected boolean onEnterApp() {
        AppLog.d("Enter app from %s", getClass().getSimpleName());
        return true;
    }
}
