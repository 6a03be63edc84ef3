// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not served): no
// push registration exists here, so there is no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return null;
    }
}
