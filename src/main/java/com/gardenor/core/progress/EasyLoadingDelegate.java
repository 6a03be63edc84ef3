package com.gardenor.core.progress;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * A screen part showing a progress view in place of its content while it loads.
 */
public interface EasyLoadingDelegate {

    /**
     * Null when the screen has no progress view.
     */
    View getProgressBar();

    /**
     * Views hidden while the progress view shows.
     */
    @NonNull
    View[] viewsToHideDuringLoading();

    /**
     * Null once detached, in which case nothing is animated.
     */
    Context getContext();
}
