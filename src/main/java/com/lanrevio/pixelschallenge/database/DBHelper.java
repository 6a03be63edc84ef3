/*
 * Opens the app's SQLite database, creates every table and index when the database is first
 * created, and turns on foreign key enforcement each time a writable connection opens.
 * DATABASE_VERSION also acts as the data version that DatabaseManager compares with the value
 * stored in preferences. A static helper builds a loader for the first unfound answer in the
 * player's locale or its base locale.
 */
package com.lanrevio.pixelschallenge.database;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lanrevio.pixelschallenge.database.model.AnswerDB;
import com.lanrevio.pixelschallenge.database.model.AnswerProgressionDB;
import com.lanrevio.pixelschallenge.database.model.ImageDB;
import com.lanrevio.pixelschallenge.database.model.LocaleDB;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;

public class DBHelper extends SQLiteOpenHelper {

	// If you change the database schema, you must increment the database version.
	public static final int DATABASE_VERSION = 23;
	public static final String DATABASE_NAME = "kmDatabase.db";
	/**
	 * When the stored data version equals this value, DatabaseManager rebuilds the answer order
	 * from saved progression instead of from stored positions.
	 */
	public static final int BOTCHED_UPDATE_DB_VERSION = 20;
	public static final int LAST_SINGLE_LOCALE_VERSION = 21;

	private static final String[] TABLES_TO_DROP_ON_UPGRADE = {
			"ANSWER", "LOCALE", "IMAGE"};

	private static final String[] ALL_SQL_CREATE_TABLE = {
			LocaleDB.SQL_CREATE_TABLE,
			ImageDB.SQL_CREATE_TABLE,
			AnswerDB.SQL_CREATE_TABLE,
			AnswerProgressionDB.SQL_CREATE_TABLE_IF_NOT_EXIST};

	private static final String[] ALL_SQL_CREATE_INDEX = {
			AnswerDB.SQL_CREATE_INDEX_IF_NOT_EXISTS};

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are created before indexes because each index needs its table to exist.
		createAllTables(db);
		createAllIndex(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// SQLite does not store the foreign_keys setting in the database file, so it is applied
		// again on every open; read-only connections skip it.
		if (!db.isReadOnly()) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	private void dropImagesTable(SQLiteDatabase db) {
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", "IMAGE"));
	}

	private void createImagesTable(SQLiteDatabase db) {
		db.execSQL(ImageDB.SQL_CREATE_TABLE);
	}

	public void createAllTables(SQLiteDatabase db) {
		for (String sqlCreate : ALL_SQL_CREATE_TABLE) {
			db.execSQL(sqlCreate);
		}
	}

	/**
	 * DROP TABLE IF EXISTS lets the loop run cleanly even when a listed table is absent.
	 */
	public void dropTablesOnUpgrade(SQLiteDatabase db) {
		for (String tableName : TABLES_TO_DROP_ON_UPGRADE) {
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", tableName));
		}
	}

	private void createAllIndex(SQLiteDatabase db) {
		for (String query : ALL_SQL_CREATE_INDEX) {
			db.execSQL(query);
		}
	}

	/**
	 * The selection expands to "_id = ID_ANSWER AND FOUND = ? AND (LOCALE_ID = ? OR LOCALE_ID =
	 * ?)", with 0, the game locale id and the base locale id as arguments; the first comparison
	 * links answer rows to progression rows. Appending LIMIT 1 to the sort order keeps only the
	 * row with the lowest POSITION.
	 */
	public static Loader<Cursor> getLoaderForLastPlayedImage(Context context) {
		return new CursorLoader(context,
				Uri.parse(KMContract.BASE_CONTENT_URI + "/" + KMContract.PATH_LAST_ANSWER_PLAYED),
				null,
				String.format(
						"%s = %s AND %s = ? AND (%s = ? OR %s = ?)",
						"_id", "ID_ANSWER",
						"FOUND",
						"LOCALE_ID", "LOCALE_ID"),
				new String[] {
						String.valueOf(0),
						String.valueOf(GameSettingsManager.getIdGameLocale()),
						String.valueOf(GameSettingsManager.getBaseIdGameLocale())},
				String.format("%s LIMIT 1", "POSITION"));
	}
}
