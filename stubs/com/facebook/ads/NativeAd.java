// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network, not served): the app only
// declares a field of this type.
package com.facebook.ads;

public class NativeAd {
}
