/*
 * A FloatingActionButton whose static factory returns a button ready for a CoordinatorLayout:
 * wrap-content size, anchored at the bottom-end corner, and optionally given
 * EasyScrollingBottomFABBehavior so it reacts to scrolling. The one-argument factory is the
 * non-reacting case. The constructors add nothing to the superclass.
 */
package com.gardenor.core.floatingactionbutton.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.gardenor.core.floatingactionbutton.behavior.EasyScrollingBottomFABBehavior;

public class EasyFloatingActionButton extends FloatingActionButton {
    public EasyFloatingActionButton(Context context) {
        this(context, null);
    }

    public EasyFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static EasyFloatingActionButton createDefaultFloatingActionButton(final Context context, boolean scrollReaction) {
        EasyFloatingActionButton easyFloatingActionButton = new EasyFloatingActionButton(context);
        CoordinatorLayout.LayoutParams easyFloatingActionButtonLayoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        // END rather than RIGHT, so in right-to-left layouts the button moves to the left edge.
        easyFloatingActionButtonLayoutParams.gravity = (Gravity.BOTTOM | Gravity.END);
        if (scrollReaction) {
            // Only set when asked; otherwise the params carry no behaviour from this factory.
            easyFloatingActionButtonLayoutParams.setBehavior(new EasyScrollingBottomFABBehavior());
        }
        // These params only apply once the caller adds the button to a CoordinatorLayout; the
        // factory attaches it to no parent.
        easyFloatingActionButton.setLayoutParams(easyFloatingActionButtonLayoutParams);
        return easyFloatingActionButton;
    }

    public static EasyFloatingActionButton createDefaultFloatingActionButton(final Context context) {
        return createDefaultFloatingActionButton(context, false);
    }
}
