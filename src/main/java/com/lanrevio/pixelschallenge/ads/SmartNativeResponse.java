/*
 * Smart native ad response that adds fourteen string fields to the base response and exposes them
 * through read-only getters. The fields include titles, images, sponsor text and a call to action.
 * The class is Parcelable: writeToParcel writes the base state and then each field, and the
 * protected Parcel constructor reads them back in the same order. CREATOR lets Android rebuild
 * single instances and arrays from a Parcel. The public no-argument constructor leaves every field
 * null.
 */
package com.lanrevio.pixelschallenge.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardenor.core.ads.smart.models.EasyBasicSmartResponse;

public class SmartNativeResponse extends EasyBasicSmartResponse {

    private String contentType;

    public String getContentType() {
        return contentType;
    }

    private String campaignName;

    public String getCampaignName() {
        return campaignName;
    }

    private String clickType;

    public String getClickType() {
        return clickType;
    }


    private String articleTitle;

    public String getArticleTitle() {
        return articleTitle;
    }

    private String sponsorMention;

    public String getSponsorMention() {
        return sponsorMention;
    }

    private String sponsorMentionFontColor;

    public String getSponsorMentionFontColor() {
        return sponsorMentionFontColor;
    }

    private String cellBackground;

    public String getCellBackground() {
        return cellBackground;
    }


    private String image;

    public String getImage() {
        return image;
    }

    private String bigImage;

    public String getBigImage() {
        return bigImage;
    }

    private String description;

    public String getDescription() {
        return description;
    }


    private String openInside;

    public String getOpenInside() {
        return openInside;
    }

    private String callToAction;

    public String getCallToAction() {
        return callToAction;
    }

    private String brand;

    public String getBrand() {
        return brand;
    }

    private String target;

    public String getTarget() {
        return target;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the constructor that reads the Parcel, or fields will be
        // read into the wrong members; the superclass state is written first, matching the
        // constructor that reads it through super(in).
        super.writeToParcel(dest, flags);
        // Strings are written one after another with no field tags, so position alone identifies
        // each value.
        dest.writeString(this.contentType);
        dest.writeString(this.campaignName);
        dest.writeString(this.clickType);
        dest.writeString(this.articleTitle);
        dest.writeString(this.sponsorMention);
        dest.writeString(this.sponsorMentionFontColor);
        dest.writeString(this.cellBackground);
        dest.writeString(this.image);
        dest.writeString(this.bigImage);
        dest.writeString(this.description);
        dest.writeString(this.openInside);
        dest.writeString(this.callToAction);
        dest.writeString(this.brand);
        dest.writeString(this.target);
    }

    /**
     * Leaves every field null. A Parcel round trip of such an object writes null strings and reads
     * them back as null.
     */
    public SmartNativeResponse() {
    }

    /**
     * Each field must be read with readString in exactly the order writeToParcel writes it. Adding
     * a field means adding it at the same position in both methods.
     */
    protected SmartNativeResponse(Parcel in) {
        super(in);
        this.contentType = in.readString();
        this.campaignName = in.readString();
        this.clickType = in.readString();
        this.articleTitle = in.readString();
        this.sponsorMention = in.readString();
        this.sponsorMentionFontColor = in.readString();
        this.cellBackground = in.readString();
        this.image = in.readString();
        this.bigImage = in.readString();
        this.description = in.readString();
        this.openInside = in.readString();
        this.callToAction = in.readString();
        this.brand = in.readString();
        this.target = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field when unparcelling. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SmartNativeResponse> CREATOR = new Parcelable.Creator<SmartNativeResponse>() {
        @Override
        public SmartNativeResponse createFromParcel(Parcel source) {
            return new SmartNativeResponse(source);
        }

        @Override
        public SmartNativeResponse[] newArray(int size) {
            return new SmartNativeResponse[size];
        }
    };
}
