package com.lanrevio.pixelschallenge.callback;

import android.database.Cursor;
import android.net.Uri;

/**
 * Results of the queries run by a NotifyingAsyncQueryHandler, delivered on the thread that created it.
 */
public interface AsyncQueryListener {
    /**
     * token and cookie identify which started request this result answers.
     */
    void onQueryComplete(int token, Object cookie, Cursor cursor);

    void onInsertComplete(int token, Object cookie, Uri uri);

    void onUpdateComplete(int token, Object cookie, int result);

    void onDeleteComplete(int token, Object cookie, int result);
}
