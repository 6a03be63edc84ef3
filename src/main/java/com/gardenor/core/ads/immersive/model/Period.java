package com.gardenor.core.ads.immersive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Validity of a campaign. Both values are in seconds since the epoch.
 */
public class Period implements Parcelable {

    /**
     * The campaign is dropped once this date is reached.
     */
    @SerializedName("end")
    private long mEnd;
    /**
     * A campaign received again replaces the stored one only if this value is greater.
     */
    @SerializedName("lastModified")
    private long mLastModified;

    /**
     * This is in seconds: compare it with System.currentTimeMillis() / 1000, not with the raw
     * milliseconds.
     */
    public long getEnd() {
        return mEnd;
    }

    /**
     * Stays 0 when absent from the JSON. Any received copy with a positive value then counts as
     * newer.
     */
    public long getLastModified() {
        return mLastModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mEnd);
        dest.writeLong(this.mLastModified);
    }

    protected Period(Parcel in) {
        this.mEnd = in.readLong();
        this.mLastModified = in.readLong();
    }

    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel source) {
            return new Period(source);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
}
