/*
 * Grid entry read from JSON with a start image index and row and column counts; entries sort by
 * start image in descending order.
 */
package com.lanrevio.pixelschallenge.model.json;

import com.google.gson.annotations.SerializedName;

public class GridProgressionData implements Comparable<GridProgressionData> {

    @SerializedName("img")
    int mImageStart;

    @SerializedName("rows")
    int mCountRows;

    @SerializedName("cols")
    int mCountColumns;

    public int getImageStart() {
        return mImageStart;
    }

    public int getCountRows() {
        return mCountRows;
    }

    public int getCountColumns() {
        return mCountColumns;
    }

    @Override
    public int compareTo(GridProgressionData anotherGridProgression) {
        if (this.mImageStart > anotherGridProgression.getImageStart()) {
            return -1;
        } else if (this.mImageStart< anotherGridProgression.getImageStart()) {
            return 1;
        } else {
            return 0;
        }
    }
}
