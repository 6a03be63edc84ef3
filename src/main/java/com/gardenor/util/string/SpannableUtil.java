/*
 * Applies underline, bold, italic, strikethrough or foreground-color spans to text, over a given
 * range or the whole of it. Every public overload ends in addSpan, which adds the span to the
 * input itself when it is already a Spannable and otherwise to a new SpannableString copy, so
 * chained calls such as bold(underline(text)) stack their spans on one object. Color overloads
 * that take a Context first resolve a color resource to a color int.
 */
package com.gardenor.util.string;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class SpannableUtil {
  private SpannableUtil() {}

  public static Spannable underline(CharSequence charSequence, int start, int end) {
    return addSpan(charSequence, new UnderlineSpan(), start, end);
  }
  public static Spannable underline(CharSequence charSequence) {
    // Whole-text form: the range is 0 to length(), and length() is read before addSpan's null
    // check, so null text throws here instead of returning null.
    return underline(charSequence, 0, charSequence.length());
  }

  public static Spannable bold(CharSequence charSequence, int start, int end) {
    return addSpan(charSequence, new StyleSpan(Typeface.BOLD), start, end);
  }
  public static Spannable bold(CharSequence charSequence) {
    return bold(charSequence, 0, charSequence.length());
  }

  public static Spannable italic(CharSequence charSequence, int start, int end) {
    return addSpan(charSequence, new StyleSpan(Typeface.ITALIC), start, end);
  }
  public static Spannable italic(CharSequence charSequence) {
    return italic(charSequence, 0, charSequence.length());
  }

  public static Spannable strikeThrough(CharSequence charSequence, int start, int end) {
    return addSpan(charSequence, new StrikethroughSpan(), start, end);
  }
  public static Spannable strikeThrough(CharSequence charSequence) {
    return strikeThrough(charSequence, 0, charSequence.length());
  }

  public static Spannable color(CharSequence charSequence, @ColorInt int color, int start, int end) {
    return addSpan(charSequence, new ForegroundColorSpan(color), start, end);
  }

  public static Spannable color(Context context, CharSequence charSequence, @ColorRes int color, int start, int end) {
    return color(charSequence, ContextCompat.getColor(context, color), start, end);
  }

  public static Spannable color(CharSequence charSequence, @ColorInt int color) {
    return color(charSequence, color, 0, charSequence.length());
  }

  public static Spannable color(Context context, CharSequence charSequence, @ColorRes int color) {
    return color(context, charSequence, color, 0, charSequence.length());
  }

  private static Spannable addSpan(CharSequence charSequence, Object span, int start, int end) {
    final Spannable spannable;
    if (charSequence == null) {
      spannable = null;
    } else {
      // An existing Spannable is changed in place, so the caller's own object also gets the span.
      if (charSequence instanceof Spannable) {
        spannable = (Spannable) charSequence;
      } else {
        spannable = new SpannableString(charSequence);
      }
      // end is exclusive: start 0 and end 3 on "abcd" style "abc".
      spannable.setSpan(span, start, end, 0);
    }
    return spannable;
  }
}
