package com.gardenor.core.ads.immersive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Bottom page of a panel: its type ("video", "webview" or "native") and the URL it shows. It is
 * streamed or loaded when shown, not downloaded in advance.
 */
public class Asset implements Parcelable {

    /**
     * Compared as a plain string. A value outside the three in the class comment is not rejected
     * here.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("url")
    private String mUrl;

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in the Parcel constructor. Either string may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeString(this.mUrl);
    }

    protected Asset(Parcel in) {
        this.mType = in.readString();
        this.mUrl = in.readString();
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel source) {
            return new Asset(source);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
