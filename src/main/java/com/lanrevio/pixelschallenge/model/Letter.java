package com.lanrevio.pixelschallenge.model;

import com.google.gson.annotations.SerializedName;

/**
 * A letter tile of the game. A tile of the keyboard keeps its position in the keyboard wherever it
 * is; a fixed letter (the space between words) is placed in the answer from the start and has no
 * position in the keyboard (-1).
 */
public class Letter {

    /**
     * These short serialized names are the keys of saved states; renaming one makes old saves lose
     * that field.
     */
    @SerializedName("l")
    String mLetter;

    @SerializedName("p")
    int mPositionInKeyboard;

    @SerializedName("f")
    private boolean mFixedLetter;

    @SerializedName("j")
    private boolean mDisplayedWithJokerAddLetter;

    public Letter(String letter, int positionInKeyboard) {
        mLetter = letter;
        mPositionInKeyboard = positionInKeyboard;
    }

    public Letter(String letter) {
        this(letter, -1);
        // The one-argument constructor is only for fixed letters, which have no keyboard slot.
        mFixedLetter = true;
    }

    public String getLetter() {
        return mLetter;
    }

    public int getPositionInKeyboard() {
        return mPositionInKeyboard;
    }

    public boolean isFixedLetter() {
        return mFixedLetter;
    }

    public boolean isDisplayedWithJokerAddLetter() {
        return mDisplayedWithJokerAddLetter;
    }

    /**
     * The flag is never reset. It keeps deleteLastLetter from taking the tile back.
     */
    public void setDisplayedWithJokerAddLetter() {
        mDisplayedWithJokerAddLetter = true;
    }
}
