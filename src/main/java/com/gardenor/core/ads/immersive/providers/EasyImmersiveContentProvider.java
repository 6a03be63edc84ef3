/*
 * Stores ad asset download records in a single SQLite table named download and exposes it through
 * a content provider whose authority is the app package name plus ".immersive.provider". onCreate
 * builds a shared UriMatcher and the database helper. Every query, insert, update and delete first
 * resolves the table through tableNameFromUri and does nothing (an empty cursor, null or 0) when
 * the URI does not match. applyBatch runs the whole batch in one SQLite transaction when its scan
 * finds no read and no change of table, and otherwise hands it to the base ContentProvider
 * implementation.
 */
package com.gardenor.core.ads.immersive.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;

public class EasyImmersiveContentProvider extends ContentProvider{

    private static Uri sDownloadUri;
    private static String sAuthority;

    /**
     * Built once and cached; for a package "com.example.app" the authority is
     * "com.example.app.immersive.provider". getType and getTableUri read sAuthority directly, so
     * they rely on onCreate having called this first.
     */
    public synchronized static String getAuthority(Context context) {
        if (sAuthority == null) {
            sAuthority = context.getPackageName() + ".immersive.provider";
        }
        return sAuthority;
    }

    public synchronized static Uri getDownloadUri(Context context) {
        if (sDownloadUri == null) {
            String authority = getAuthority(context);
            sDownloadUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(authority)
                    .appendPath("download").build();
        }
        return sDownloadUri;
    }

    /**
     * Static and shared, so it is built only once, by the first provider instance to run onCreate.
     */
    private static UriMatcher sUriMatcher;

    /**
     * Returned by query for unmatched URIs, so callers get a non-null cursor with no rows; every
     * column reads as null or 0.
     */
    private static Cursor EMPTY_CURSOR = new AbstractCursor() {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public String[] getColumnNames() {
            return new String[0];
        }

        @Override
        public String getString(int column) {
            return null;
        }

        @Override
        public short getShort(int column) {
            return 0;
        }

        @Override
        public int getInt(int column) {
            return 0;
        }

        @Override
        public long getLong(int column) {
            return 0;
        }

        @Override
        public float getFloat(int column) {
            return 0;
        }

        @Override
        public double getDouble(int column) {
            return 0;
        }

        @Override
        public boolean isNull(int column) {
            return true;
        }
    };

    @Override
    public boolean onCreate() {

        // Get authority
        String authority = getAuthority(getContext());

        // Create matcher if not yet instantiated
        synchronized (this) {
            // The null check keeps the first matcher, so a later onCreate does not register the
            // path a second time.
            if (sUriMatcher == null) {
                sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
                // Match code 1 is the only code that tableNameFromUri turns into a table name.
                sUriMatcher.addURI(authority, "download", 1);
            }
        }

        // Register DB helper
        mDbHelper = new EasyImmersiveDbHelper();
        return true;
    }

    private EasyImmersiveDbHelper mDbHelper;

    private String tableNameFromUri(@NonNull Uri uri) {
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
            case 1:
                tableName = "download";
                break;
        }
        return tableName;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = tableNameFromUri(uri);
        // The caller's sortOrder is not passed on: groupBy, having and orderBy all go to SQLite as
        // null.
        return tableName != null ? mDbHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null, null) : EMPTY_CURSOR;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type = null;
        String tableName = tableNameFromUri(uri);
        if (tableName != null) {
            // For example
            // "vnd.android.cursor.dir/vnd.com.example.app.immersive.provider.download"; unmatched
            // URIs give a null type.
            type = "vnd.android.cursor.dir/vnd." + sAuthority + "." + tableName;
        }
        return type;
    }
    /**
     * Builds the table URI with no row id, which insert returns in place of a row-specific URI.
     */
    private Uri getTableUri(String tableName) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority)
                .appendPath(tableName).build();
        return uri;
    }
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult result[];

        // Can we apply in transactional mode ?
        boolean canBeTransactional = true;
        String tableName = null;
        // Scans before applying anything: the first read operation stops the scan, the first
        // operation's table becomes the reference, and any later operation with a null or
        // different table clears the flag.
        for (ContentProviderOperation operation : operations) {
            if (!operation.isWriteOperation()) {
                canBeTransactional = false;
                break;
            } else {
                String cTableName = tableNameFromUri(operation.getUri());
                if (tableName == null) {
                    tableName = cTableName;
                } else {
                    if (cTableName == null || ! TextUtils.equals(tableName, cTableName)) {
                        canBeTransactional = false;
                        break;
                    }
                }
            }
        }
        if (canBeTransactional) {
            result = new ContentProviderResult[operations.size()];
            // Each operation.apply calls back into this provider's insert, update or delete, which
            // take the same helper's database, so their writes join this transaction.
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (int i = 0; i < operations.size(); i++) {
                    ContentProviderOperation operation = operations.get(i);
                    // Passing result and i lets an operation resolve back references to results
                    // already produced earlier in this batch.
                    result[i] = operation.apply(this, result, i);
                }
                // If any apply throws, this line is skipped, endTransaction rolls back every write
                // in the batch, and the exception reaches the caller.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            result = super.applyBatch(operations);
        }
        return result;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri result = null;
        String tableName = tableNameFromUri(uri);
        if (tableName != null) {
            // The row id from insert is discarded; because adId and url form the primary key, a
            // second insert with the same pair is rejected.
            mDbHelper.getWritableDatabase().insert(tableName, null, values);
            result = getTableUri(tableName);
        }
        return result;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowCount = 0;
        String tableName = tableNameFromUri(uri);
        if (tableName != null) {
            rowCount = mDbHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
        }
        return rowCount;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int rowCount = 0;
        String tableName = tableNameFromUri(uri);
        if (tableName != null) {
            rowCount = mDbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
        }
        return rowCount;
    }

    /**
     * Non-static inner class because its constructor needs the enclosing provider's getContext().
     */
    private class EasyImmersiveDbHelper extends SQLiteOpenHelper
    {
        private static final String NAME = "easy_immersive";
        private static final int VERSION = 4;

        private static final String DELETE_PREFIX = "DROP TABLE IF EXISTS ";

        private static final String CREATE_DL =
                "CREATE TABLE download"
                        + " ("
                        + "adId INTEGER NOT NULL,"
                        + "url TEXT NOT NULL,"
                        + "assetType INTEGER,"
                        + "width INTEGER,"
                        + "height INTEGER,"
                        + "status INTEGER,"
                        + "path TEXT,"
                        + "thumb_path TEXT,"
                        + "tries INTEGER,"
                        + "PRIMARY KEY (adId,url) "
                        + ")";

        public EasyImmersiveDbHelper() {
            super(getContext(), NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade does not migrate rows: the download table is dropped and recreated empty
            // by onCreate.
            db.execSQL(DELETE_PREFIX + "download");

            // ad table removed in version 4
            if (oldVersion <= 3) {
                db.execSQL(DELETE_PREFIX + "ad");
            }

            onCreate(db);
        }
    }

}
