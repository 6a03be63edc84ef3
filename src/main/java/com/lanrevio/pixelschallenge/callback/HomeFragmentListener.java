package com.lanrevio.pixelschallenge.callback;

/**
 * Implemented by the activity hosting the HomeFragment.
 */
public interface HomeFragmentListener {
    void playClassicGameOnClick();

    void playGameOfTheDayOnClick();

    void onDismissHomeFinished(int selectedGameFragment);
}
