/*
 * Sets up an activity window for Lollipop-and-later content transitions. beforeOnCreate enables
 * the transition feature and installs the shared-element and fade transitions from the protected
 * getters, which a subclass can override. It also postpones the enter transition when the
 * launching intent carries a pending transition id, so the helper's builder can resume it once the
 * shared view is laid out. onSaveInstanceState clears that id. Below Lollipop both calls do
 * nothing.
 */
package com.gardenor.core.transition.delegates;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Window;

import com.gardenor.core.R;
import com.gardenor.core.transition.helpers.EasyTransitionHelper;

public class EasyTransitionActivityDelegate {


    /**
     * In your activity, call it before setContentView
     */
    public void beforeOnCreate(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window feature must be requested before any content is added, which is why this
            // must run before setContentView.
            activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            activity.getWindow().setAllowEnterTransitionOverlap(true);

            // The postponed transition only runs once startPostponedEnterTransition is called,
            // through the builder's startTransition or startTransitionImmediately.
            if (EasyTransitionHelper.hasPendingTransitionAnimation(activity)) {
                activity.postponeEnterTransition();
            }
            activity.getWindow().setSharedElementEnterTransition(getSharedElementEnterTransition(activity));
            activity.getWindow().setSharedElementExitTransition(getSharedElementExitTransition(activity));
            activity.getWindow().setEnterTransition(getEnterTransition(activity));
            activity.getWindow().setExitTransition(getExitTransition(activity));
        }
    }

    /**
     * Shared-element enter and exit use the same change-bounds-and-image-transform resource.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected Transition getSharedElementEnterTransition(Context context) {
        return TransitionInflater.from(context).inflateTransition(R.transition.easy_change_bounds_and_image_transform);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected Transition getSharedElementExitTransition(Context context) {
        return TransitionInflater.from(context).inflateTransition(R.transition.easy_change_bounds_and_image_transform);

    }

    /**
     * Views that are not shared elements fade in and out.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected Transition getEnterTransition(Context context) {
        return TransitionInflater.from(context).inflateTransition(R.transition.easy_fade);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected Transition getExitTransition(Context context) {
        return TransitionInflater.from(context).inflateTransition(R.transition.easy_fade);
    }


    /**
     * In your activity, call it in onSaveInstanceState
     */
    public void onSaveInstanceState(Activity activity) {
        // Setting the extra to zero makes hasPendingTransitionAnimation return false for this
        // intent from now on.
        EasyTransitionHelper.removePendingTransitionAnimation(activity);
    }
}
