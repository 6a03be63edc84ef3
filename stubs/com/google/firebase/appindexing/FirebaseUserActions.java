// Stand-in for com.google.firebase.appindexing.FirebaseUserActions (Firebase App Indexing, not
// served). Started and ended actions are only logged and kept, in call order, as one line each
// ("start(ViewAction(name, url))"); nothing is indexed.
package com.google.firebase.appindexing;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseUserActions {

    private static final String TAG = "FirebaseUserActions";
    private static FirebaseUserActions sInstance;
    private final List<String> mCalls = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseUserActions();
        }
        return sInstance;
    }

    /**
     * Returns nothing, where the real call gives a Task to wait on.
     */
    public synchronized void start(Action action) {
        keep("start(" + action + ")");
    }

    public synchronized void end(Action action) {
        keep("end(" + action + ")");
    }

    private void keep(String call) {
        mCalls.add(call);
        Log.d(TAG, call);
    }

    /**
     * The calls made so far, oldest first, one line each.
     */
    public synchronized List<String> getCalls() {
        return Collections.unmodifiableList(new ArrayList<>(mCalls));
    }
}
