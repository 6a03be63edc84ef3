/*
 * Callbacks the classic game screen needs from its host activity: opening the store or promo
 * dialogs, starting and stopping spins regeneration, reward video, native and interstitial ads,
 * the GoogleApiClient, and notices when the wheel turns, the screen is dismissed or the level
 * changes.
 */
package com.lanrevio.pixelschallenge.callback;

import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanrevio.pixelschallenge.model.Reward;

/**
 * Implemented by the activity hosting the ClassicGameFragment.
 */
public interface ClassicGameFragmentListener {
    void displayStoreFromGamingScreen(int tab);

    void startCountDownTimerSpinsRegeneration();

    void stopCountDownTimerSpinsRegeneration();

    void displayPromoSpinsDialog();

    GoogleApiClient getGoogleApiClient();

    void onWheelTurnAnimationStart();

    void onWheelTurnAnimationStop();

    void playRewardVideo(Reward reward);

    boolean haveRewardVideoAvailable();

    void requestNativeAd();

    void displayNativeAd(ViewGroup container);

    void onDismissClassicGameFinished();

    void showInterstitialAd();

    void onLevelIsUpdate(String newLevelString);
}
