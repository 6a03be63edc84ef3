/*
 * Carries a player's progress on one answer: whether it was found, a saved game-state string, and
 * counts of levels and images played. It is built from explicit values or from a cursor row. A
 * missing column leaves that field at its default. Equality and hashing use only the answer id, so
 * two records for the same answer count as one in hash-based collections.
 */
package com.lanrevio.pixelschallenge.model;

import android.database.Cursor;

import com.gardenor.util.collection.IterUtil;

public class AnswerProgression {

    private int mAnswerId;
    private boolean mFound;
    private String mGameState;
    private int mNumLevelPlayed;
    private int mNumImagePlayed;

    public AnswerProgression(int answerId, boolean found, String gameState, int numLevelPlayed, int numImagePlayed) {
        mAnswerId = answerId;
        mFound = found;
        mGameState = gameState;
        mNumLevelPlayed = numLevelPlayed;
        mNumImagePlayed = numImagePlayed;
    }

    public AnswerProgression(Cursor answerProgressionCursor) {
        // Checks the column names first, so a query that selects only some columns still works.
        // Absent columns leave 0, false or null. The cursor must already be on a row.
        String[] columnsName = answerProgressionCursor.getColumnNames();

        if (IterUtil.contains(columnsName, "ID_ANSWER")) {
            mAnswerId = answerProgressionCursor.getInt(answerProgressionCursor.getColumnIndex("ID_ANSWER"));
        }
        if (IterUtil.contains(columnsName, "FOUND")) {
            // FOUND is stored as an integer, and only 1 means found. For example, 0 and 2 both
            // give false.
            mFound = answerProgressionCursor.getInt(answerProgressionCursor.getColumnIndex("FOUND")) == 1;
        }
        if (IterUtil.contains(columnsName, "GAME_STATE")) {
            mGameState = answerProgressionCursor.getString(answerProgressionCursor.getColumnIndex("GAME_STATE"));
        }
        if (IterUtil.contains(columnsName, "NUM_LEVEL_PLAYED")) {
            mNumLevelPlayed = answerProgressionCursor.getInt(answerProgressionCursor.getColumnIndex("NUM_LEVEL_PLAYED"));
        }

        if (IterUtil.contains(columnsName, "NUM_IMAGE_PLAYED")) {
            mNumImagePlayed = answerProgressionCursor.getInt(answerProgressionCursor.getColumnIndex("NUM_IMAGE_PLAYED"));
        }

    }

    public int getAnswerId() {
        return mAnswerId;
    }

    public boolean isFound() {
        return mFound;
    }

    public String getGameState() {
        return mGameState;
    }

    public int getNumLevelPlayed() {
        return mNumLevelPlayed;
    }

    public int getNumImagePlayed() {
        return mNumImagePlayed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnswerProgression that = (AnswerProgression) o;

        // Progress values are ignored, so two records with the same id but different FOUND or
        // counts are equal.
        return mAnswerId == that.mAnswerId;

    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which matches equals comparing only the id.
        return mAnswerId;
    }
}
