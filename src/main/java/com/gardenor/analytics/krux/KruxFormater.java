package com.gardenor.analytics.krux;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Flattens array and list attribute values into comma-joined strings before they reach Krux.
 */
public class KruxFormater {
	/**
	 * Rewrites the given Bundle in place; a null Bundle is ignored and scalar values pass through
	 * unchanged.
	 */
	public static void formatAttributes(Bundle attrs) {
		if (attrs != null) {
			// Changes go into a copy so the key set being iterated is never modified during the
			// loop.
			Bundle out = new Bundle();
			out.putAll(attrs);

			Set<String> ks = attrs.keySet();
			for (String k : ks) {
				if (attrs.get(k) instanceof int[]) {
					int[] ints = ((int[]) attrs.get(k));
					ArrayList<Integer> ai = new ArrayList<Integer>(ints.length);
					for (int i : ints) ai.add(i);
					out.remove(k);
					// Example: an int array holding 1, 2 and 3 becomes the string "1,2,3"; an
					// empty array becomes "".
					out.putString(k, TextUtils.join(",", ai));
				} else if (attrs.get(k) instanceof double[]) {
					double[] ints = ((double[]) attrs.get(k));
					ArrayList<Double> ai = new ArrayList<Double>(ints.length);
					for (double i : ints) ai.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", ai));
				} else if (attrs.get(k) instanceof float[]) {
					float[] ints = ((float[]) attrs.get(k));
					ArrayList<Float> ai = new ArrayList<Float>(ints.length);
					for (float i : ints) ai.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", ai));
				} else if (attrs.get(k) instanceof short[]) {
					short[] ints = ((short[]) attrs.get(k));
					ArrayList<Short> ai = new ArrayList<Short>(ints.length);
					for (short i : ints) ai.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", ai));
				} else if (attrs.get(k) instanceof long[]) {
					long[] ints = ((long[]) attrs.get(k));
					ArrayList<Long> ai = new ArrayList<Long>(ints.length);
					for (long i : ints) ai.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", ai));
				} else if (attrs.get(k) instanceof char[]) {
					char[] ints = ((char[]) attrs.get(k));
					ArrayList<Character> ai = new ArrayList<Character>(ints.length);
					for (char i : ints) ai.add(i);
					out.remove(k);
					out.putString(k, TextUtils.join(",", ai));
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
			
			// Copying back into the same instance lets callers holding this Bundle see the
			// flattened values.
			attrs.clear();
			attrs.putAll(out);
			out.clear();
		}
	}
}
