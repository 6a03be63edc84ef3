/*
 * Holds one campaign parsed by Gson from the campaigns list and turns it into Parcel form so it
 * can be passed to another component. getAssets walks the loader and the panels to build the
 * ordered set of files that must be downloaded before showing, with duplicates removed. The Parcel
 * constructor reads each field in exactly the order writeToParcel writes it, and nested objects
 * are rebuilt by their own CREATORs.
 */
package com.gardenor.core.ads.immersive.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.gardenor.core.ads.immersive.utils.EasyImmersiveConstants;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An immersive campaign, as described in the campaigns list JSON. It travels to
 * {@link com.gardenor.core.ads.immersive.activities.EasyImmersiveActivity} in its intent.
 */
public class EasyImmersiveAd implements Parcelable {

    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("period")
    private Period mPeriod;
    @SerializedName("skin")
    private Skin mSkin;
    @SerializedName("loader")
    private Loader mLoader;
    @SerializedName("panels")
    private List<Panel> mPanels;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Period getPeriod() {
        return mPeriod;
    }

    public Skin getSkin() {
        return mSkin;
    }

    public Loader getLoader() {
        return mLoader;
    }

    public List<Panel> getPanels() {
        return mPanels;
    }

    /**
     * The files to download before the campaign can be shown: the loader images, and for each
     * panel its looping video and its call to action image. Bottom assets are loaded when shown.
     */
    public Set<DownloadableAsset> getAssets() {
        // A LinkedHashSet keeps the walk order: loader background, loader image, then each panel's
        // video and call-to-action image. It drops repeats through DownloadableAsset.equals. For
        // example, two panels sharing one video URL yield one VIDEO entry.
        Set<DownloadableAsset> assets = new LinkedHashSet<>();
        // A null loader or a null panel list adds nothing, so a campaign with neither returns an
        // empty set rather than null.
        if (mLoader != null) {
            addAsset(assets, mLoader.getBackground(), EasyImmersiveConstants.IMAGE);
            addAsset(assets, mLoader.getImage(), EasyImmersiveConstants.IMAGE);
        }
        if (mPanels != null) {
            for (Panel panel : mPanels) {
                addAsset(assets, panel.getMediaUrl(), EasyImmersiveConstants.VIDEO);
                if (panel.getCallToAction() != null) {
                    addAsset(assets, panel.getCallToAction().getImage(), EasyImmersiveConstants.IMAGE);
                }
            }
        }
        return assets;
    }

    private static void addAsset(Set<DownloadableAsset> assets, String url, @EasyImmersiveConstants.AssetType int assetType) {
        // Null and empty URLs are skipped, so a missing JSON field never becomes a download entry.
        if (!TextUtils.isEmpty(url)) {
            assets.add(new DownloadableAsset(url, assetType));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field. Nested objects go as
        // Parcelables and the panels as a typed list, which reads back as null when it was written
        // as null.
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeParcelable(this.mPeriod, flags);
        dest.writeParcelable(this.mSkin, flags);
        dest.writeParcelable(this.mLoader, flags);
        dest.writeTypedList(this.mPanels);
    }

    protected EasyImmersiveAd(Parcel in) {
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mPeriod = in.readParcelable(Period.class.getClassLoader());
        this.mSkin = in.readParcelable(Skin.class.getClassLoader());
        this.mLoader = in.readParcelable(Loader.class.getClassLoader());
        // createTypedArrayList rebuilds each Panel through Panel.CREATOR, and that includes the
        // position each panel carries.
        this.mPanels = in.createTypedArrayList(Panel.CREATOR);
    }

    public static final Creator<EasyImmersiveAd> CREATOR = new Creator<EasyImmersiveAd>() {
        @Override
        public EasyImmersiveAd createFromParcel(Parcel source) {
            return new EasyImmersiveAd(source);
        }

        @Override
        public EasyImmersiveAd[] newArray(int size) {
            return new EasyImmersiveAd[size];
        }
    };
}
