// Stand-in for com.localytics.android.InAppConfiguration (the Localytics SDK, not served): the
// display settings of an in-app message, passed through untouched.
package com.localytics.android;

public class InAppConfiguration {
}
