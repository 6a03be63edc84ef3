// Stand-in for com.appnexus.opensdk.ResultCode (AppNexus SDK, not served): why an ad request failed.
package com.appnexus.opensdk;

public enum ResultCode {
    INVALID_REQUEST,
    UNABLE_TO_FILL,
    MEDIATED_SDK_UNAVAILABLE,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
