/*
 * Fades out the player controls and marks them hidden, unless the player is missing or has ended.
 * Portrait fades the top bar and, for ads that cannot be skipped, the call-to-action bar;
 * landscape fades only its own bar.
 */
package com.bridano.sdkandroid;

import android.view.View;
import android.widget.FrameLayout;

class ControlsHideRunnable implements Runnable {
    final PlayerFragment fragment;
    ControlsHideRunnable(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.player != null && !fragment.player.isEnded()) {
            // Drops any other queued run of this runnable so a pending hide does not fire again.
            fragment.handler.removeCallbacks(this);
            // Stops before touching any view once the fragment has left its activity.
            if (fragment.isDetached() || fragment.getActivity() == null) return;
            if (!fragment.isLandscape) {
                if (!fragment.player.isSkippable())
                    fragment.ctaBar.startAnimation(fragment.fadeAnimation);
                fragment.topBar.startAnimation(fragment.fadeAnimation);
            } else {
                fragment.landscapeBar.startAnimation(fragment.fadeAnimation);
            }
            fragment.progressBar.startAnimation(fragment.fadeAnimation);
            if (fragment.skipView.getVisibility() != View.INVISIBLE) {
                fragment.skipView.startAnimation(fragment.fadeAnimation);
            }

            for (FrameLayout frameLayout : fragment.overlayLayouts) {
                frameLayout.startAnimation(fragment.fadeAnimation);
            }

            fragment.controlsHidden = true;
        }
    }
}
