/*
 * Checked exception for missing arguments, with a default message or one the caller supplies.
 */
package com.gardenor.core.ads.exceptions;

public class EasyNoArgsException extends Exception {

    public EasyNoArgsException(){
        super("No available arguments");
    }

    public EasyNoArgsException(String pDetailMessage) {
        super(pDetailMessage);
    }
}
