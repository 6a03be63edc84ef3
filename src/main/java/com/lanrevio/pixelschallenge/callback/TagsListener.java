package com.lanrevio.pixelschallenge.callback;

/**
 * Result of a tags download started by the TagsManager.
 */
public interface TagsListener {
    void onSuccessTagsDownload();

    void onErrorTagsDownload();
}
