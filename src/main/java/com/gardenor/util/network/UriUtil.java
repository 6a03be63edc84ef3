package com.gardenor.util.network;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Static utility methods for {@link Uri}s.
 */
public final class UriUtil {

    private static final String TAG = "UriUtil";

    private UriUtil() {
        // Static utils only
    }

    /**
     * @param context the context used to query the content provider
     * @param uri     a file or content uri
     * @return the path of the file behind the uri, or null if it has none
     */
    @Nullable
    public static String getFilePath(Context context, Uri uri) {
        // A null uri has no path.
        if (uri == null) {
            return null;
        }
        // A file uri carries its path directly, with no provider query.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Media providers expose the file path in their _data column.
            Cursor cursor = null;
            try {
                // Only the _data column is requested.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no such column; the path
                    // then stays null.
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Any failure of the provider is logged and the method returns null.
                Log.w(TAG, "Unable to get the file path of " + uri, e);
            } finally {
                // Closed in finally so the cursor is released even when the query or read throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Null for any other scheme, an empty cursor or a missing column.
        return path;
    }
}
