package com.gardenor.util.primitives;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Objects;

/**
 * Static utility methods for Objects.
 *
 */
public final class ObjectUtil {

    private ObjectUtil() {
        // Static utils only
    }

    /**
     * <p>Compares two objects for equality, where either one or both
     * objects may be null.</p>
     *
     * <pre>
     * ObjectUtil.equals(null, null)                  = true
     * ObjectUtil.equals(null, "")                    = false
     * ObjectUtil.equals("", null)                    = false
     * ObjectUtil.equals("", "")                      = true
     * ObjectUtil.equals(Boolean.TRUE, null)          = false
     * ObjectUtil.equals(Boolean.TRUE, "true")        = false
     * ObjectUtil.equals(Boolean.TRUE, Boolean.TRUE)  = true
     * ObjectUtil.equals(Boolean.TRUE, Boolean.FALSE) = false
     * </pre>
     * @see java.util.Objects#equals(Object, Object)
     * @param object1 the first object, may be null
     * @param object2 the second object, may be null
     * @return true if the values of both objects are the same
     */
    public static boolean equals(Object object1, Object object2) {
        // From KitKat on, this delegates to Objects.equals. Below that, the same null-safe logic
        // is inlined, because java.util.Objects is not available on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? equalsKK(object1, object2)
                : object1 == object2 || (object1 != null && object1.equals(object2));
    }

    /**
     * This method is kept separate so that Objects is only referenced on API 19 and above.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean equalsKK(Object object1, Object object2) {
        return Objects.equals(object1, object2);
    }

    /**
     * <p>Returns a hash code for a single object. Returns {@code 0} for {@code null}.</p>
     *
     * @see java.util.Objects#hashCode(Object)
     *
     * @param object the object to hash, may be null
     *
     * @return the hash code
     */
    public static int hashCode(Object object) {
        // Null hashes to 0, which matches Objects.hashCode.
        return object == null ? 0 : object.hashCode();
    }
}
