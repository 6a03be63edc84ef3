package com.gardenor.util.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TextViewUtil {
    /**
     * private constructor. No instantiation as it is a Util
     */
    private TextViewUtil() {
    }


    /**
     * Measure the width of the TextView's text with its paint, padding included
     * The use is that we can measure the text width that has been set, even if the TextView is not visible/ not initialized
     * @param tv the TextView to measure
     * @return the width of the text plus the horizontal padding, 0 if there is no text
     */
    public static int measureTextWidth(final TextView tv) {
        int result = 0;
        if (tv != null && tv.getText() != null) {
            final Paint paint = tv.getPaint();
            // Measures a single unwrapped line, so it ignores line breaks and wrapping widths.
            result = (int) paint.measureText(tv.getText(), 0, tv.length()) + tv.getPaddingLeft() + tv.getPaddingRight();
        }
        return result;
    }

    /**
     * If the TextView's layout is not existing, create a dummy layout then measure the height of the TextView
     *
     * @param tv the TextView to measure
     * @param availableWidth : maximum width available so the Layout (with Text) is computed to be within this width
     * @return the height of the text layout, 0 if it can't be computed
     */
    public static int measureTextHeight(final TextView tv, final int availableWidth) {
        if (tv != null && tv.getText() != null) {
            // An existing layout is used as is, so availableWidth only matters before the view has
            // been laid out.
            Layout layout = tv.getLayout();

            if (layout == null)
                layout = createDummyLayout(tv, availableWidth);

            // 0 when no layout exists and the text is empty, because createDummyLayout returns
            // null then.
            return layout != null ? layout.getHeight() : 0;
        }
        return 0;
    }


    /**
     * Find if a TextView is multiline or not
     *
     * @param tv the TextView to measure
     * @param availableWidth maximum width available for the text
     * @return the number of lines in the TextView
     */
    public static int countLines(final TextView tv, final int availableWidth) {
        if (tv != null) {
            Layout layout = tv.getLayout();

            if (layout == null)
                layout = createDummyLayout(tv, availableWidth);

            // 0 for empty text with no layout yet, never 1.
            return layout != null ? layout.getLineCount() : 0;
        }
        return 0;

    }

    /**
     * Use the textview parameters to create a static layout
     * @param tv : the dummy textview used as reference
     * @param maxWidth the width of the layout
     * @return a {@link StaticLayout}
     */
    private static Layout createDummyLayout(final TextView tv, final int maxWidth) {
        // Null for a null view or empty text. Below API 17 the alignment is always ALIGN_NORMAL,
        // since text alignment is not read there.
        return tv != null && !TextUtils.isEmpty(tv.getText())
                ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? createDummyLayoutJBMR1(tv, maxWidth)
                    : createDummyLayoutBase(tv, maxWidth, Layout.Alignment.ALIGN_NORMAL)
                : null;
    }

    /**
     * Create a {@link StaticLayout} with the given alignment. From JellyBean MR1 onward, see also {@link #createDummyLayoutJBMR1(TextView, int)}
     * @param tv : the dummy textview used as reference
     * @param maxWidth the width of the layout
     * @param alignment : the alignment of the {@link StaticLayout}
     * @return a {@link StaticLayout}
     */
    private static Layout createDummyLayoutBase(final TextView tv, final int maxWidth, Layout.Alignment alignment) {

        final float lineSpacingMultiplier = tv.getLineSpacingMultiplier();
        final float lineSpacingExtra = tv.getLineSpacingExtra();
        final boolean includePad = tv.getIncludeFontPadding();

        // Only line spacing and font padding are copied from the view; maxLines, ellipsize and
        // padding are not applied, so the height can differ from the rendered one.
        return new StaticLayout(tv.getText(), tv.getPaint(), maxWidth, alignment, lineSpacingMultiplier, lineSpacingExtra, includePad);

    }

    /**
     * Create a base {@link StaticLayout} using {@link #createDummyLayoutBase(TextView, int, Layout.Alignment)} and giving to it the alignment of the TextView
     * @param tv : the dummy textview used as reference
     * @param maxWidth the width of the layout
     * @return a {@link StaticLayout}
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Layout createDummyLayoutJBMR1(final TextView tv, final int maxWidth) {
        return createDummyLayoutBase(tv, maxWidth, getLayoutAlignment(tv));
    }


    /**
     * Via the text alignment and the {@link Gravity}, return the Alignment determining how the text will be in every lines of the {@link StaticLayout}
     * @param tv : the dummy textview used as reference
     * @return a {@link Layout.Alignment}
     */
    @SuppressLint("RtlHardcoded")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Layout.Alignment getLayoutAlignment(TextView tv) {
        final Layout.Alignment layoutAlignment;
        if (tv == null) layoutAlignment = null;
        else {
            // Gravity is consulted only when text alignment defers to it; other modes map
            // directly.
            switch (tv.getTextAlignment()) {
                case View.TEXT_ALIGNMENT_GRAVITY:
                    // The relative mask keeps START and END apart from LEFT and RIGHT; LEFT and
                    // RIGHT are treated like START and END here.
                    switch (tv.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                        case Gravity.START:
                        case Gravity.LEFT:
                            layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                            break;
                        case Gravity.END:
                        case Gravity.RIGHT:
                            layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                            break;
                        case Gravity.CENTER_HORIZONTAL:
                            layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                            break;
                        default:
                            layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                            break;
                    }
                    break;

                case View.TEXT_ALIGNMENT_CENTER:
                    layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case View.TEXT_ALIGNMENT_TEXT_END:
                case View.TEXT_ALIGNMENT_VIEW_END:
                    layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                case View.TEXT_ALIGNMENT_TEXT_START:
                case View.TEXT_ALIGNMENT_VIEW_START:
                default:
                    layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
            }
        }
        return layoutAlignment;
    }

    /**
     * Set a color to a textView
     *
     * @param tv        the view
     * @param fulltext  the complete text
     * @param subtext   the text part of the text that will have the color newColor
     * @param newColor  the new color of the subtext
     * @return a spannable
     */
    public static Spannable setTextColor(TextView tv, String fulltext, String subtext, int newColor) {
        // Setting the text as SPANNABLE is what makes the cast on the next line valid.
        tv.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) tv.getText();
        // indexOf gives -1 when subtext is missing, and setSpan then throws on the negative start.
        final int i = fulltext.indexOf(subtext);
        spannable.setSpan(new ForegroundColorSpan(newColor), i, i + subtext.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Set a subtext of a text bold
     *
     * @param tv       the view
     * @param fulltext the complete text
     * @param subtext  the text part of the text that will be bold
     * @return a spannable
     */
    public static Spannable setTextBold(TextView tv, String fulltext, String subtext) {
        return setTextBold(tv, null, fulltext, subtext);
    }

    /**
     * Set a subtext of a text bold
     *
     * @param tv        the view
     * @param spannable the spannable, or null to use the text of the view
     * @param fulltext  the complete text
     * @param subtext   the text part of the text that will be bold
     * @return a spannable
     */
    public static Spannable setTextBold(TextView tv, Spannable spannable, String fulltext, String subtext) {

        // A given spannable is used as is and the view's text is not reset, so several calls can
        // style the same text.
        if (spannable == null) {
            tv.setText(fulltext, TextView.BufferType.SPANNABLE);
            spannable = (Spannable) tv.getText();
        }
        // Offsets come from fulltext, so a given spannable has to hold the same text; only the
        // first match is styled.
        final int i = fulltext.indexOf(subtext);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), i, i + subtext.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * Set a subtext of a text bigger or smaller
     *
     * @param tv the view
     * @param fulltext the complete text
     * @param subtext the text part of the text that will be bigger or smaller
     * @param size the new size of the subtext
     */
    public static void setTextSize(TextView tv, String fulltext, String subtext, int size) {
        setTextSize(tv, null, fulltext, subtext, size);
    }

    /**
     * Set a subtext of a text bigger or smaller
     *
     * @param tv the view
     * @param spannable the spannable
     * @param fulltext the complete text
     * @param subtext the text part of the text that will be bigger or smaller
     * @param size the new size of the subtext
     * @return the same spannable used in parameter completed by the new size settings
     */
    public static Spannable setTextSize(TextView tv, Spannable spannable , String fulltext, String subtext, int size) {
        // Only the first occurrence is resized; a missing subtext gives -1 and setSpan throws.
        int i = fulltext.indexOf(subtext);
        if (spannable == null) {
            tv.setText(fulltext, TextView.BufferType.SPANNABLE);
            spannable = (Spannable) tv.getText();
        }
        // false means size is in pixels, not dip.
        spannable.setSpan(new AbsoluteSizeSpan(size, false), i, i + subtext.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}
