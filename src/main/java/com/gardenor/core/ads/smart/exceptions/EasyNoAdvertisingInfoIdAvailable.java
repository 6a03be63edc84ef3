/*
 * Checked exception for an advertising id lookup that returns no info or an empty id.
 */
package com.gardenor.core.ads.smart.exceptions;

public class EasyNoAdvertisingInfoIdAvailable extends Exception
{
    public EasyNoAdvertisingInfoIdAvailable()
    {
        super("AdvertisingIdInfo has been required but Android return empty value.");
    }
}
