/*
 * Holds one answer: its id, text, image-type number and difficulty. Gson fills it from JSON with
 * one-letter keys, or a database cursor row fills it. It can check a typed guess against the text.
 */
package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.pixelschallenge.utils.ResourcesUtil;

public class Answer {

    public static final int EASY = 1;
    public static final int MEDIUM = 2;
    public static final int HARD = 3;

    public static final String TYPE_ENDPOINT = "image_type_";
    public static final int MAX_ANSWER_LENGTH = 18;

    /**
     * Gson reads each field from the JSON key given here (i, c, t, d), so changing a key changes
     * which JSON field fills the member.
     */
    @SerializedName("i")
    protected int mIdentifier;

    @SerializedName("c")
    protected String mContent;

    @SerializedName("t")
    protected int mImageType;

    @SerializedName("d")
    protected int mDifficulty;

    public Answer() {
    }

    public Answer(int identifier, String content) {
        mIdentifier = identifier;
        mContent = content;
    }

    public Answer(int imageType) {
        mImageType = imageType;
    }

    /**
     * Looks columns up by name, so the cursor must already sit on a row that has the _id, CONTENT,
     * TYPE and DIFFICULTY columns.
     */
    public Answer(Cursor answerCursor) {
        mIdentifier = answerCursor.getInt(answerCursor.getColumnIndex("_id"));
        mContent = answerCursor.getString(answerCursor.getColumnIndex("CONTENT"));
        mImageType = answerCursor.getInt(answerCursor.getColumnIndex("TYPE"));
        mDifficulty = answerCursor.getInt(answerCursor.getColumnIndex("DIFFICULTY"));
    }

    /**
     * Null or empty guesses return false without comparing. Otherwise case is ignored, so "cat"
     * matches "CAT". mContent must be non-null here.
     */
    protected boolean isCorrectAnswer(String answer) {
        if (answer == null || answer.isEmpty()) {
            return false;
        }

        return mContent.equalsIgnoreCase(answer);
    }

    public int getId() {
        return mIdentifier;
    }

    public String getContent() {
        return mContent;
    }

    public int getImageType() { return mImageType; }

    public int getDifficulty() {
        return mDifficulty;
    }

    public String getStringImageType(Context context) {
        // Appends the type number to the prefix, so type 4 gives the key "image_type_4", which is
        // then looked up as a string resource.
        String key = Answer.TYPE_ENDPOINT + mImageType;
        return ResourcesUtil.getStringFromResources(context, key);
    }
}
