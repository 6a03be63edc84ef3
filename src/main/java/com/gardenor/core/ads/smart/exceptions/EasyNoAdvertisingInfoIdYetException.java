/*
 * Checked exception for an ad request made while no advertising id is known yet, for example
 * before the id lookup task has finished.
 */
package com.gardenor.core.ads.smart.exceptions;

public class EasyNoAdvertisingInfoIdYetException extends Exception
{
    public EasyNoAdvertisingInfoIdYetException()
    {
        super("A smart request has been made but no UUID is findable." +
                "You might request before AdvertisingIdInfoGetterTask task is finished");
    }
}
