/*
 * Checks that the underlined attribute puts one UnderlineSpan on the text, that text set later is
 * underlined too, and that turning the flag off removes it.
 */
package com.gardenor.util.view.font;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import com.gardenor.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FontTextViewTest {

    private static int underlineCount(FontTextView view) {
        CharSequence text = view.getText();
        // Plain text that is not Spanned carries no spans, so it counts 0.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), UnderlineSpan.class).length : 0;
    }

    @Test
    public void underlinedAttributeUnderlinesTheText() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FontTextView view = new FontTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.underlined, "true")
                .addAttribute(android.R.attr.text, "Pixels")
                .build());
        assertEquals(1, underlineCount(view));
        view.setText("Challenge");
        // Still one span: the flag outlives the text it was first applied to.
        assertEquals(1, underlineCount(view));
        view.setUnderlined(false);
        assertEquals(0, underlineCount(view));
    }
}
