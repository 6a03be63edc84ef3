package com.gardenor.util.parcel;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.util.Set;

/**
 * Various static Bundle utilities.
 *
 */
public final class BundleUtil {
    /**
     * A sparse array is stored under two derived keys, key + "__keys" and key + "__values", so a
     * key of "items" uses "items__keys" and "items__values". Other entries in the same bundle must
     * not use these names.
     */
    private static final String KEYS_SUFFIX = "__keys";
    private static final String VALUES_SUFFIX = "__values";

    private BundleUtil() {
        // Static utils only
    }

    /**
     * Utility to deep save those Objects which implement {@link android.os.Parcelable} in {@link android.util.SparseArray}.
     *
     * @param bundle the bundle into which a SparseArray will be written
     * @param key    the key to write with SparseArray into the bundle
     * @param value  the array to write
     * @see {@link #getSparseArray(android.os.Bundle, String)}
     */
    @Deprecated
    public static void putSparseArray(Bundle bundle, String key,
            SparseArray<? extends Parcelable> value) {
        // A null bundle, key or array writes nothing, and any earlier pair under this key is left
        // in place. An empty array still writes two arrays of length 0.
        if (bundle != null && key != null && value != null) {
            int len = value.size();
            int[] keysArray = new int[len];
            Parcelable[] valuesArray = new Parcelable[len];
            // Keys and values are copied in index order, so keysArray[i] and valuesArray[i] always
            // belong to the same entry. The readers depend on this pairing.
            for (int i = 0; i < len; i++) {
                keysArray[i] = value.keyAt(i);
                valuesArray[i] = value.valueAt(i);
            }

            // The keys array is always an int array. Only the values array changes type between
            // the overloads, which is why each getter must match the put that was used.
            bundle.putIntArray(key + KEYS_SUFFIX, keysArray);
            bundle.putParcelableArray(key + VALUES_SUFFIX, valuesArray);
        }
    }

    /**
     * Utility to save a {@link android.util.SparseBooleanArray} into a {@link android.os.Bundle}.
     *
     * @param bundle the bundle into which a SparseBooleanArray will be written
     * @param key    the key to write with SparseBooleanArray into the bundle
     * @param value  the array to write
     * @see {@link #getSparseBooleanArray(android.os.Bundle, String)}
     */
    public static void putSparseArray(Bundle bundle, String key,
            SparseBooleanArray value) {
        // Same layout as the Parcelable overload, but the values are stored as a boolean array
        // under the "__values" key.
        if (bundle != null && key != null && value != null) {
            int len = value.size();
            int[] keysArray = new int[len];
            boolean[] valuesArray = new boolean[len];
            for (int i = 0; i < len; i++) {
                keysArray[i] = value.keyAt(i);
                valuesArray[i] = value.valueAt(i);
            }

            bundle.putIntArray(key + KEYS_SUFFIX, keysArray);
            bundle.putBooleanArray(key + VALUES_SUFFIX, valuesArray);
        }
    }

    /**
     * Utility to save a {@link android.util.SparseIntArray} into a {@link android.os.Bundle}.
     *
     * @param bundle the bundle into which a SparseIntArray will be written
     * @param key    the key to write with SparseIntArray into the bundle
     * @param value  the array to write
     * @see {@link #getSparseIntArray(android.os.Bundle, String)}
     */
    public static void putSparseArray(Bundle bundle, String key,
            SparseIntArray value) {
        // Both halves are stored as int arrays here, so a pair written by this overload also reads
        // back through getSparseIntArray only.
        if (bundle != null && key != null && value != null) {
            int len = value.size();
            int[] keysArray = new int[len];
            int[] valuesArray = new int[len];
            for (int i = 0; i < len; i++) {
                keysArray[i] = value.keyAt(i);
                valuesArray[i] = value.valueAt(i);
            }

            bundle.putIntArray(key + KEYS_SUFFIX, keysArray);
            bundle.putIntArray(key + VALUES_SUFFIX, valuesArray);
        }
    }

    /**
     * Utility to save a {@link android.util.SparseLongArray} into a {@link android.os.Bundle}.
     *
     * @param bundle the bundle into which a SparseLongArray will be written
     * @param key    the key to write with SparseLongArray into the bundle
     * @param value  the array to write
     * @see {@link #getSparseLongArray(android.os.Bundle, String)}
     */
    @TargetApi(18)
    public static void putSparseArray(Bundle bundle, String key,
            SparseLongArray value) {
        // SparseLongArray needs API 18, so this overload must not be called on older devices.
        if (bundle != null && key != null && value != null) {
            int len = value.size();
            int[] keysArray = new int[len];
            long[] valuesArray = new long[len];
            for (int i = 0; i < len; i++) {
                keysArray[i] = value.keyAt(i);
                valuesArray[i] = value.valueAt(i);
            }

            bundle.putIntArray(key + KEYS_SUFFIX, keysArray);
            bundle.putLongArray(key + VALUES_SUFFIX, valuesArray);
        }
    }

