package com.fentario.OBSDK.Viewability;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the recommendation SDK viewability text view (not served): a plain TextView.
 */
public class OBTextView extends TextView {
    public OBTextView(Context context) {
        super(context);
    }

    public OBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
