/*
 * Immutable UI state telling whether an operation is in progress.
 */
package com.lanrevio.pixelschallenge.model.ui_model;

public final class ProgressUiModel {
    public final boolean inProgress;

    public ProgressUiModel(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
