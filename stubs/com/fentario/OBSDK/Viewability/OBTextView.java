// Stand-in for the recommendation SDK viewability text view (not served): a plain TextView.
package com.fentario.OBSDK.Viewability;

import android.content.Context;
import android.widget.TextView;

public class OBTextView extends TextView {
    public OBTextView(Context context) {
        super(context);
    }
}
