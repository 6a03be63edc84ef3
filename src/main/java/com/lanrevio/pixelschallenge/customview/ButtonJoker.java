/*
 * Joker button for GameButton: supplies the layout to inflate, the pushable image view as the
 * upper part, and how far that part travels.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanrevio.pixelschallenge.R;

public class ButtonJoker extends GameButton {

    public ButtonJoker(Context context) {
        super(context);
    }

    public ButtonJoker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_joker_button;
    }

    @Override
    protected View getUpperPart() {
        return findViewById(R.id.iv_button_push);
    }

    @Override
    protected int getUpperPartMovementLength() {
        // The travel distance comes from a dimension resource, already converted to pixels.
        return getResources().getDimensionPixelSize(R.dimen.joker_button_click_travel);
    }
}
