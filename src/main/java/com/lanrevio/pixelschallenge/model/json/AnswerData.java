/*
 * Answer entry read from the data JSON, mapping the short keys "m" and "l" to the image id and the
 * locale id.
 */
package com.lanrevio.pixelschallenge.model.json;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.pixelschallenge.model.Answer;

public class AnswerData extends Answer {

    @SerializedName("m")
    private int mImageId;

    @SerializedName("l")
    private int mLocaleId;

    public AnswerData(int localeId, String answer) {
        super(localeId, answer);
        mLocaleId = localeId;
    }

    /**
     * Leaves the locale id at 0 and calls Answer's no-argument constructor implicitly.
     */
    public AnswerData(int imageId) {
       mImageId = imageId;
    }

    public int getImageId() {
        return mImageId;
    }

    public int getLocaleId() {
        return mLocaleId;
    }

    @Override
    public boolean equals(Object obj) {
        // Two AnswerData objects are equal when their image ids match, whatever their text or
        // locale; other types fall back to Answer's equals.
        if (obj instanceof AnswerData)
            return this.mImageId == ((AnswerData) obj).mImageId;
        else
            return super.equals(obj);
    }
}
