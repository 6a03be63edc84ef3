/*
 * Checked exception for loading an interstitial without a parent view.
 */
package com.gardenor.core.ads.smart.exceptions;

public class EasyNoAttachViewException extends Exception
{
    public EasyNoAttachViewException()
    {
        super("Interstitial cannot be loaded without parentView");
    }
}
