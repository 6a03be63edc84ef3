/*
 * Supplies a TrueType VCR OSD Mono asset path to TextViewCustomFont through getFontPath, so this
 * view renders its text in that monospaced font.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewVCROSD extends TextViewCustomFont {

    public TextViewVCROSD(Context context) {
        super(context);
    }

    public TextViewVCROSD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewVCROSD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFontPath() {
        return "font/VCR_OSD_MONO_1.001.ttf";
    }

}
