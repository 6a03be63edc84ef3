/*
 * Checked exception for a missing ad, with an optional cause for the underlying failure.
 */
package com.gardenor.core.ads.smart.exceptions;

public class EasyNoSmartAdAvailable extends Exception
{
    public EasyNoSmartAdAvailable()
    {
        super("No smart ad available");
    }

    public EasyNoSmartAdAvailable(Throwable throwable)
    {
        super("No smart ad available", throwable);
    }
}
