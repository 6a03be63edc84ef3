package com.gardenor.util.primitives;

/**
 * Wraps a failed reflective lookup of {@link ReflectionUtil}.
 */
public class ReflectionException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it; the cause is kept.
     */
    public ReflectionException(Exception cause) {
        super(cause);
    }
}
