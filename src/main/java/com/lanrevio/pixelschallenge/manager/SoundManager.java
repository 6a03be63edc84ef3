/*
 * Plays each game event as a short system tone through one ToneGenerator on the music stream, held
 * by a lazily built singleton. Every named method only picks a tone type and a short or long
 * duration, then calls play. play does nothing when the generator could not be created or when
 * sound effects are turned off. The setting is read on every call, so turning it off takes effect
 * at once. Some events share a tone and differ only in length, such as playBtnPlay and
 * playStartGame.
 */
package com.lanrevio.pixelschallenge.manager;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Plays the sound effects of the game as short system tones, while sound effects are on in the
 * settings.
 */
public class SoundManager {
    private static final String TAG = "SoundManager";

    /**
     * ToneGenerator volume is a percentage of the stream volume, from 0 to 100.
     */
    private static final int TONE_VOLUME = 60;
    /**
     * Durations in milliseconds; each tone stops on its own when its time is up.
     */
    private static final int SHORT_TONE_MS = 80;
    private static final int LONG_TONE_MS = 300;

    private static SoundManager sInstance;

    /**
     * Stays null when the constructor's creation fails, which play checks.
     */
    private ToneGenerator mToneGenerator;

    public static synchronized SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    private SoundManager() {
        try {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, TONE_VOLUME);
        } catch (RuntimeException e) {
            // No audio output available: the game stays silent
            Log.w(TAG, "Unable to create the tone generator", e);
        }
    }

    private void play(int toneType, int durationMs) {
        if (mToneGenerator != null && GameSettingsManager.getSoundEffectsState()) {
            // The tone plays asynchronously, so this call returns without waiting for the sound.
            mToneGenerator.startTone(toneType, durationMs);
        }
    }

    public void playBtnPlay() {
        play(ToneGenerator.TONE_PROP_ACK, SHORT_TONE_MS);
    }

    public void playCardPopOut() {
        play(ToneGenerator.TONE_PROP_BEEP2, SHORT_TONE_MS);
    }

    public void playCardPopUp() {
        play(ToneGenerator.TONE_PROP_BEEP, SHORT_TONE_MS);
    }

    public void playClic() {
        play(ToneGenerator.TONE_DTMF_1, SHORT_TONE_MS);
    }

    public void playDeleteLetter() {
        play(ToneGenerator.TONE_DTMF_2, SHORT_TONE_MS);
    }

    public void playDisplayLetters() {
        play(ToneGenerator.TONE_DTMF_3, SHORT_TONE_MS);
    }

    public void playDisplayPicture() {
        play(ToneGenerator.TONE_PROP_PROMPT, LONG_TONE_MS);
    }

    public void playEndLevel() {
        play(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, LONG_TONE_MS);
    }

    public void playEndLevelShort() {
        // Same tone as playWin, but played for the long duration.
        play(ToneGenerator.TONE_CDMA_CONFIRM, LONG_TONE_MS);
    }

    public void playInterBackMenu() {
        play(ToneGenerator.TONE_DTMF_4, SHORT_TONE_MS);
    }

    public void playPopOut() {
        play(ToneGenerator.TONE_DTMF_5, SHORT_TONE_MS);
    }

    public void playPopUp() {
        play(ToneGenerator.TONE_DTMF_6, SHORT_TONE_MS);
    }

    public void playStartGame() {
        play(ToneGenerator.TONE_PROP_ACK, LONG_TONE_MS);
    }

    public void playStoreCoins() {
        play(ToneGenerator.TONE_DTMF_7, SHORT_TONE_MS);
    }

    public void playStoreSpins() {
        play(ToneGenerator.TONE_DTMF_8, SHORT_TONE_MS);
    }

    public void playWheel() {
        play(ToneGenerator.TONE_CDMA_PIP, LONG_TONE_MS);
    }

    public void playWin() {
        play(ToneGenerator.TONE_CDMA_CONFIRM, SHORT_TONE_MS);
    }

    public void playWinCoins() {
        play(ToneGenerator.TONE_DTMF_9, SHORT_TONE_MS);
    }

    public void playWinSpins() {
        play(ToneGenerator.TONE_DTMF_0, SHORT_TONE_MS);
    }

    public void playWriteLetters() {
        play(ToneGenerator.TONE_DTMF_S, SHORT_TONE_MS);
    }
}
