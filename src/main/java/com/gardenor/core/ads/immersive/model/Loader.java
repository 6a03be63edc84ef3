/*
 * Carries the image URLs of a campaign's loading screen from the JSON and across a Parcel. Both
 * feed EasyImmersiveAd.getAssets as IMAGE downloads, where null or empty values are skipped.
 */
package com.gardenor.core.ads.immersive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Loading screen of a campaign: a background image and an animated (GIF) image, both downloaded
 * in advance.
 */
public class Loader implements Parcelable {

    @SerializedName("background")
    private String mBackground;
    @SerializedName("image")
    private String mImage;

    public String getBackground() {
        return mBackground;
    }

    public String getImage() {
        return mImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The background is written before the image. The Parcel constructor must read them in
        // this same order, or the two URLs come back swapped.
        dest.writeString(this.mBackground);
        dest.writeString(this.mImage);
    }

    protected Loader(Parcel in) {
        this.mBackground = in.readString();
        this.mImage = in.readString();
    }

    public static final Creator<Loader> CREATOR = new Creator<Loader>() {
        @Override
        public Loader createFromParcel(Parcel source) {
            return new Loader(source);
        }

        @Override
        public Loader[] newArray(int size) {
            return new Loader[size];
        }
    };
}
