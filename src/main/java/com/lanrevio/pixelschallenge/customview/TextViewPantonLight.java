/*
 * Supplies the Panton Light asset path to TextViewCustomFont through getFontPath, so this view
 * renders its text in that font; the constructors only pass their arguments through unchanged.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewPantonLight extends TextViewCustomFont {

    private static final String PATH_FONT = "font/Panton-Light.otf";

    public TextViewPantonLight(Context context) {
        super(context);
    }

    public TextViewPantonLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPantonLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFontPath() {
        return PATH_FONT;
    }

}
