package com.lanrevio.pixelschallenge.callback;

/**
 * Implemented by the activity hosting the ActionBarFragment.
 */
public interface ActionBarFragmentListener {
    void actionIconOnClick();

    void onShareClick();

    void spinsCounterOnClick();

    void coinsCounterOnClick();
}
