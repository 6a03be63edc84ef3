package com.gardenor.util.collection;

import com.gardenor.util.primitives.ObjectUtil;

import java.util.Collection;

/**
 * Static utility methods for collections and arrays.
 */
public final class IterUtil {

    private IterUtil() {
        // Static utils only
    }

    /**
     * @param collection the collection to test, may be null
     * @return true if the collection is null or has no element
     */
    public static boolean isEmpty(Collection<?> collection) {
        // Null and empty are treated alike, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    /**
     * @param array the array to search, may be null
     * @param value the value to find, may be null
     * @return the index of the first element equal to value, or -1 if there is none
     */
    public static <T> int indexOf(T[] array, T value) {
        // A null array behaves like an empty one: -1, and contains returns false.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // The first match wins: in {a, b, a}, indexOf a is 0.
                if (ObjectUtil.equals(array[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @param array the array to search, may be null
     * @param value the value to find, may be null
     * @return true if an element of the array equals value
     */
    public static <T> boolean contains(T[] array, T value) {
        return indexOf(array, value) >= 0;
    }
}
