/*
 * Holds the parameters of one Smart ad request: the required page and format ids, an optional site
 * id, targeting either as a list or as a pre-joined raw string, the master or slave flag, and a
 * location. Instances are made through the nested Builder, because the plain constructor is
 * private, or restored from a Parcel. getJoinedTargets, getMasterValue and isRequiredDataSet turn
 * the fields into request values and check them.
 */
package com.gardenor.core.ads.smart.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.gardenor.util.collection.IterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The basic arguments which may given when doing a smart request
 */
public class EasySmartArgs implements Parcelable {

    /**
     * Null means no separate site id. isDifferentSiteIdDefined checks only this field.
     */
    private Integer mSiteId;

    /**
     * Kept as a String. setPageId(Integer) and the int Builder factory convert a number to text,
     * so 42 becomes "42".
     */
    private String mPageId;
    private Integer mFormatId;

    private List<String> mTargets;
    private boolean mIsMaster = true;

    private Location mLocation;

    /**
     * When this is not empty, it overrides mTargets in getJoinedTargets.
     */
    private String mRawTargets;

    private EasySmartArgs(String pageId, int formatId) {
        this.mPageId = pageId;
        this.mFormatId = formatId;
    }

    public Integer getSiteId() {
        return mSiteId;
    }

    public void setSiteId(Integer siteId) {
        mSiteId = siteId;
    }

    public String getPageId() {
        return mPageId;
    }

    /**
     * Unboxes mFormatId, so it throws NullPointerException if setFormatId(null) was called.
     * isRequiredDataSet reports that case.
     */
    public int getFormatId() {
        return mFormatId;
    }

