/*
 * Wraps Firebase App Indexing user actions behind one shared instance. Callers build a view Action
 * with buildActionView, then pass that same Action to start when the content is shown and to end
 * when it is left. Building chooses between two forms depending on whether a web URL is given.
 */
package com.gardenor.core.application.managers;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

/**
 * Easy application indexing manager
 */
public class EasyAppIndexingManager {
    private static EasyAppIndexingManager sInstance;

    /**
     * getter
     *
     * @return singleton instance
     */
    public static EasyAppIndexingManager get() {
        // The instance is created on the first call; every later call returns that same object.
        if (sInstance == null) {
            sInstance = new EasyAppIndexingManager();
        }

        return sInstance;
    }

    /**
     * Start firebase action
     *
     * @param action
     */
    public void start(@NonNull Action action) {
        FirebaseUserActions.getInstance().start(action);
    }

    /**
     * End firebase action
     *
     * @param action
     */
    public void end(Action action) {
        FirebaseUserActions.getInstance().end(action);
    }

    /**
     * Build view action
     *
     * @param appName
     * @param appUri
     * @param webUrl
     * @return
     */
    public Action buildActionView(@NonNull String appName, @NonNull Uri appUri, @Nullable Uri webUrl) {
        // With a web URL, the builder's object holds name, app URI and web URL. With webUrl null,
        // Actions.newView(appName, appUri.toString()) gets only the name and app URI.
        if (webUrl != null && webUrl.toString() != null) {
            return new Action.Builder(Action.Builder.VIEW_ACTION).setObject(appName, appUri.toString(), webUrl.toString()).build();
        }
        else {
            return Actions.newView(appName, appUri.toString());
        }
    }
}
