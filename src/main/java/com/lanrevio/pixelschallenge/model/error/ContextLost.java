/*
 * Application error passing code 4 and a fixed lost-Context message.
 */
package com.lanrevio.pixelschallenge.model.error;

public class ContextLost extends AppError {

    public ContextLost() {
        super(4, "Context is lost.");
    }
}
