/*
 * Finishes hiding the player controls once an animation ends by setting every overlay, the bars,
 * the progress bar and the skip view invisible on the fragment it was built with.
 */
package com.bridano.sdkandroid;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

class ControlsAnimationListener implements Animation.AnimationListener {
    final PlayerFragment fragment;

    ControlsAnimationListener(PlayerFragment playerFragment) {
        fragment = playerFragment;

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        for (FrameLayout view : fragment.overlayLayouts) {
            view.setVisibility(View.INVISIBLE);
        }
        // The call-to-action bar is hidden only in portrait when the ad cannot be skipped, the
        // same case in which the hide runnable fades it.
        if (!fragment.isLandscape && !fragment.player.isSkippable())
            fragment.ctaBar.setVisibility(View.INVISIBLE);
        fragment.topBar.setVisibility(fragment.isLandscape ? View.GONE : View.INVISIBLE);
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.skipView.setVisibility(View.INVISIBLE);


        fragment.landscapeBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
