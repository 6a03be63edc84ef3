package com.lanrevio.pixelschallenge.model;

import com.google.gson.annotations.SerializedName;

/**
 * A game language, read from the game data ("l") and from the LOCALE table. A base language has an
 * id base of 0; a regional locale points at its base language and has an iso such as "fr_CA".
 */
public class Locale {

    /**
     * The short names are the keys of the game data; renaming them breaks reading it.
     */
    @SerializedName("i")
    private int mId;

    /**
     * 0 for a base language. Answers are kept for both the id and this base id.
     */
    @SerializedName("b")
    private int mIdBase;

    @SerializedName("s")
    private String mIso;

    @SerializedName("la")
    private String mLanguage;

    @SerializedName("r")
    private String mRegion;

    public Locale(int id, int idBase, String iso, String language, String region) {
        mId = id;
        mIdBase = idBase;
        mIso = iso;
        mLanguage = language;
        mRegion = region;
    }

    public int getId() {
        return mId;
    }

    public int getIdBase() {
        return mIdBase;
    }

    public String getIso() {
        return mIso;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Returns the region field.
     */
    public String getCountry() {
        return mRegion;
    }
}
