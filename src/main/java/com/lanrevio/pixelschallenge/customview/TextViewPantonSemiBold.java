/*
 * Supplies the Panton SemiBold asset path to TextViewCustomFont through getFontPath, so this view
 * renders its text in that font; the constructors only pass their arguments through unchanged.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewPantonSemiBold extends TextViewCustomFont {

    private static final String PATH_FONT = "font/Panton-SemiBold.otf";

    public TextViewPantonSemiBold(Context context) {
        super(context);
    }

    public TextViewPantonSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPantonSemiBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFontPath() {
        return PATH_FONT;
    }

}
