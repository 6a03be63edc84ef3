package com.gardenor.core.ads.immersive.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Colours of a campaign. Colours are "#RRGGBB" or "#AARRGGBB" strings in the JSON.
 */
public class Skin implements Parcelable {

    /**
     * Theme of the skin, "black" or "white": the icons drawn over it take the opposite colour.
     */
    @SerializedName("color")
    private String mColor;
    @SerializedName("textColor")
    private String mTextColor;
    @SerializedName("backgroundColor")
    private String mBackgroundColor;
    /**
     * Colours of single elements, by key ("bottomArrow", "callToAction").
     */
    @SerializedName("colors")
    private Map<String, String> mColors;

    public String getColor() {
        return mColor;
    }

    @ColorInt
    public int getTextColor() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read. A bad
        // textColor therefore fails here, when used, not when the JSON is parsed.
        return Color.parseColor(mTextColor);
    }

    @ColorInt
    public int getBackgroundColor() {
        return Color.parseColor(mBackgroundColor);
    }

    /**
     * An element without its own colour takes the text colour.
     */
    @ColorInt
    public int getColor(String key) {
        // A missing map and a missing key both fall back to the text colour. An unreadable value
        // throws, just as in getTextColor.
        String color = mColors == null ? null : mColors.get(key);
        return color == null ? getTextColor() : Color.parseColor(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mColor);
        dest.writeString(this.mTextColor);
        dest.writeString(this.mBackgroundColor);
        // writeMap and readHashMap are a pair, and a null map goes through as null.
        dest.writeMap(this.mColors);
    }

    /**
     * readHashMap returns a raw HashMap, hence the unchecked assignment. Its values are Strings,
     * so the String class loader can read them back.
     */
    @SuppressWarnings("unchecked")
    protected Skin(Parcel in) {
        this.mColor = in.readString();
        this.mTextColor = in.readString();
        this.mBackgroundColor = in.readString();
        this.mColors = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<Skin> CREATOR = new Creator<Skin>() {
        @Override
        public Skin createFromParcel(Parcel source) {
            return new Skin(source);
        }

        @Override
        public Skin[] newArray(int size) {
            return new Skin[size];
        }
    };
}
