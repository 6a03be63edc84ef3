package com.lanrevio.pixelschallenge.common.crosspromo;

import com.google.gson.annotations.SerializedName;

/**
 * An app promoted by the cross-promo dialog, read by Gson from the tag JSON (key "3"). The image
 * is a file name under the tags images, see TagsManager.getUrlImgRes.
 */
public class CrossPromo {

    /**
     * Gson fills these fields by reflection, and the JSON keys must match the SerializedName
     * values. A key missing from the JSON leaves its field null.
     */
    @SerializedName("pkg")
    private String mPackageName;

    @SerializedName("t")
    private String mTitle;

    @SerializedName("img")
    private String mImageName;

    @SerializedName("url")
    private String mStoreUrl;

    public String getPackageName() {
        return mPackageName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageName() {
        return mImageName;
    }

    public String getStoreUrl() {
        return mStoreUrl;
    }
}
