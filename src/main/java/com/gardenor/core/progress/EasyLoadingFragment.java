package com.gardenor.core.progress;

import android.support.annotation.NonNull;
import android.view.View;

import com.gardenor.core.base.fragments.EasyBaseFragment;

/**
 * Fragment showing its progress view in place of its content while it loads.
 */
public abstract class EasyLoadingFragment extends EasyBaseFragment implements EasyLoadingDelegate {

    /**
     * Shows the progress view and hides {@link #viewsToHideDuringLoading()}.
     */
    public void startLoading(boolean animate) {
        // The fragment is its own delegate, so viewsToHideDuringLoading and getProgressBar must
        // already return its views when this runs.
        LoadingUtil.startLoading(this, animate);
    }

    /**
     * Hides the progress view and shows {@link #viewsToHideDuringLoading()} back.
     */
    public void stopLoading(boolean animate) {
        LoadingUtil.stopLoading(this, animate);
    }

    /**
     * A detached fragment has no context, so the change is applied at once even when animate is
     * true.
     */
    public void fadeViews(boolean animate, @NonNull View[] viewsToHide, @NonNull View[] viewsToShow) {
        LoadingUtil.fadeViews(this, animate, viewsToHide, viewsToShow);
    }
}
