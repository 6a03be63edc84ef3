/*
 * Base TextView whose subclasses each name a font asset path, which every constructor applies
 * through Typefaces.get. A null path keeps the default typeface, and the layout editor preview
 * skips the lookup.
 */
package com.lanrevio.pixelschallenge.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanrevio.pixelschallenge.utils.Typefaces;

abstract public class TextViewCustomFont extends TextView {

    public TextViewCustomFont(Context context) {
        super(context);

        init();
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        if (!isInEditMode()) {
            if (getFontPath() != null) {
                setTypeface(Typefaces.get(getContext(), getFontPath()));
            }
        }
    }

    /**
     * Called from the superclass constructors, before subclass fields are set, so it should return
     * a constant.
     */
    abstract protected String getFontPath();
}
