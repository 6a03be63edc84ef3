/*
 * Holds one adapter row as an untyped payload, together with its index in the source list and a
 * flag separating real entries from inserted ones. Two holders are equal only when all three
 * fields match.
 */
package com.gardenor.core.recycler.models;

/*
 *  Wrapper containing data as well as a boolean determining whether the data is "real" or not.
 *  "Real" is defined as not being an ad / promotion or a loader
 */

public class DataContainer {

    public DataContainer(Object data, int originalIndex) {
        this(data, originalIndex, true);
    }

    /**
     * Inserted entries get index -1 and are flagged as not real.
     */
    public DataContainer(Object data) {
        this(data, -1, false);
    }

    public DataContainer(Object data, int originalIndex, boolean realData) {
        this.mRealData = realData;
        this.mData = data;
        this.mOriginalIndex = originalIndex;
    }

    private boolean mRealData;
    private Object mData;
    private int mOriginalIndex;

    public boolean isRealData() {
        return mRealData;
    }

    public int getOriginalIndex() {
        return mOriginalIndex;
    }

    public boolean isSection() {
        return this.mData instanceof Section;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
     * uses the result.
     */
    public <OT> OT getData() {
        return (OT)mData;
    }

    /**
     * Replacing the payload changes equals and hashCode, so a container held in a hash set or map
     * must be removed before it is updated.
     */
    public void setData(Object data) {
        mData = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataContainer that = (DataContainer) o;

        if (mRealData != that.mRealData) return false;
        if (mOriginalIndex != that.mOriginalIndex) return false;
        return mData != null ? mData.equals(that.mData) : that.mData == null;

    }

    @Override
    public int hashCode() {
        int result = (mRealData ? 1 : 0);
        result = 31 * result + (mData != null ? mData.hashCode() : 0);
        result = 31 * result + mOriginalIndex;
        return result;
    }
}
