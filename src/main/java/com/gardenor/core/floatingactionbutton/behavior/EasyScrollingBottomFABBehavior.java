package com.gardenor.core.floatingactionbutton.behavior;

import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Hides the floating action button while the content scrolls down and shows it back when the
 * content scrolls up.
 */
public class EasyScrollingBottomFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    /**
     * Once hidden, the button is left INVISIBLE rather than GONE: CoordinatorLayout sends no
     * nested scroll to a GONE child, so it could never come back.
     */
    private final FloatingActionButton.OnVisibilityChangedListener mHiddenListener = new FloatingActionButton.OnVisibilityChangedListener() {
        @Override
        public void onHidden(FloatingActionButton fab) {
            fab.setVisibility(View.INVISIBLE);
        }
    };

    public EasyScrollingBottomFABBehavior() {
        super();
    }

    /**
     * Returning false means onNestedScroll is never called for that scroll.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical scrolls move the button.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // Only dyConsumed is read, so scrolling on past the end of the content does not toggle the
        // button.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // A positive delta is the content going down (finger going up).
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // The visibility checks keep hide and show from restarting on every scroll event.
            child.hide(mHiddenListener);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // A button left INVISIBLE by the hidden listener is not VISIBLE, so this shows it
            // again.
            child.show();
        }
    }
}
