// Stand-in for com.smartadserver.android.library.model.SASAdElement (Smart AdServer SDK, not
// served): the description of a loaded ad. The blank placeholder has no size, no click address
// and no display duration (-1: no automatic close).
package com.smartadserver.android.library.model;

public class SASAdElement {

    private boolean mOpenClickInApplication;

    public int getPortraitWidth() {
        return 0;
    }

    public int getPortraitHeight() {
        return 0;
    }

    public int getLandscapeWidth() {
        return 0;
    }

    public int getLandscapeHeight() {
        return 0;
    }

    public long getAdDuration() {
        return -1;
    }

    public String getClickUrl() {
        return null;
    }

    public String getClickPixelUrl() {
        return null;
    }

    public boolean isOpenClickInApplication() {
        return mOpenClickInApplication;
    }

    public void setOpenClickInApplication(boolean openClickInApplication) {
        mOpenClickInApplication = openClickInApplication;
    }

    /**
     * Always false here, so a click never closes the ad.
     */
    public boolean isCloseOnClick() {
        return false;
    }
}
