/*
 * Checked exception for ad arguments that lack the required page id or format id.
 */
package com.gardenor.core.ads.smart.exceptions;

public class EasyInsufficientDataException extends Exception
{

    public EasyInsufficientDataException()
    {
        super("EasySmartArgs object is not enough fulfil Required data are page id and format id");
    }
}
