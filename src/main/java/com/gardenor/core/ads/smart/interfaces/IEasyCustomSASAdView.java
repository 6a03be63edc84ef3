package com.gardenor.core.ads.smart.interfaces;

/**
 * Interface implemented by the Easy Smart ad views whose clicks can be handled by an
 * {@link EasySASAdClickHandler}.
 */
public interface IEasyCustomSASAdView
{
    /**
     * Must be called by a click handler which overrides a link, before it opens it itself: it
     * does what the ad view would have done before opening (click pixel, opened state, collapse).
     */
    void beforeOpen();
}
