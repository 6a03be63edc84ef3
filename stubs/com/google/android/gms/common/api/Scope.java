// Stand-in for com.google.android.gms.common.api.Scope (Google Play services base, not served):
// an OAuth scope a GoogleApiClient asks for; its name is not kept.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
