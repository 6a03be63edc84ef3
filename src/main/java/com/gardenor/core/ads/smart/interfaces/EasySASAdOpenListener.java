package com.gardenor.core.ads.smart.interfaces;

/**
 * Interface to be implemented by classes which want to participate in the opening of an EasySASAdView
 */
public interface EasySASAdOpenListener
{
    /**
     * Callback when the ad view is opened after a click
     *
     * @param uri the uri of the click
     */
    void onOpened(String uri);


}
