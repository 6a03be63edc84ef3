// Stand-in for com.google.android.gms.common.api.Result (Google Play services base, not served):
// what a pending call finally answers.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
