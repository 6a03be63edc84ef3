// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services
// auth, not served): a signed-in account; this stand-in never signs anyone in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mEmail;

    public GoogleSignInAccount(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
