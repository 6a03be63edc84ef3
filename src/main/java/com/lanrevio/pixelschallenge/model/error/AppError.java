package com.lanrevio.pixelschallenge.model.error;

/**
 * An error of the app with its code and message, given to the listeners of a failed task.
 */
public class AppError {

    private final int mCode;
    private final String mMessage;

    /**
     * Code and message are fixed once the error is built.
     */
    public AppError(int code, String message) {
        mCode = code;
        mMessage = message;
    }
}
