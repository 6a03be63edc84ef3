/*
 * Text view drawn in a bold font from the app's font assets; it only supplies that asset path, and
 * TextViewCustomFont applies it in each constructor.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewGothamBold extends TextViewCustomFont {
    public TextViewGothamBold(Context context) {
        super(context);
    }

    public TextViewGothamBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewGothamBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getFontPath() {
        return "font/Gotham-Bold.otf";
    }

}
