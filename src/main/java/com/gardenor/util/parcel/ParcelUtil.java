package com.gardenor.util.parcel;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

/**
 * Various static {@link android.os.Parcel} utilities.
 *
 */
public final class ParcelUtil {
    private ParcelUtil() {
        // Static utils only
    }

    /**
     * Write SparseArray of {@link android.os.Parcelable} elements into a {@link android.os.Parcel}.
     * <p/>
     * This Method allows you to write in a {@link android.os.Parcel} elements from a {@link android.util.SparseArray}.
     *
     * @param dest   The {@link android.os.Parcel} in which the object should be written, can be null
     * @param flags  Additional flags about how the object should be written.
     * @param sparse The {@link android.util.SparseArray} of {@link android.os.Parcelable} to write into the {@link android.os.Parcel},
     *               can be null.
     * @see {@link #readSparseArray(android.os.Parcel, ClassLoader)}
     */
    @Deprecated
    public static void writeSparseArray(Parcel dest, int flags, SparseArray<? extends Parcelable> sparse) {
        // A null Parcel writes nothing at all, not even the marker int, so the matching read must
        // also be skipped, or it will read from the wrong position.
        if (dest != null) {
            // The leading int is a presence marker: 0 for a null array, 1 for a present one. The
            // readers treat any value other than 1 as null.
            if (sparse == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                int len = sparse.size();
                int[] keysArray = new int[len];
                Parcelable[] valuesArray = new Parcelable[len];
                for (int i = 0; i < len; i++) {
                    keysArray[i] = sparse.keyAt(i);
                    valuesArray[i] = sparse.valueAt(i);
                }

                // The keys go first, then the values. The readers consume them in this same order,
                // so the two calls must not be reordered.
                dest.writeIntArray(keysArray);
                // The flags are passed to each Parcelable element as it is written.
                dest.writeParcelableArray(valuesArray, flags);
            }
        }
    }

    /**
     * Write a {@link android.util.SparseBooleanArray} into a {@link android.os.Parcel}.
     *
     * @param dest The {@link android.os.Parcel} in which the object should be written, can be null
     * @param src  The {@link android.util.SparseBooleanArray} to write into the {@link android.os.Parcel},
     *             can be null.
     * @see {@link #readSparseBooleanArray(Parcel)}
     */
    @Deprecated
    public static void writeSparseArray(Parcel dest, SparseBooleanArray src) {
        if (dest != null) {
            if (src == null) {
                dest.writeInt(0);
            } else {
                // Layout after the marker is the int keys array, then the boolean values array.
                dest.writeInt(1);
                int len = src.size();
                int[] keysArray = new int[len];
                boolean[] valuesArray = new boolean[len];
                for (int i = 0; i < len; i++) {
                    keysArray[i] = src.keyAt(i);
                    valuesArray[i] = src.valueAt(i);
                }

                dest.writeIntArray(keysArray);
                dest.writeBooleanArray(valuesArray);
            }
        }
    }

    /**
     * Write a {@link android.util.SparseIntArray} into a {@link android.os.Parcel}.
     *
     * @param dest The {@link android.os.Parcel} in which the object should be written, can be null
     * @param src  The {@link android.util.SparseIntArray} to write into the {@link android.os.Parcel},
     *             can be null.
     * @see {@link #readSparseIntArray(Parcel)}
     */
    public static void writeSparseArray(Parcel dest, SparseIntArray src) {
        // Layout is marker, keys int array, values int array. It must be read only by
        // readSparseIntArray.
        if (dest != null) {
            if (src == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                int len = src.size();
                int[] keysArray = new int[len];
                int[] valuesArray = new int[len];
                for (int i = 0; i < len; i++) {
                    keysArray[i] = src.keyAt(i);
                    valuesArray[i] = src.valueAt(i);
                }

                dest.writeIntArray(keysArray);
                dest.writeIntArray(valuesArray);
            }
        }
    }

    /**
     * Write a {@link android.util.SparseLongArray} into a {@link android.os.Parcel}.
     *
     * @param dest The {@link android.os.Parcel} in which the object should be written, can be null
     * @param src  The {@link android.util.SparseLongArray} to write into the {@link android.os.Parcel},
     *             can be null.
     * @see {@link #readSparseLongArray(Parcel)}
     */
    @TargetApi(18)
    public static void writeSparseArray(Parcel dest, SparseLongArray src) {
        // Requires API 18. Layout is marker, keys int array, values long array.
        if (dest != null) {
            if (src == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                int len = src.size();
                int[] keysArray = new int[len];
                long[] valuesArray = new long[len];
                for (int i = 0; i < len; i++) {
                    keysArray[i] = src.keyAt(i);
                    valuesArray[i] = src.valueAt(i);
                }

                dest.writeIntArray(keysArray);
                dest.writeLongArray(valuesArray);
            }
        }
    }