    public void setPageId(Integer pageId) {
        mPageId = pageId == null ? null : Integer.toString(pageId);
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public void setFormatId(Integer formatId) {
        mFormatId = formatId;
    }

    /**
     * Stores the given list itself, not a copy, so later addTarget or addTargets calls change the
     * caller's list.
     */
    public void setTargets(List<String> targets) {
        mTargets = targets;
    }

    public void addTarget(@NonNull String target) {
        // The list is created on first use, so a fresh object with no targets still accepts
        // additions.
        if (this.mTargets == null) {
            this.mTargets = new ArrayList<>();
        }
        this.mTargets.add(target);
    }

    public void addTargets(@NonNull Collection<String> targets) {
        if (this.mTargets == null) {
            this.mTargets = new ArrayList<>();
        }
        this.mTargets.addAll(targets);
    }

    public boolean containsTarget(String target) {
        return this.mTargets != null && this.mTargets.contains(target);
    }

    public void setMaster(boolean master) {
        this.mIsMaster = master;
    }

    public boolean isMaster() {
        return mIsMaster;
    }

    public List<String> getTargets() {
        return mTargets;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public String getRawTargets() {
        return mRawTargets;
    }

    public void setRawTargets(String rawTargets) {
        mRawTargets = rawTargets;
    }

    /**
     * Builds the targeting value. A non-empty raw string is returned unchanged. Otherwise a list
     * such as ["a=1","b=2"] is joined into "a=1;b=2", and with no targets the result is "".
     */
    public String getJoinedTargets() {
        String joinedTarget;
        if (!TextUtils.isEmpty(mRawTargets)) {
            joinedTarget = mRawTargets;
        } else {
            joinedTarget = "";
            // The raw string is empty at this point, so this is true only when the list has
            // entries.
            if (isContainingTargets()) {
                joinedTarget = TextUtils.join(EasySmartConstant.SMART_TARGET_SEPARATOR, this.mTargets);
            }
        }
        return joinedTarget;
    }

    public boolean isContainingTargets() {
        return !TextUtils.isEmpty(mRawTargets) || !IterUtil.isEmpty(this.mTargets);
    }

    public String getMasterValue() {
        // Gives "M" when master and "S" otherwise.
        return mIsMaster ? EasySmartConstant.SMART_MASTER_INDICATOR : EasySmartConstant.SMART_SLAVE_INDICATOR;
    }

    public boolean isRequiredDataSet() {
        boolean ret = true;
        // Only the page id and the format id are required. The site id may stay null.
        ret &= mPageId != null;
        ret &= mFormatId != null;
        return ret;
    }

    public boolean isDifferentSiteIdDefined() {
        return mSiteId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null Integer as null, and the constructor reads it back with
        // readValue.
        dest.writeValue(this.mSiteId);
        dest.writeString(this.mPageId);
        dest.writeValue(this.mFormatId);
        dest.writeStringList(this.mTargets);
        dest.writeByte(this.mIsMaster ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mLocation, flags);
        dest.writeString(this.mRawTargets);
    }

    protected EasySmartArgs(Parcel in) {
        this.mSiteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mPageId = in.readString();
        this.mFormatId = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null target list comes back null, and it is replaced here by an empty list. So after a
        // round trip null targets become empty, and containsTarget and isContainingTargets still
        // give false.
        ArrayList<String> targets = in.createStringArrayList();
        if (targets != null) {
            this.mTargets = new ArrayList<>(targets);
        } else {
            this.mTargets = new ArrayList<>();
        }
        this.mIsMaster = in.readByte() != 0;
        this.mLocation = in.readParcelable(Location.class.getClassLoader());
        this.mRawTargets = in.readString();
    }

    public static final Parcelable.Creator<EasySmartArgs> CREATOR = new Parcelable.Creator<EasySmartArgs>() {
        @Override
        public EasySmartArgs createFromParcel(Parcel source) {
            return new EasySmartArgs(source);
        }

        @Override
        public EasySmartArgs[] newArray(int size) {
            return new EasySmartArgs[size];
        }
    };

    /**
     * Collects the same parameters, starting from the page and format ids given to with. build
     * copies them into a new EasySmartArgs. The master flag defaults to true.
     */
    public static class Builder {

        public static final boolean DEFAULT_MASTER_VALUE = true;
        private Integer siteId;

        private String pageId;
        private Integer formatId;

        private List<String> targets;
        private Boolean isMaster = true;

        private Location mLocation;
        private String mRawTargets;

        private Builder(int pageId, int formatId) {
            this.pageId = Integer.toString(pageId);
            this.formatId = formatId;
        }

        private Builder(String pageId, Integer formatId) {
            this.pageId = pageId;
            this.formatId = formatId;
        }

        public static Builder with(int pageId, int formatId) {
            return new Builder(pageId, formatId);
        }

        public static Builder with(String pageId, int formatId) {
            return new Builder(pageId, formatId);
        }

        /**
         * The first call copies the given list, and later calls append to that copy. A null
         * argument throws NullPointerException.
         */
        public Builder targets(List<String> targets) {
            if (this.targets == null) {
                this.targets = new ArrayList<>(targets);
            } else {
                this.targets.addAll(targets);
            }

            return this;
        }

        public Builder target(String target) {
            if (this.targets == null) {
                this.targets = new ArrayList<>();
            }

            this.targets.add(target);
            return this;
        }

        public Builder rawTarget(String target) {
            this.mRawTargets = target;
            return this;
        }

        public Builder master(boolean master) {
            this.isMaster = master;
            return this;
        }

        public Builder siteId(@NonNull Integer siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder location(Location location) {
            this.mLocation = location;
            return this;
        }

        public EasySmartArgs build() {
            // formatId is never null here, because both factories take an int format id.
            EasySmartArgs exclusiveSmartArgs = new EasySmartArgs(this.pageId, this.formatId);
            // A null site id is skipped, so the built object reports no separate site id.
            if (siteId != null) {
                exclusiveSmartArgs.setSiteId(siteId);
            }

            // Hands over the builder's own list without copying it. Objects built later from the
            // same builder share that list.
            exclusiveSmartArgs.setTargets(targets);
            exclusiveSmartArgs.setMaster(isMaster);
            exclusiveSmartArgs.mLocation = mLocation;
            exclusiveSmartArgs.mRawTargets = mRawTargets;
            return exclusiveSmartArgs;
        }

    }

}
