/*
 * Exposes the game's SQLite tables through a content provider. A static UriMatcher maps each path
 * under one authority to an int code. query, insert, update, delete and bulkInsert switch on that
 * code to pick a table, and throw UnsupportedOperationException for codes they do not handle.
 * Every request opens the database through the DBHelper that onCreate creates. Bulk game data
 * arrives as mixed rows tagged with a type key: insertGameData routes each row to a per-table
 * insert, which copies only that table's columns and replaces any row with the same id.
 */
package com.lanrevio.pixelschallenge.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.lanrevio.pixelschallenge.database.model.AnswerDB;
import com.lanrevio.pixelschallenge.database.model.AnswerProgressionDB;
import com.lanrevio.pixelschallenge.database.model.ImageDB;
import com.lanrevio.pixelschallenge.database.model.LocaleDB;

public class KMProvider extends ContentProvider {

    /**
     * Match codes returned by sUriMatcher. The hundreds group the codes by table, and each request
     * method handles only its own subset of them.
     */
    private static final int ALL = 1;
    private static final int LOCALES = 100;
    private static final int IMAGES = 200;
    private static final int ANSWERS = 300;
    private static final int LAST_ANSWER_PLAYED = 301;
    private static final int ANSWER_PROGRESSION = 400;
    private static final int ANSWER_ANSWER_PROGRESSION = 500;

    private static final int ANSWER_PROGRESSION_JOIN = 600;

    /**
     * Built once when the class loads. Every path is a single fixed segment, so a URI with an id
     * or any extra segment appended gets NO_MATCH and falls to each method's default branch.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    private DBHelper mOpenHelper;

    private static UriMatcher buildUriMatcher() {

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.lanrevio.pixelschallenge.app";

        matcher.addURI(authority, "all", ALL);

        matcher.addURI(authority, "locales", LOCALES);
        matcher.addURI(authority, "images", IMAGES);
        matcher.addURI(authority, "answers", ANSWERS);
        matcher.addURI(authority, "last_answer_played", LAST_ANSWER_PLAYED);

        matcher.addURI(authority, "answers_progression", ANSWER_PROGRESSION);

        matcher.addURI(authority, "answers_answers_progression", ANSWER_ANSWER_PROGRESSION);

        matcher.addURI(authority, "answers_answers_progression_join", ANSWER_PROGRESSION_JOIN);

        return matcher;
    }


    @Override
    public boolean onCreate() {
        mOpenHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        final int match = sUriMatcher.match(uri);
        Cursor cursor;

        switch (match) {
            case LOCALES: {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(LocaleDB.TABLENAME);
                cursor = builder.query(db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case IMAGES: {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(ImageDB.TABLENAME);
                cursor = builder.query(db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case ANSWERS: {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(AnswerDB.TABLENAME);
                cursor = builder.query(db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // Listing two tables with a comma makes a cross join of ANSWER and ANSWER_PROGRESSION.
            // The caller's selection must therefore carry the join condition, such as ID_ANSWER
            // equal to the answer _id; without it, every answer is paired with every progression
            // row.
            case LAST_ANSWER_PLAYED: {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(String.format("%s, %s",
                        AnswerDB.TABLENAME,
                        AnswerProgressionDB.TABLENAME));
                cursor = builder.query(db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // The FROM clause comes from KMContract rather than from a model class, so the tables
            // it reads are set there.
            case ANSWER_ANSWER_PROGRESSION: {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(KMContract.ANSWERS_PROGRESSION);
                cursor = builder.query(db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case ANSWER_PROGRESSION_JOIN: {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(KMContract.ANSWER_PROGRESSION_JOIN);
                cursor = builder.query(db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            // ALL and ANSWER_PROGRESSION are registered in the matcher but cannot be queried, so
            // they also land in this branch.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case ANSWER_PROGRESSION: {
                long id = db.insert(AnswerProgressionDB.TABLENAME, null, contentValues);
                // db.insert returns -1 when the row cannot be written, so a failed insert yields a
                // URI ending in /-1 instead of throwing. The id is appended to the base URI, not
                // to the table path.
                return Uri.parse(KMContract.BASE_CONTENT_URI + "/" + id);
            }
            default: {
                throw new UnsupportedOperationException("Unknown URI: " + uri);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        final int match = sUriMatcher.match(uri);
        int rowsDeleted;

        switch (match) {
            case ALL: {
                // SQLite ignores changes to foreign_keys while a transaction is open. Enforcement
                // is therefore switched off before beginTransaction and turned back on in finally,
                // even when a delete throws.
                db.execSQL("PRAGMA foreign_keys=OFF;");
                db.beginTransaction();
                try {
                    // Answers are deleted first because they reference images and locales. The
                    // same selection and arguments are applied to all three tables, so a null
                    // selection empties each of them.
                    db.delete(AnswerDB.TABLENAME, selection, selectionArgs);
                    db.delete(LocaleDB.TABLENAME, selection, selectionArgs);
                    // The returned count covers image rows only; deleted answer and locale rows
                    // are not added to it.
                    rowsDeleted = db.delete(ImageDB.TABLENAME, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.execSQL("PRAGMA foreign_keys=ON;");
                }
                break;
            }
            case ANSWER_PROGRESSION: {
                db.beginTransaction();
                try {
                    rowsDeleted = db.delete(AnswerProgressionDB.TABLENAME, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }

        return rowsDeleted;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsUpdated;

        switch (match) {
            case ANSWER_PROGRESSION:
                rowsUpdated = db.update(AnswerProgressionDB.TABLENAME, values, selection,
                        selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }
        // Observers registered on this URI are told of the change. insert, delete and bulkInsert
        // do not call notifyChange.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int countInsertion;

        // One transaction wraps the whole batch, and it is marked successful only after the loop
        // ends. An exception from any row, or from an unknown URI, makes endTransaction roll back
        // every row of the batch.
        db.beginTransaction();
        try {
            switch (match) {
                case ALL:
                    for (ContentValues value : values) {
                        insertGameData(db, value);
                    }
                    db.setTransactionSuccessful();
                    // The count is the array length, not the number of rows written. A value whose
                    // type insertGameData does not recognise is still counted. For example, if 5
                    // values are passed and one has an unknown type, 5 is returned.
                    countInsertion = values.length;
                    break;
                case ANSWER_PROGRESSION:
                    for (ContentValues value : values) {
                        // db.insert catches SQL errors and returns -1, so a rejected progression
                        // row does not abort the batch but is still counted in the result.
                        db.insert(AnswerProgressionDB.TABLENAME, null, value);
                    }
                    db.setTransactionSuccessful();
                    countInsertion = values.length;
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown URI: " + uri);
            }
        } finally {
            db.endTransaction();
        }

        return countInsertion;
    }

    /**
     * Routes one mixed game-data row by the integer stored under DatabaseManager.TYPE_KEY. A type
     * that matches none of the three cases is ignored without error.
     */
    private void insertGameData(SQLiteDatabase db, ContentValues value) {
        int type = value.getAsInteger(DatabaseManager.TYPE_KEY);
        switch (type) {
            case DatabaseManager.TYPE_LOCALES:
                insertLocale(db, value);
                break;
            case DatabaseManager.TYPE_IMAGES:
                insertImage(db, value);
                break;
            case DatabaseManager.TYPE_ANSWERS:
                insertAnswer(db, value);
                break;
        }

    }

