package com.gardenor.util.string;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Util to parse and use {@link String} and CharSequence
 */
public final class StringUtil {
	/**
	 * private constructor. No instantiation as it is a Util
	 */
	private StringUtil() {
	}

	/**
	 *
	 * @param text to capitalize
	 * @return a capitalized string of the text. A string containing the first char of text in
	 * uppercase, and all the other chars unchanged.
	 */
	public static String capitalize(String text) {
		// Null and empty text are returned unchanged.
		if (!TextUtils.isEmpty(text)) {
			// Capitalize the first letter
			if (text.length() == 1) {
				// To manage mono-character strings
				text = text.toUpperCase(Locale.FRENCH);
			} else {
				// Only the first char is uppercased, with default char rules, while a single-char
				// string uses French locale rules.
				final char[] arr = new char[text.length()];
				text.getChars(0, text.length(), arr, 0);
				arr[0] = Character.toUpperCase(arr[0]);
				text = new String(arr);
			}
		}
		return text;
	}

    /**
     * Check if the sequence contains a character or not
     * @param string the sequence to check
     * @param c the character to test
     * @return true if the character is in the the string. False otherwise.
     */
    public static boolean contains(final CharSequence string, final char c) {
        if (string != null) {
            final int len = string.length();
            for (int i = 0; i < len; i++) {
                if (string.charAt(i) == c) return true;
            }
        }
        return false;
    }

    /**
     * Count the number of occurrences of a string in another string
     * @param completeString the string to search in
     * @param searched the string to count
     * @return the number of occurrences, 0 if one of the strings is empty
     */
    public static int countOccurrence(final String completeString, final String searched) {
        // Counts non-overlapping matches from the length removed, e.g. "aaaa" with "aa" gives
        // (4-0)/2 = 2.
        return TextUtils.isEmpty(completeString) || TextUtils.isEmpty(searched) ? 0 : (completeString.length() - 
        		completeString.replace(searched, "").length()) / searched.length();
    }

	/**
	 * NFD splits accented letters into base letter plus combining mark, and the marks are then
	 * removed, e.g. "é" becomes "e". Null input is not handled.
	 */
	public static String deemphasize(String accentuatedString) {
		final String nfdNormalizedString = Normalizer.normalize(accentuatedString, Normalizer.Form.NFD);
		final Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(nfdNormalizedString).replaceAll("");
	}
}
