package com.lanrevio.pixelschallenge.callback;

import com.lanrevio.pixelschallenge.model.error.AppError;

/**
 * Progress of a LoadGameDataTask, called on the main thread.
 */
public interface LoadingGameDataListener {
    void onStartLoadingGameData();

    void onErrorLoadingGameData(AppError error);

    void onFinishLoadingGameData();
}
