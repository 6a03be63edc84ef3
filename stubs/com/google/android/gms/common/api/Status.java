// Stand-in for com.google.android.gms.common.api.Status (Google Play services base, not served):
// the status code of a finished call.
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public boolean isCanceled() {
        return mStatusCode == 16;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
