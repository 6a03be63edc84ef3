// Stand-in for com.google.android.gms.common.api.Api (Google Play services base, not served): a
// service API a GoogleApiClient is built with; its name is not kept.
package com.google.android.gms.common.api;

public final class Api<O> {

    public Api(String name) {
    }
}
