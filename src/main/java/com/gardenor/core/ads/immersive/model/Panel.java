package com.gardenor.core.ads.immersive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One horizontal page of a campaign: a looping video (top page) with its call to action, and a
 * bottom asset (child page).
 */
public class Panel implements Parcelable {

    /**
     * Index of the panel in its campaign; not in the JSON, set once the campaign is parsed.
     */
    private int mPosition;
    /**
     * EasyImmersiveAd.getAssets lists this URL as a VIDEO download, and skips it when null or
     * empty.
     */
    @SerializedName("mediaUrl")
    private String mMediaUrl;
    @SerializedName("callToAction")
    private CallToAction mCallToAction;
    @SerializedName("bottomAsset")
    private Asset mBottomAsset;

    public int getPosition() {
        return mPosition;
    }

    /**
     * Gson leaves every panel at 0, so this must be called after parsing for positions to mean
     * anything.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public CallToAction getCallToAction() {
        return mCallToAction;
    }

    public Asset getBottomAsset() {
        return mBottomAsset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The position is parcelled first, so it survives the trip to the activity. The
        // constructor reads the fields back in the same order.
        dest.writeInt(this.mPosition);
        dest.writeString(this.mMediaUrl);
        dest.writeParcelable(this.mCallToAction, flags);
        dest.writeParcelable(this.mBottomAsset, flags);
    }

    protected Panel(Parcel in) {
        this.mPosition = in.readInt();
        this.mMediaUrl = in.readString();
        this.mCallToAction = in.readParcelable(CallToAction.class.getClassLoader());
        this.mBottomAsset = in.readParcelable(Asset.class.getClassLoader());
    }

    public static final Creator<Panel> CREATOR = new Creator<Panel>() {
        @Override
        public Panel createFromParcel(Parcel source) {
            return new Panel(source);
        }

        @Override
        public Panel[] newArray(int size) {
            return new Panel[size];
        }
    };
}
