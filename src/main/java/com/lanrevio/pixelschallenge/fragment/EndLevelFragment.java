package com.lanrevio.pixelschallenge.fragment;

/**
 * Base of the fragments shown at the end of a level, inside the game fragment: each one tells its
 * parent when it is ready to be animated.
 */
public abstract class EndLevelFragment extends BaseFragment {

    /**
     * Tells the parent fragment, when it listens, that this fragment is ready for its animation.
     */
    protected void fragmentReadyForAnimation() {
        // instanceof is false for a null parent, so a fragment with no parent, or a parent that
        // does not listen, is skipped.
        if (getParentFragment() instanceof OnEndLevelFragmentReadyListener) {
            ((OnEndLevelFragmentReadyListener) getParentFragment()).onEndLevelScreenFragmentReady();
        }
    }

    public interface OnEndLevelFragmentReadyListener {
        void onEndLevelScreenFragmentReady();
    }
}
