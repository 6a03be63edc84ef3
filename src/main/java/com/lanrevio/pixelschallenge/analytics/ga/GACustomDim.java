/*
 * An immutable pair of a custom-dimension slot and its string value. The constants 1 to 8 are the
 * slots that GACustomDimBuilder uses as SparseArray keys, one per kind of dimension.
 */
package com.lanrevio.pixelschallenge.analytics.ga;

public class GACustomDim {
    public static final int OPEN = 1;
    public static final int OPEN_NETWORK = 2;
    public static final int CONNECTED_USER = 3;
    public static final int NOTIFICATIONS = 4;
    public static final int GAMER_ID = 5;
    public static final int PICTURE_ID = 6;
    public static final int LEVEL = 7;
    public static final int SHOPPING_CONTEXT = 8;

    private int mIndex;
    private String mValue;

    public GACustomDim(int pIndex, String pValue) {
        mIndex = pIndex;
        mValue = pValue;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getValue() {
        return mValue;
    }
}
