// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services
// auth, not served): a signed-in account; this stand-in never signs anyone in, so none is made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    public String getEmail() {
        return null;
    }
}
