/*
 * Application error passing code 2 and a fixed insert-failure message.
 */
package com.lanrevio.pixelschallenge.model.error;

public class InsertDataError extends AppError {

    public InsertDataError() {
        super(2, "Error when insert data.");
    }
}
