// Stand-in for com.google.android.gms.games.achievement.Achievements (Google Play Games services,
// not served): the achievement calls the app makes.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {

    void unlock(GoogleApiClient apiClient, String id);

    void increment(GoogleApiClient apiClient, String id, int numSteps);

    Intent getAchievementsIntent(GoogleApiClient apiClient);
}
