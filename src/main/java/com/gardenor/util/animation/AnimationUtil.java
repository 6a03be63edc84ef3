/*
 * Builds ValueAnimators that set a view's height to each animated integer through
 * ViewUtil.setHeight. The animators are returned unstarted, so the caller calls start and may add
 * more listeners first.
 */
package com.gardenor.util.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Interpolator;

import com.gardenor.util.view.ViewUtil;

public class AnimationUtil {

    public static ValueAnimator createHeightAnimator(@NonNull  final View view,
                                                     int start,
                                                     int end,
                                                     int duration,
                                                     @Nullable Animator.AnimatorListener listener,
                                                     @Nullable Interpolator interpolator) {
        // ofInt interpolates between whole numbers. With start 0 and end 200, the value at half
        // the duration is 100 under both the default accelerate-decelerate curve and a linear one.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(duration);
        // A null interpolator keeps the animator's default curve.
        if (interpolator!=null) valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast holds because an ofInt animator always yields Integer values.
                ViewUtil.setHeight(view, (Integer) valueAnimator.getAnimatedValue());
            }
        });
        if (listener!=null) valueAnimator.addListener(listener);
        return valueAnimator;
    }

    public static ValueAnimator createHeightAnimator(@NonNull  final View view,
                                                     int start,
                                                     int end) {
        // This overload uses the platform's short animation time, with no listener and the default
        // interpolator.
        return createHeightAnimator(view,
                start,
                end,
                view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime),
                null,
                null);
    }
}
