// Stand-in for com.google.android.gms.common.api.OptionalPendingResult (Google Play services base,
// not served): a pending result that may already be known.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return mResult;
    }
}
