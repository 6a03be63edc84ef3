// Stand-in for com.google.android.gms.common.api.Api (Google Play services base, not served): the
// name of a service API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String mName;

    public Api(String name) {
        mName = name;
    }
}
