/*
 * Flattens array and List values in an attribute Bundle into comma-separated strings, rewriting
 * the Bundle in place; scalar values and other types pass through unchanged, and a null Bundle is
 * ignored.
 */
package com.gardenor.analytics.krux;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class KruxFormater {
	public static void formatAttributes(Bundle attrs) {
		if (attrs != null) {
			// Changes go into a copy rather than attrs, since attrs' key set is being iterated; at
			// the end attrs is cleared and refilled from the copy, so the caller's Bundle object
			// holds the result.
			Bundle out = new Bundle();
			out.putAll(attrs);

			Set<String> keys = attrs.keySet();
			for (String k : keys) {
				// Each primitive array is boxed into a list so TextUtils.join can call toString on
				// every element; for example int[]{1, 2, 3} becomes "1,2,3" and float[]{1.5f}
				// becomes "1.5".
				if (attrs.get(k) instanceof int[]) {
					int[] values = ((int[]) attrs.get(k));
					ArrayList<Integer> boxed = new ArrayList<Integer>(values.length);
					for (int i : values) boxed.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", boxed));
				} else if (attrs.get(k) instanceof double[]) {
					double[] values = ((double[]) attrs.get(k));
					ArrayList<Double> boxed = new ArrayList<Double>(values.length);
					for (double i : values) boxed.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", boxed));
				} else if (attrs.get(k) instanceof float[]) {
					float[] values = ((float[]) attrs.get(k));
					ArrayList<Float> boxed = new ArrayList<Float>(values.length);
					for (float i : values) boxed.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", boxed));
				} else if (attrs.get(k) instanceof short[]) {
					short[] values = ((short[]) attrs.get(k));
					ArrayList<Short> boxed = new ArrayList<Short>(values.length);
					for (short i : values) boxed.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", boxed));
				} else if (attrs.get(k) instanceof long[]) {
					long[] values = ((long[]) attrs.get(k));
					ArrayList<Long> boxed = new ArrayList<Long>(values.length);
					for (long i : values) boxed.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", boxed));
				} else if (attrs.get(k) instanceof char[]) {
					char[] values = ((char[]) attrs.get(k));
					ArrayList<Character> boxed = new ArrayList<Character>(values.length);
					for (char i : values) boxed.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", boxed));
				} else if (attrs.get(k) instanceof String[]) {
					String[] strs = ((String[]) attrs.get(k));
					out.remove(k);
					out.putString(k, TextUtils.join(",", strs));
				} else if (attrs.get(k) instanceof List) {
					List strs = ((List) attrs.get(k));
					out.remove(k);
					out.putString(k, TextUtils.join(",", strs));
				}
			}
			
			attrs.clear();
			attrs.putAll(out);
			out.clear();
		}
	}
}
