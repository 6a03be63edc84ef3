package com.gardenor.util.primitives;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static utility methods for primitive types.
 */
public final class PrimitiveUtil {

    private PrimitiveUtil() {
        // Static utils only
    }

    /**
     * @param array the array to search, may be null
     * @param value the value to find
     * @return true if the array contains the value
     */
    public static boolean contains(int[] array, int value) {
        // A null array contains nothing.
        if (array != null) {
            for (int element : array) {
                if (element == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param values the values, may be null
     * @return a new modifiable list of the boxed values, empty if values is null
     */
    public static List<Integer> asList(int... values) {
        // Sized up front so adding the values never grows the list.
        List<Integer> list = new ArrayList<>(values == null ? 0 : values.length);
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * @param collection the values, without null
     * @return the values as an array, in the iteration order of the collection
     */
    public static int[] toIntArray(Collection<Integer> collection) {
        // A null collection throws NullPointerException here.
        int[] array = new int[collection.size()];
        int i = 0;
        for (Integer value : collection) {
            // A null element throws NullPointerException when unboxed.
            array[i++] = value;
        }
        return array;
    }

    /**
     * Same as {@link Integer#compare(int, int)}, which needs API 19.
     *
     * @return a negative number if lhs &lt; rhs, 0 if equal, a positive number if lhs &gt; rhs
     */
    public static int compare(int lhs, int rhs) {
        // Comparisons instead of lhs - rhs, which overflows: MIN_VALUE - 1 gives MAX_VALUE, a
        // wrong positive result.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
