/*
 * Holds a section's title and carries it through a Parcel as a single string, with equality and
 * hashing based on that title alone.
 */
package com.gardenor.core.recycler.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A section header of a list: the items following it, up to the next section, belong to it.
 */
public class Section implements Parcelable {

    /**
     * Rebuilds a Section through the protected Parcel constructor, which reads back the one string
     * writeToParcel wrote.
     */
    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    private String mTitle;

    public Section(String title) {
        mTitle = title;
    }

    protected Section(Parcel in) {
        mTitle = in.readString();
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
        dest.writeString(mTitle);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Section section = (Section) o;

        // Titles decide equality, and two null titles count as equal; hashCode returns 0 for a
        // null title so it stays consistent with this.
        return mTitle != null ? mTitle.equals(section.mTitle) : section.mTitle == null;
    }

    @Override
    public int hashCode() {
        return mTitle != null ? mTitle.hashCode() : 0;
    }
}
