// Stand-in for com.localytics.android.PushCampaign (the Localytics SDK, not served): a push
// campaign handle; the stand-in Localytics never delivers one.
package com.localytics.android;

public class PushCampaign {
}
