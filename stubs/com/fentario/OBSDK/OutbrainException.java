package com.fentario.OBSDK;

/**
 * Stand-in for the recommendation SDK error (not served).
 */
public class OutbrainException extends Exception {
    public OutbrainException(String message) {
        super(message);
    }
}
