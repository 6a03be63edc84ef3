package com.lanrevio.pixelschallenge.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener doing nothing by default: override only the callbacks needed.
 */
public class AnimationListenerAdapter extends AnimatorListenerAdapter {
}
