/*
 * Each completion callback from AsyncQueryHandler runs on the handler's thread, looks up the
 * listener and forwards the token and cookie unchanged, so the listener can tell its concurrent
 * requests apart.
 */
package com.lanrevio.pixelschallenge.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lanrevio.pixelschallenge.callback.AsyncQueryListener;

import java.lang.ref.WeakReference;

/**
 * AsyncQueryHandler that gives its results to an AsyncQueryListener. The listener is held weakly,
 * so a query still running does not keep a closed screen alive; a cursor with no listener left is
 * closed.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

    /**
     * Once the listener has been garbage collected, every later result is dropped.
     */
    private final WeakReference<AsyncQueryListener> mListenerWeakRef;

    public NotifyingAsyncQueryHandler(ContentResolver contentResolver, AsyncQueryListener listener) {
        super(contentResolver);
        mListenerWeakRef = new WeakReference<>(listener);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Read once into a local so the reference cannot be cleared between the null check and the
        // call.
        AsyncQueryListener listener = mListenerWeakRef.get();
        if (listener != null) {
            listener.onQueryComplete(token, cookie, cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        AsyncQueryListener listener = mListenerWeakRef.get();
        if (listener != null) {
            listener.onInsertComplete(token, cookie, uri);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        AsyncQueryListener listener = mListenerWeakRef.get();
        if (listener != null) {
            listener.onUpdateComplete(token, cookie, result);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        AsyncQueryListener listener = mListenerWeakRef.get();
        if (listener != null) {
            listener.onDeleteComplete(token, cookie, result);
        }
    }
}