    /**
     * Copies one column and keeps its Java type, since ContentValues has a separate put overload
     * for each type. A column missing from from reads as null and is written as SQL NULL, so an
     * absent key stores NULL on insert. A value of any type not listed here is not copied.
     */
    private static void copyField(@NonNull final ContentValues from,
                                  @NonNull final ContentValues to,
                                  @NonNull final String columnName) {
        Object object = from.get(columnName);
        if (object instanceof String) {
            to.put(columnName, (String) object);
        } else if (object instanceof Byte) {
            to.put(columnName, (Byte) object);
        } else if (object instanceof Short) {
            to.put(columnName, (Short) object);
        } else if (object instanceof Integer) {
            to.put(columnName, (Integer) object);
        } else if (object instanceof Long) {
            to.put(columnName, (Long) object);
        } else if (object instanceof Float) {
            to.put(columnName, (Float) object);
        } else if (object instanceof Double) {
            to.put(columnName, (Double) object);
        } else if (object instanceof Boolean) {
            to.put(columnName, (Boolean) object);
        } else if (object instanceof byte[]) {
            to.put(columnName, (byte[]) object);
        } else if (object == null) {
            to.putNull(columnName);
        }
    }

    private static ContentValues copyFields(@NonNull final ContentValues from,
                                            @NonNull final String... fields) {
        ContentValues to = new ContentValues(fields.length);
        for (String field : fields) {
            copyField(from, to, field);
        }
        return to;
    }

    private void insertLocale(SQLiteDatabase db, ContentValues value) {
        ContentValues values = copyFields(value,
                LocaleDB.ID_COLUMN,
                LocaleDB.ID_BASE_COLUMN,
                LocaleDB.ISO_COLUMN,
                LocaleDB.LANGUAGE_COLUMN,
                LocaleDB.REGION_COLUMN,
                LocaleDB.POSITION_COLUMN
        );
        // CONFLICT_REPLACE deletes any existing row with the same _id before inserting, so
        // reloading game data overwrites locales instead of failing.
        db.insertWithOnConflict(LocaleDB.TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

    }

    private void insertImage(SQLiteDatabase db, ContentValues value) {
        ContentValues values = copyFields(value,
                ImageDB.ID_COLUMN,
                ImageDB.COPYRIGHT_COLUMN
        );
        db.insertWithOnConflict(ImageDB.TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void insertAnswer(SQLiteDatabase db, ContentValues value) {

        ContentValues values = copyFields(value,
                AnswerDB.ID_COLUMN,
                AnswerDB.CONTENT_COLUMN,
                AnswerDB.POSITION_COLUMN,
                AnswerDB.ANSWER_TYPE_COLUMN,
                AnswerDB.ANSWER_DIFFICULTY_COLUMN,
                AnswerDB.IMAGE_ID_COLUMN,
                AnswerDB.LOCALE_ID_COLUMN
        );
        // REPLACE resolves only key clashes. A row that breaks the CONTENT NOT NULL or length
        // CHECK makes insertWithOnConflict throw, and inside bulkInsert that rolls back the whole
        // batch.
        db.insertWithOnConflict(AnswerDB.TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
