// Stand-in for the BridaNo SDK player screen (not served): blank player controls, which fade out
// CONTROLS_DELAY ms after they show, through ControlsHideRunnable and ControlsAnimationListener.
package com.bridano.sdkandroid;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class PlayerFragment extends Fragment {
    static final long CONTROLS_DELAY = 3000;

    Player player = new Player();
    final Handler handler = new Handler();
    boolean isLandscape;
    boolean controlsHidden;
    Animation fadeAnimation;
    View ctaBar, topBar, landscapeBar, progressBar, skipView;
    FrameLayout[] overlayLayouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new View(getActivity());
        landscapeBar = new View(getActivity());
        progressBar = new ProgressBar(getActivity());
        skipView = new View(getActivity());
        ctaBar = new View(getActivity());
        overlayLayouts = new FrameLayout[]{new FrameLayout(getActivity())};
        for (View view : new View[]{topBar, landscapeBar, progressBar, skipView, overlayLayouts[0], ctaBar}) {
            root.addView(view);
        }
        landscapeBar.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(300);
        fadeAnimation.setAnimationListener(new ControlsAnimationListener(this));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(new ControlsHideRunnable(this), CONTROLS_DELAY);
    }

    /**
     * The video being played; the stand-in plays none, so it never ends and is not skippable.
     */
    static class Player {
        boolean isEnded() {
            return false;
        }

        boolean isSkippable() {
            return false;
        }
    }
}