    /**
     * Utility to get back those Objects which implement {@link android.os.Parcelable} from {@link android.util.SparseArray} in {@link android.os.Bundle}.
     *
     * @param bundle the bundle from which {@link android.os.Parcelable} {@link android.util.SparseArray} will be read
     * @param key    the key to read {@link android.util.SparseArray} from the bundle
     * @return Object which implements {@link android.os.Parcelable} into a {@link android.util.SparseArray}, or null if not found.
     * @link #putSparseArray(android.os.Bundle, String, android.util.SparseArray)
     */
    @Deprecated
    public static <T extends Parcelable> SparseArray<T> getSparseArray(Bundle bundle, String key) {
        // The result stays null whenever either half is missing or the key or bundle is null, so
        // callers must handle null rather than an empty array.
        SparseArray<T> array = null;
        if (bundle != null && key != null) {
            int[] keysArray = bundle.getIntArray(key + KEYS_SUFFIX);
            Parcelable[] valuesArray = bundle.getParcelableArray(key + VALUES_SUFFIX);

            // A length mismatch between the two halves yields null rather than a partial array, so
            // a pair whose halves were written by different calls is rejected as a whole.
            if (keysArray != null && valuesArray != null && keysArray.length == valuesArray.length) {
                int len = keysArray.length;
                array = new SparseArray<>(len);
                for (int i = 0; i < len; i++) {
                    // The cast to T is unchecked. A wrong element type does not fail here and only
                    // shows up when the caller reads the value.
                    array.put(keysArray[i], (T) valuesArray[i]);
                }
            }
        }
        return array;
    }

    /**
     * Utility to get back a {@link android.util.SparseBooleanArray} from a {@link android.os.Bundle}.
     *
     * @param bundle the bundle from which the {@link android.util.SparseBooleanArray} will be read
     * @param key    the key to read the {@link android.util.SparseBooleanArray} from the bundle
     * @return the {@link android.util.SparseBooleanArray}, or null if not found.
     * @link #putSparseArray(android.os.Bundle, String, android.util.SparseBooleanArray)
     */
    public static SparseBooleanArray getSparseBooleanArray(Bundle bundle, String key) {
        SparseBooleanArray array = null;
        if (bundle != null && key != null) {
            int[] keysArray = bundle.getIntArray(key + KEYS_SUFFIX);
            boolean[] valuesArray = bundle.getBooleanArray(key + VALUES_SUFFIX);

            // As in the Parcelable getter, a missing half or a length mismatch returns null.
            if (keysArray != null && valuesArray != null && keysArray.length == valuesArray.length) {
                int len = keysArray.length;
                array = new SparseBooleanArray(len);
                for (int i = 0; i < len; i++) {
                    array.put(keysArray[i], valuesArray[i]);
                }
            }
        }
        return array;
    }

    /**
     * Utility to get back a {@link android.util.SparseIntArray} from a {@link android.os.Bundle}.
     *
     * @param bundle the bundle from which the {@link android.util.SparseIntArray} will be read
     * @param key    the key to read the {@link android.util.SparseIntArray} from the bundle
     * @return the {@link android.util.SparseIntArray}, or null if not found.
     * @link #putSparseArray(android.os.Bundle, String, android.util.SparseIntArray)
     */
    public static SparseIntArray getSparseIntArray(Bundle bundle, String key) {
        SparseIntArray array = null;
        if (bundle != null && key != null) {
            int[] keysArray = bundle.getIntArray(key + KEYS_SUFFIX);
            int[] valuesArray = bundle.getIntArray(key + VALUES_SUFFIX);

            // A values array written by another overload under the same key reads back as null
            // here rather than being converted.
            if (keysArray != null && valuesArray != null && keysArray.length == valuesArray.length) {
                int len = keysArray.length;
                array = new SparseIntArray(len);
                for (int i = 0; i < len; i++) {
                    array.put(keysArray[i], valuesArray[i]);
                }
            }
        }
        return array;
    }

    /**
     * Utility to get back a {@link android.util.SparseLongArray} from a {@link android.os.Bundle}.
     *
     * @param bundle the bundle from which the {@link android.util.SparseLongArray} will be read
     * @param key    the key to read the {@link android.util.SparseLongArray} from the bundle
     * @return the {@link android.util.SparseLongArray}, or null if not found.
     * @link #putSparseArray(android.os.Bundle, String, android.util.SparseLongArray)
     */
    @TargetApi(18)
    public static SparseLongArray getSparseLongArray(Bundle bundle, String key) {
        SparseLongArray array = null;
        // Requires API 18 like the matching put. A null bundle or key returns null.
        if (bundle != null && key != null) {
            int[] keysArray = bundle.getIntArray(key + KEYS_SUFFIX);
            long[] valuesArray = bundle.getLongArray(key + VALUES_SUFFIX);

            if (keysArray != null && valuesArray != null && keysArray.length == valuesArray.length) {
                int len = keysArray.length;
                array = new SparseLongArray(len);
                for (int i = 0; i < len; i++) {
                    array.put(keysArray[i], valuesArray[i]);
                }
            }
        }
        return array;
    }

    /**
     * Utility logging the content of a {@link android.os.Bundle}.
     *
     * @param bundle the bundle for which content will be printed
     */
    public static void printInLogcat(@NonNull Bundle bundle) {
        printInLogcat(bundle, "Bundle print");
    }

    /**
     * Utility logging the content of a {@link android.os.Bundle}.
     *
     * @param bundle the bundle for which content will be printed
     * @param logKey logcat key which will be used while printing Bundle content
     */
    public static void printInLogcat(@NonNull Bundle bundle, @NonNull String logKey) {
        // Each value is logged through its toString, one line per key at debug level. An empty
        // bundle logs nothing.
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Log.d(logKey, key + " : " + bundle.get(key));
        }
    }
}
