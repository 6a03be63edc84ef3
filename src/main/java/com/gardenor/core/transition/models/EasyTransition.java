/*
 * Immutable holder for a base transition name, to which the helper appends a per-launch id.
 */
package com.gardenor.core.transition.models;

import android.support.annotation.NonNull;

public class EasyTransition {
    private final String transitionName;

    public EasyTransition(@NonNull String transitionName) {
        this.transitionName = transitionName;
    }

    public String getTransitionName() {
        return transitionName;
    }
}
