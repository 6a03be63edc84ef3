// Stand-in for com.google.android.gms.games.Games (Google Play Games services, not served). Nobody
// is signed in here (see GoogleApiClient), so the achievement calls are only reached with a
// connected client and then do nothing.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {

    public static final Api<Void> API = new Api<>("Games.API");

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Achievements Achievements = new Achievements() {
        @Override
        public void unlock(GoogleApiClient apiClient, String id) {
        }

        @Override
        public void increment(GoogleApiClient apiClient, String id, int numSteps) {
        }

        @Override
        public Intent getAchievementsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    };

    private Games() {
    }

    /**
     * Does nothing; the real call signs the player out of games.
     */
    public static void signOut(GoogleApiClient apiClient) {
    }
}
