/*
 * Adds the display fields of a native ad (titles, sponsor, image, call to action, brand,
 * description and open-inside flag) to the tracking data and behaviour of the base response.
 * Parcelling first writes the base fields through super and then appends these, and reading
 * follows the same order. openInside turns the nullable flag into a boolean.
 */
package com.gardenor.core.ads.smart.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A basic Java POJO which represents a native ad Smart unit response.
 */
public class EasyNativeAdSmartResponse extends EasyBasicSmartResponse {

    @SerializedName("articleTitle")
    protected String mArticleTitle;
    @SerializedName("sponsorMention")
    protected String mSponsorMention;
    @SerializedName("image")
    protected String mImage;
    @SerializedName("callToAction")
    protected String mCallToAction;
    /**
     * Boxed, so a response without this key leaves it null rather than 0.
     */
    @SerializedName("openInside")
    protected Integer mOpenInside;
    @SerializedName("brand")
    protected String mBrand;

    @SerializedName("description")
    protected String mDescription;
    @SerializedName("title")
    protected String mTitle;

    public EasyNativeAdSmartResponse() {
    }

    public String getArticleTitle() {
        return mArticleTitle;
    }

    public String getSponsorMention() {
        return mSponsorMention;
    }

    public String getImage() {
        return mImage;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public boolean openInside() {
        // Only the value 1 counts as true: null, 0 or 2 all give false.
        return mOpenInside != null && mOpenInside == 1;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mArticleTitle);
        dest.writeString(this.mSponsorMention);
        dest.writeString(this.mImage);
        dest.writeString(this.mCallToAction);
        // A null flag is written as 0, so after a round trip it comes back as 0, not null.
        // openInside returns false in both cases.
        dest.writeInt(this.mOpenInside == null ? 0 : this.mOpenInside);
        dest.writeString(this.mBrand);
        dest.writeString(this.mDescription);
        dest.writeString(this.mTitle);
    }

    protected EasyNativeAdSmartResponse(Parcel in) {
        // Must run first, because the base fields come before this class's fields in the parcel.
        super(in);
        this.mArticleTitle = in.readString();
        this.mSponsorMention = in.readString();
        this.mImage = in.readString();
        this.mCallToAction = in.readString();
        this.mOpenInside = in.readInt();
        this.mBrand = in.readString();
        this.mDescription = in.readString();
        this.mTitle = in.readString();
    }

    public static final Parcelable.Creator<EasyNativeAdSmartResponse> CREATOR = new Parcelable.Creator<EasyNativeAdSmartResponse>() {
        @Override
        public EasyNativeAdSmartResponse createFromParcel(Parcel source) {
            return new EasyNativeAdSmartResponse(source);
        }

        @Override
        public EasyNativeAdSmartResponse[] newArray(int size) {
            return new EasyNativeAdSmartResponse[size];
        }
    };
}
