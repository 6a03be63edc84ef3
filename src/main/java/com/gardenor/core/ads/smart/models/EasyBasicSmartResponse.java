/*
 * Holds the tracking URLs of one Smart ad response, filled by Gson through the SerializedName
 * keys, and sends them through NetworkUtil. pixelPrint sends the impression pixels at most once
 * per instance by means of the mSeen flag, and hitUrlCounter sends the click counter every time it
 * is called. Parcelling writes the fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. Subclasses append their own fields after these ones.
 */
package com.gardenor.core.ads.smart.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.gardenor.util.network.NetworkUtil;

/**
 * A basic Java POJO which represents a basic Smart unit response.
 */
public class EasyBasicSmartResponse implements Parcelable {

    @SerializedName("clickUrl")
    protected String mClickUrl;
    @SerializedName("clickUrlCounter")
    protected String mClickUrlCounter;
    @SerializedName("pixelImpTierce")
    protected String mPixelImpTierce;
    /**
     * Gson fills this field only from the JSON key spelled exactly as in the annotation, so
     * changing that value changes which key is read.
     */
    @SerializedName("pxielImp")
    protected String mPixelImp;
    protected String mRawJson;
    /**
     * Becomes true after the first pixelPrint and is kept through parcelling, so a restored copy
     * does not send the impressions again.
     */
    protected boolean mSeen;

    public EasyBasicSmartResponse() {
    }

    public void pixelPrint() {
        if (!mSeen) {
            // The third-party value is a comma-separated list: "a,b" sends two hits. A null or
            // empty value is skipped instead of being split.
            if (!TextUtils.isEmpty(mPixelImpTierce))
                NetworkUtil.hit(mPixelImpTierce.split(","));
            // Unlike the third-party list, this value is passed on without an emptiness check.
            NetworkUtil.hit(mPixelImp);
            mSeen = true;
        }
    }

    public void hitUrlCounter() {
        NetworkUtil.hit(mClickUrlCounter);
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public void setClickUrl(String clickUrl) {
        mClickUrl = clickUrl;
    }

    public String getClickUrlCounter() {
        return mClickUrlCounter;
    }

    public String getPixelImpTierce() {
        return mPixelImpTierce;
    }

    public String getPixelImp() {
        return mPixelImp;
    }

    public String getRawJson() {
        return mRawJson;
    }

    public void setRawJson(String rawJson) {
        mRawJson = rawJson;
    }

    public boolean isSeen() {
        return mSeen;
    }

    public void setSeen(boolean seen) {
        mSeen = seen;
    }

    @Override
    public String toString() {
        return "EasyBasicSmartResponse{" +
                "mClickUrl='" + mClickUrl + '\'' +
                ", mClickUrlCounter='" + mClickUrlCounter + '\'' +
                ", mPixelImpTierce='" + mPixelImpTierce + '\'' +
                ", mPixelImp='" + mPixelImp + '\'' +
                ", mRawJson='" + mRawJson + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mClickUrl);
        dest.writeString(this.mClickUrlCounter);
        dest.writeString(this.mPixelImpTierce);
        dest.writeString(this.mPixelImp);
        dest.writeString(this.mRawJson);
        // The boolean is stored as one byte, 1 or 0, and the constructor treats any nonzero byte
        // as true.
        dest.writeByte(this.mSeen ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must follow the order used in writeToParcel exactly. Subclass Parcel constructors call
     * this one first, because their fields come after these in the parcel.
     */
    protected EasyBasicSmartResponse(Parcel in) {
        this.mClickUrl = in.readString();
        this.mClickUrlCounter = in.readString();
        this.mPixelImpTierce = in.readString();
        this.mPixelImp = in.readString();
        this.mRawJson = in.readString();
        this.mSeen = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EasyBasicSmartResponse> CREATOR = new Parcelable.Creator<EasyBasicSmartResponse>() {
        @Override
        public EasyBasicSmartResponse createFromParcel(Parcel source) {
            return new EasyBasicSmartResponse(source);
        }

        @Override
        public EasyBasicSmartResponse[] newArray(int size) {
            return new EasyBasicSmartResponse[size];
        }
    };
}
