/*
 * Holds a panel's call to action as Gson reads it from the campaigns JSON and carries it across a
 * Parcel. The protected constructor reads back the two strings in the same order writeToParcel
 * writes them.
 */
package com.gardenor.core.ads.immersive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Call to action of a panel's top page: an image downloaded in advance and a label.
 */
public class CallToAction implements Parcelable {

    @SerializedName("image")
    private String mImage;
    @SerializedName("label")
    private String mLabel;

    public String getImage() {
        return mImage;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image is written before the label. The Parcel constructor reads them in this same
        // order, so changing one side alone would swap the two values on read.
        dest.writeString(this.mImage);
        dest.writeString(this.mLabel);
    }

    protected CallToAction(Parcel in) {
        this.mImage = in.readString();
        this.mLabel = in.readString();
    }

    public static final Creator<CallToAction> CREATOR = new Creator<CallToAction>() {
        @Override
        public CallToAction createFromParcel(Parcel source) {
            return new CallToAction(source);
        }

        @Override
        public CallToAction[] newArray(int size) {
            return new CallToAction[size];
        }
    };
}
