/*
 * Names the ANSWER table and its columns, and builds the SQL that creates the table and its
 * LOCALE_ID index. KMProvider copies exactly these columns when it loads answers.
 */
package com.lanrevio.pixelschallenge.database.model;

public class AnswerDB {

    public static final String ALIAS = "A";

    public static final String TABLENAME = "ANSWER";

    public static final String ID_COLUMN = "_id";
    public static final String CONTENT_COLUMN = "CONTENT";
    public static final String POSITION_COLUMN = "POSITION";
    public static final String IMAGE_ID_COLUMN = "IMAGE_ID";
    public static final String LOCALE_ID_COLUMN = "LOCALE_ID";
    public static final String ANSWER_DIFFICULTY_COLUMN = "DIFFICULTY";
    public static final String ANSWER_TYPE_COLUMN = "TYPE";

    /**
     * Placeholders are positional, so the table's column order is _id, CONTENT, POSITION, TYPE,
     * DIFFICULTY, IMAGE_ID, LOCALE_ID, not the argument order. CONTENT must be non-null and at
     * most 18 characters long. IMAGE_ID and LOCALE_ID reference the _id of IMAGE and LOCALE.
     */
    public static final String SQL_CREATE_TABLE = String.format("CREATE TABLE '%1$s' ('%2$s' INTEGER PRIMARY KEY, '%3$s' TEXT NOT NULL CHECK (LENGTH (%3$s) <= %11$s), '%4$s' INTEGER, '%12$s' INTEGER, '%13$s' INTEGER, '%5$s' INTEGER, '%6$s' INTEGER, FOREIGN KEY (%5$s) REFERENCES %7$s (%8$s), FOREIGN KEY (%6$s) REFERENCES %9$s (%10$s))",
            TABLENAME,
            ID_COLUMN,
            CONTENT_COLUMN,
            POSITION_COLUMN,
            IMAGE_ID_COLUMN,
            LOCALE_ID_COLUMN,
            ImageDB.TABLENAME,
            ImageDB.ID_COLUMN,
            LocaleDB.TABLENAME,
            LocaleDB.ID_COLUMN,
            18,
            ANSWER_TYPE_COLUMN,
            ANSWER_DIFFICULTY_COLUMN
    );

    /**
     * Expands to CREATE INDEX IF NOT EXISTS ANSWER_IDX ON ANSWER (LOCALE_ID), so running it again
     * does not fail.
     */
    public static final String SQL_CREATE_INDEX_IF_NOT_EXISTS = String.format("CREATE INDEX IF NOT EXISTS %1$s_IDX ON %1$s (%2$s)",
            TABLENAME,
            LOCALE_ID_COLUMN
    );
}