    /**
     * Use this Method to read a random length Array of {@link android.os.Parcelable} back from {@link android.os.Parcel}.
     * <p/>
     * Please note that the {@link android.util.SparseArray} structure is written with specific Method/Algo, don't try to
     * mix the Methods, READ YOUR LAYOUT!!!!
     *
     * @param source      The {@link android.os.Parcel} to read the array from.
     * @param classLoader The ClassLoader used to instantiate the {@link android.os.Parcelable} elements from.
     * @return An Array of length 0 to the size of the source content into the {@link android.util.SparseArray} or null.
     * @see {@link #writeSparseArray(android.os.Parcel, int, android.util.SparseArray)}
     */
    @Deprecated
    public static <T extends Parcelable> SparseArray<T> readSparseArray(Parcel source, ClassLoader classLoader) {
        SparseArray<T> sparse = null;
        if (source != null) {
            // This reads the marker written by the matching writer. Reading a position written by
            // anything else will misparse the rest of the Parcel.
            int condition = source.readInt();
            if (condition == 1) {
                // Unlike the Bundle getters, there is no check that the two arrays have the same
                // length. Mismatched data will throw while copying instead of returning null.
                int[] keysArray = source.createIntArray();
                // The class loader is used to create the Parcelable elements, so it must be able
                // to see their classes.
                Parcelable[] valuesArray = source.readParcelableArray(classLoader);
                int len = keysArray.length;
                sparse = new SparseArray<>(len);
                for (int i = 0; i < len; i++) {
                    sparse.put(keysArray[i], (T) valuesArray[i]);
                }
            } else {
                sparse = null;
            }
        }
        return sparse;
    }

    /**
     * Use this Method to read a {@link android.util.SparseBooleanArray} back from {@link android.os.Parcel}.
     * <p/>
     * Please note that the {@link android.util.SparseBooleanArray} structure is written with specific Method/Algo, don't try to
     * mix the Methods, READ YOUR LAYOUT!!!!
     *
     * @param source The {@link android.os.Parcel} to read the array from.
     * @return An Array of length 0 to the size of the source content into the {@link android.util.SparseBooleanArray} or null.
     * @see {@link #writeSparseArray(android.os.Parcel, android.util.SparseBooleanArray)}
     */
    @Deprecated
    public static SparseBooleanArray readSparseBooleanArray(Parcel source) {
        SparseBooleanArray sparse = null;
        if (source != null) {
            // Any marker other than 1, including 0, yields null without reading further.
            int condition = source.readInt();
            if (condition == 1) {
                int[] keysArray = source.createIntArray();
                boolean[] valuesArray = source.createBooleanArray();
                int len = keysArray.length;
                sparse = new SparseBooleanArray(len);
                for (int i = 0; i < len; i++) {
                    sparse.put(keysArray[i], valuesArray[i]);
                }
            } else {
                sparse = null;
            }
        }
        return sparse;
    }

    /**
     * Use this Method to read a {@link android.util.SparseIntArray} back from {@link android.os.Parcel}.
     * <p/>
     * Please note that the {@link android.util.SparseIntArray} structure is written with specific Method/Algo, don't try to
     * mix the Methods, READ YOUR LAYOUT!!!!
     *
     * @param source The {@link android.os.Parcel} to read the array from.
     * @return An Array of length 0 to the size of the source content into the {@link android.util.SparseIntArray} or null.
     * @see {@link #writeSparseArray(android.os.Parcel, android.util.SparseIntArray)}
     */
    public static SparseIntArray readSparseIntArray(Parcel source) {
        SparseIntArray sparse = null;
        if (source != null) {
            int condition = source.readInt();
            if (condition == 1) {
                int[] keysArray = source.createIntArray();
                // The keys are read before the values, matching the write order.
                int[] valuesArray = source.createIntArray();
                int len = keysArray.length;
                sparse = new SparseIntArray(len);
                for (int i = 0; i < len; i++) {
                    sparse.put(keysArray[i], valuesArray[i]);
                }
            } else {
                sparse = null;
            }
        }
        return sparse;
    }

    /**
     * Use this Method to read a {@link android.util.SparseLongArray} back from {@link android.os.Parcel}.
     * <p/>
     * Please note that the {@link android.util.SparseLongArray} structure is written with specific Method/Algo, don't try to
     * mix the Methods, READ YOUR LAYOUT!!!!
     *
     * @param source The {@link android.os.Parcel} to read the array from.
     * @return An Array of length 0 to the size of the source content into the {@link android.util.SparseLongArray} or null.
     * @see {@link #writeSparseArray(android.os.Parcel, android.util.SparseLongArray)}
     */
    @TargetApi(18)
    public static SparseLongArray readSparseLongArray(Parcel source) {
        SparseLongArray sparse = null;
        if (source != null) {
            int condition = source.readInt();
            if (condition == 1) {
                int[] keysArray = source.createIntArray();
                // Requires API 18, like the matching writer.
                long[] valuesArray = source.createLongArray();
                int len = keysArray.length;
                sparse = new SparseLongArray(len);
                for (int i = 0; i < len; i++) {
                    sparse.put(keysArray[i], valuesArray[i]);
                }
            } else {
                sparse = null;
            }
        }
        return sparse;
    }
}
