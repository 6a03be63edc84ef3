/*
 * Button that uses the Panton SemiBold font by giving ButtonCustomFont its asset path.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonPantonSemiBold extends ButtonCustomFont {

    /**
     * Static, so it is already set when the parent constructor asks for the font path before this
     * class finishes construction.
     */
    private static final String PATH_FONT = "font/Panton-SemiBold.otf";

    public ButtonPantonSemiBold(Context context) {
        super(context);
    }

    public ButtonPantonSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonPantonSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        return PATH_FONT;
    }
}
