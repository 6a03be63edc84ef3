/*
 * Sets this text view's font to the Gotham Medium asset by returning that path from getFontPath,
 * the hook its TextViewCustomFont superclass declares for subclasses to supply a font file.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewGothamRegular extends TextViewCustomFont {
    public TextViewGothamRegular(Context context) {
        super(context);
    }

    public TextViewGothamRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewGothamRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFontPath() {
        return "font/Gotham-Medium.otf";
    }

}
