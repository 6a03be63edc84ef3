package com.gardenor.util.primitives;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * Helper methods to access code using reflection.
 */
public final class ReflectionUtil {
    private final static String TAG = "ReflectionUtils";

    /**
     * The caches are plain ArrayMaps with no locking of their own. Every access goes through the
     * synchronized static methods, so that lock is what makes them usable from several threads.
     */
    private final static Map<String, Class<?>> CLASS_CACHE = new ArrayMap<>();
    private final static Map<SubClassInfo, Class<?>> SUBCLASS_CACHE = new ArrayMap<>();
    private final static Map<FieldInfo, Field> FIELD_CACHE = new ArrayMap<>();
    private final static Map<MethodInfo, Method> METHOD_CACHE = new ArrayMap<>();

    private ReflectionUtil() {
    }

    /**
     * Retrieves a {@link java.lang.reflect.Field} in a given {@link java.lang.Class}.
     * Caching {@link java.lang.reflect.Field} for better performance.
     *
     * @param _clazz     the {@link java.lang.Class} which should contain the {@link java.lang.reflect.Field}
     * @param _fieldName the name of the {@link java.lang.reflect.Field}
     * @return the retrieved {@link java.lang.reflect.Field} or null, if the field isn't in the {@link java.lang.Class}
     */
    public static synchronized Field getField(@NonNull Class<?> _clazz, @NonNull String _fieldName) {
        // The lookup key combines the class and the name, so fields with the same name in
        // different classes are cached separately.
        FieldInfo fieldInfo = new FieldInfo(_clazz, _fieldName);
        Field field = FIELD_CACHE.get(fieldInfo);
        if (field == null) {
            try {
                // getDeclaredField finds only fields declared on this exact class and not
                // inherited ones. setAccessible lets private fields be read.
                field = _clazz.getDeclaredField(_fieldName);
                field.setAccessible(true);
                // Only successful lookups are cached. A missing field is looked up again and
                // logged again on every call.
                FIELD_CACHE.put(fieldInfo, field);
            } catch (NoSuchFieldException e) {
                Log.w(TAG, new ReflectionException(e));
            }
        }
        return field;
    }

