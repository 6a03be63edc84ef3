// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (Google Play services
// auth, not served): a sign-in outcome, with the account only when it succeeded.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {

    public static final int SIGN_IN_REQUIRED = 4;

    private final GoogleSignInAccount mSignInAccount;
    private final Status mStatus;

    public GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
        mSignInAccount = signInAccount;
        mStatus = status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mSignInAccount;
    }

    public boolean isSuccess() {
        return mStatus.isSuccess();
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
