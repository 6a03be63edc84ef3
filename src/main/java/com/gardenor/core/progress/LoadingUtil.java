package com.gardenor.core.progress;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Switches a {@link EasyLoadingDelegate} between its progress view and its content, with a fade.
 */
public final class LoadingUtil {

    private LoadingUtil() {
    }

    /**
     * Shows the progress view and hides the content.
     */
    public static void startLoading(@NonNull EasyLoadingDelegate delegate, boolean animate) {
        // The progress bar is wrapped in a one-item array; a null bar is skipped like any null
        // entry.
        fadeViews(delegate, animate, delegate.viewsToHideDuringLoading(), new View[]{delegate.getProgressBar()});
    }

    /**
     * Hides the progress view and shows the content back.
     */
    public static void stopLoading(@NonNull EasyLoadingDelegate delegate, boolean animate) {
        fadeViews(delegate, animate, new View[]{delegate.getProgressBar()}, delegate.viewsToHideDuringLoading());
    }

    /**
     * Hidden views end GONE, shown views end VISIBLE and opaque; null entries are skipped. Without
     * animation (or without context) the change is immediate.
     */
    public static void fadeViews(@NonNull EasyLoadingDelegate delegate, boolean animate, @NonNull View[] viewsToHide, @NonNull View[] viewsToShow) {
        // A null context, as for a detached fragment, turns every change immediate and leaves
        // duration at 0.
        final boolean animated = animate && delegate.getContext() != null;
        final long duration = animated ? delegate.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime) : 0;

        // Hiding runs before showing, so a view in both arrays ends VISIBLE: the show loop cancels
        // its fade.
        for (final View view : viewsToHide) {
            if (view != null) {
                // A running fade is cancelled first so its end action cannot undo this one.
                view.animate().cancel();
                // Only a visible view can fade out; an already hidden one goes straight to GONE.
                if (animated && view.getVisibility() == View.VISIBLE) {
                    view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                            // Alpha goes back to 1 so a later show without animation is not left
                            // transparent.
                            view.setAlpha(1f);
                        }
                    });
                } else {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }
        }

        for (final View view : viewsToShow) {
            if (view != null) {
                view.animate().cancel();
                // An already visible view is not faded again, so it does not blink.
                if (animated && view.getVisibility() != View.VISIBLE) {
                    // Alpha is set to 0 before VISIBLE so the view never shows one frame at full
                    // opacity.
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    view.animate().alpha(1f).setDuration(duration);
                } else {
                    view.setAlpha(1f);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
