/*
 * Debug screen that fills a WheelView with ProfileManager's wheel data and spins it when tapped.
 * Each tap starts a new three-second spin of four full turns about the view's center, slowing
 * toward the end.
 */
package com.lanrevio.pixelschallenge.debug.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.common.profile.ProfileManager;
import com.lanrevio.pixelschallenge.customview.WheelView;

public class DebugViewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.debug_fragment_view, container, false);

        final WheelView wheelView  = (WheelView) root.findViewById(R.id.v_debug_wheel);
        wheelView.setData(ProfileManager.getWheelAction());

        wheelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RotateAnimation anim = new RotateAnimation(0f, 1440f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(3000);
                // A factor of 2 makes the slowdown steeper than the default factor of 1.
                anim.setInterpolator(new DecelerateInterpolator(2));
                // Keeps the end state drawn; since 1440 is 4 × 360, the wheel finishes at its
                // starting angle.
                anim.setFillAfter(true);
                wheelView.startAnimation(anim);
            }
        });

        return root;
    }

}
