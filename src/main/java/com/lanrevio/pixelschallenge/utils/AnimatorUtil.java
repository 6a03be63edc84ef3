package com.lanrevio.pixelschallenge.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * The animators shared by the screens of the game.
 */
public class AnimatorUtil {

    /**
     * Also the length of each blink's half-period multiplied in getBlinkingAnimator, so one blink
     * lasts twice DEFAULT_DURATION's cousin BLINK_PERIOD, not this.
     */
    private static final long DEFAULT_DURATION = 300L;
    private static final long BLINK_PERIOD = 1000L;

    /**
     * Shows the view and makes it appear.
     */
    public static Animator getFadeInAnimator(final View view) {
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(DEFAULT_DURATION);
        animator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible only when the animation starts, so a view whose fade-in is delayed
                // in a sequence stays hidden until then.
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    public static Animator getFadeOutAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(DEFAULT_DURATION);
    }

    /**
     * Makes the view blink, one blink a second, for the given duration in milliseconds.
     */
    public static Animator getBlinkingAnimator(View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        // Each run is half a blink: fading out, then back in on the reversed run, makes one blink
        // a second.
        animator.setDuration(BLINK_PERIOD / 2);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // Half-periods in the duration, minus the first run: 3000 ms gives 6 - 1 = 5 repeats.
        // Below 1000 ms the count is clamped at 0, and a long is clamped before the int cast. With
        // REVERSE an odd count ends at alpha 1, an even one at 0.
        animator.setRepeatCount((int) Math.max(0, Math.min(Integer.MAX_VALUE, duration * 2 / BLINK_PERIOD - 1)));
        return animator;
    }

    /**
     * An animator that does nothing, to keep animation sequences whole.
     */
    public static Animator getEmptyAnimator() {
        // Even with zero duration it starts and ends, so listeners on a sequence still fire.
        return ValueAnimator.ofFloat(0f, 1f).setDuration(0);
    }

    public static Animator getEnterFromBelowAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, getDistanceOutOfScreen(view), 0f).setDuration(DEFAULT_DURATION);
    }

    public static Animator getExitToBelowAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, getDistanceOutOfScreen(view)).setDuration(DEFAULT_DURATION);
    }

    public static Animator getEnterFromOver(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -getDistanceOutOfScreen(view), 0f).setDuration(DEFAULT_DURATION);
    }

    /**
     * Moves the view up while it fades out.
     */
    public static Animator getDisappearingUpAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -view.getHeight()),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
        animatorSet.setDuration(DEFAULT_DURATION);
        return animatorSet;
    }

    /**
     * @return the horizontal move that brings the first view over the second one
     */
    public static float getXTranslationFromPositionsOnScreen(View fromView, View toView) {
        // Screen coordinates, so views under different parents can be compared.
        return getPositionOnScreen(toView)[0] - getPositionOnScreen(fromView)[0];
    }

    /**
     * @return the vertical move that brings the first view over the second one
     */
    public static float getYTranslationFromPositionsOnScreen(View fromView, View toView) {
        return getPositionOnScreen(toView)[1] - getPositionOnScreen(fromView)[1];
    }

    private static int[] getPositionOnScreen(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return position;
    }

    private static float getDistanceOutOfScreen(View view) {
        // From the view's top within its parent down to the screen height: a 1920 px screen and a
        // top of 1500 give 420 px.
        return view.getResources().getDisplayMetrics().heightPixels - view.getTop();
    }
}