    /**
     * Retrieves a {@link java.lang.Class} from the package.
     * Caching {@link java.lang.Class} for better performance.
     *
     * @param _className the class name
     * @return the retrieved {@link java.lang.Class} or null, if the class hasn't been found
     */
    public static synchronized <T> Class<T> getClass(@NonNull String _className) {
        // Only found classes are cached, so a missing name repeats the Class.forName attempt on
        // each call.
        Class clazz = CLASS_CACHE.get(_className);
        if (clazz == null) {
            try {
                clazz = Class.forName(_className);
                CLASS_CACHE.put(_className, clazz);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, new ReflectionException(e));
            }
        }
        return clazz;
    }

    /**
     * Retrieves a {@link java.lang.reflect.Method} in a given {@link java.lang.Class}.
     * Caching {@link java.lang.reflect.Method} for better performance.
     *
     * @param _clazz                  the {@link java.lang.Class} which should contain the {@link java.lang.reflect.Method}
     * @param _methodName             the name of the {@link java.lang.reflect.Method}
     * @param _methodParameterClasses array of parameter classes. this can be null if the method doesn't have parameters
     * @return the retrieved {@link java.lang.reflect.Method} or null, if the method isn't in the {@link java.lang.Class}
     */
    public static synchronized Method getMethod(@NonNull Class<?> _clazz, @NonNull String _methodName,
                                                Class<?>... _methodParameterClasses) {
        // The parameter array is part of the cache key and is compared by content, so overloads
        // with the same name are cached separately.
        MethodInfo methodInfo = new MethodInfo(_clazz, _methodName, _methodParameterClasses);
        Method method = METHOD_CACHE.get(methodInfo);
        if (method == null) {
            try {
                // Only methods declared on this exact class are found. Unlike getField, the method
                // is not made accessible here.
                method = _clazz.getDeclaredMethod(_methodName, _methodParameterClasses);
                METHOD_CACHE.put(methodInfo, method);
            } catch (NoSuchMethodException e) {
                Log.w(TAG, new ReflectionException(e));
            }
        }
        return method;
    }

    /**
     * Retrieves a subclass by simple name from given class.
     * Caching subClasses for better performance.
     *
     * @param _clazz the {@link java.lang.Class} which should contain the subclass
     * @param _subClassSimpleName simple name of the sub class
     * @return the {@link java.lang.Class} or null if not found
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Class<T> getSubclass(@NonNull Class<?> _clazz, @NonNull String _subClassSimpleName) {
        SubClassInfo subClassInfo = new SubClassInfo(_clazz, _subClassSimpleName);
        Class<T> sub = (Class<T>) SUBCLASS_CACHE.get(subClassInfo);
        if (sub == null) {
            // If several nested classes share the simple name, the last match wins.
            for (Class<?> subClass : _clazz.getDeclaredClasses()) {
                if (_subClassSimpleName.equals(subClass.getSimpleName())) {
                    sub = (Class<T>) subClass;
                }
            }
            // The result is cached even when it is null, but a null entry is indistinguishable
            // from a cache miss, so a missing subclass is searched for again each time.
            SUBCLASS_CACHE.put(subClassInfo, sub);
        }
        return sub;
    }

    /**
     * This is the cache key for FIELD_CACHE. equals and hashCode cover both the class and the
     * field name.
     */
    private static class FieldInfo {
        private Class<?> clazz;
        private String fieldName;

        public FieldInfo(@NonNull Class<?> _clazz, @NonNull String _fieldName) {
            this.clazz = _clazz;
            this.fieldName = _fieldName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            FieldInfo fieldInfo = (FieldInfo) o;

            return clazz.equals(fieldInfo.clazz) && fieldName.equals(fieldInfo.fieldName);
        }

        @Override
        public int hashCode() {
            int result = clazz.hashCode();
            result = 31 * result + fieldName.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "FieldInfo{" +
                    "clazz=" + clazz +
                    ", fieldName='" + fieldName + '\'' +
                    '}';
        }
    }

    /**
     * This is the cache key for METHOD_CACHE. Arrays.equals and Arrays.hashCode accept a null
     * parameter array, so null and an empty array are different keys.
     */
    private static class MethodInfo {
        private Class<?> clazz;
        private String methodName;
        private Class<?>[] methodParameters;

        public MethodInfo(@NonNull Class<?> _clazz, @NonNull String _methodName, Class<?>[] _methodParameters) {
            clazz = _clazz;
            methodName = _methodName;
            methodParameters = _methodParameters;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            MethodInfo that = (MethodInfo) o;

            return clazz.equals(that.clazz) &&
                    methodName.equals(that.methodName) &&
                    Arrays.equals(methodParameters, that.methodParameters);
        }

        @Override
        public int hashCode() {
            int result = clazz.hashCode();
            result = 31 * result + methodName.hashCode();
            result = 31 * result + Arrays.hashCode(methodParameters);
            return result;
        }

        @Override
        public String toString() {
            return "MethodInfo{" +
                    "clazz=" + clazz +
                    ", methodName='" + methodName + '\'' +
                    ", methodParameters=" + Arrays.toString(methodParameters) +
                    '}';
        }
    }

    /**
     * This is the cache key for SUBCLASS_CACHE, made from the outer class and the simple name. It
     * has no toString, unlike the other keys.
     */
    private static class SubClassInfo {
        private Class<?> clazz;
        private String subClassSimpleName;

        public SubClassInfo(@NonNull Class<?> clazz, @NonNull String subClassSimpleName) {
            this.clazz = clazz;
            this.subClassSimpleName = subClassSimpleName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            SubClassInfo that = (SubClassInfo) o;

            return clazz.equals(that.clazz) && subClassSimpleName.equals(that.subClassSimpleName);
        }

        @Override
        public int hashCode() {
            int result = clazz.hashCode();
            result = 31 * result + subClassSimpleName.hashCode();
            return result;
        }
    }
}
