/*
 * Application error passing code 5 and a fixed no-locale message.
 */
package com.lanrevio.pixelschallenge.model.error;

public class NoLocaleSelected extends AppError {
    public NoLocaleSelected() {
        super(5, "No locale selected.");
    }
}
