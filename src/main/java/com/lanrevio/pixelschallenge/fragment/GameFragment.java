package com.lanrevio.pixelschallenge.fragment;

import android.os.Bundle;

/**
 * Base of the game screens: keeps the sizes the game animations start from.
 */
public abstract class GameFragment extends BaseFragment {

    /**
     * Height of the game view, set by the subclass once it is laid out.
     */
    protected int mViewHeight;
    protected int mScreenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, in pixels, from the whole display rather than from the view.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
