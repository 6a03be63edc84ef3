// Stand-in for com.localytics.android.InAppCampaign (the Localytics SDK, not served): an in-app
// campaign that only carries the name it was given. The stand-in Localytics never delivers one.
package com.localytics.android;

public class InAppCampaign {

    private final String mName;

    public InAppCampaign(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
