// Stand-in for the recommendation SDK error (not served).
package com.fentario.OBSDK;

public class OutbrainException extends Exception {
    public OutbrainException(String message) {
        super(message);
    }
}
