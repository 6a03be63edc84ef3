/*
 * Application error passing code 1 with a caller-supplied message.
 */
package com.lanrevio.pixelschallenge.model.error;

public class DataFileNotOpen extends AppError {

    public DataFileNotOpen(String message) {
        super(1, message);
    }
}
