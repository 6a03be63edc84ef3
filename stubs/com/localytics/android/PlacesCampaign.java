// Stand-in for com.localytics.android.PlacesCampaign (the Localytics SDK, not served): a places
// (geofence) campaign handle; the stand-in Localytics never delivers one.
package com.localytics.android;

public class PlacesCampaign {
}
