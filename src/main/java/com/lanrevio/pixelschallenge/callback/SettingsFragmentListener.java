/*
 * Callbacks from the settings screen to its host activity: each menu item clicked, the dismiss
 * animation ending, and the isGpgsConnected state query.
 */
package com.lanrevio.pixelschallenge.callback;

/**
 * Implemented by the activity hosting the SettingsFragment.
 */
public interface SettingsFragmentListener {
    void onDismissSettingFinished();

    void onItemStoreClicked();

    void onItemRateAppClicked();

    void onItemInviteAppClicked();

    boolean isGpgsConnected();

    void onItemAchievementsClicked();

    void onItemLogoutGpgsClicked();

    void onItemLoginGpsClicked();
}
