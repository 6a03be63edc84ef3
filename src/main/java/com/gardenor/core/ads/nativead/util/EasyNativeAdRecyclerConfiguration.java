/*
 * Holds the settings for placing native ads in a list: Smart and AdMob request arguments, a
 * position type, a repeating frequency and offset or a list of specific indices, and a load
 * threshold. repeating(frequency) produces a builder with position type 0, while the specific
 * factories produce type 1 with an index list. getLoadThreshold derives a default when no
 * threshold was set.
 */
package com.gardenor.core.ads.nativead.util;

import android.support.annotation.NonNull;

import com.gardenor.core.ads.admob.models.EasyAdMobNativeArgs;
import com.gardenor.core.ads.smart.models.EasyBasicSmartResponse;
import com.gardenor.core.ads.smart.models.EasySmartArgs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class EasyNativeAdRecyclerConfiguration {

    /**
     * Position type 2 with no arguments, frequency 0 and no indices; the builders only ever
     * produce types 0 and 1.
     */
    public static EasyNativeAdRecyclerConfiguration NONE = new EasyNativeAdRecyclerConfiguration(
            null, null, null,
            2,
            0, 0, null, null);

    protected EasySmartArgs mSmartArgs;
    protected Class<? extends EasyBasicSmartResponse> mSmartResponseClass;
    protected EasyAdMobNativeArgs mAdMobArgs;
    /**
     * Boxed so that null can mean "derive the default" in getLoadThreshold.
     */
    protected Integer mLoadThreshold;
    /**
     * 0 for repeating placement and 1 for specific indices as set by the Builder; NONE uses 2.
     */
    protected int mPositionType;
    protected int mFrequency;
    protected int mOffset;
    protected List<SpecificNativeIndex> mIndices;

    public EasyNativeAdRecyclerConfiguration(EasySmartArgs smartArgs, Class<? extends EasyBasicSmartResponse> smartResponseClass, EasyAdMobNativeArgs admobArgs, int positionType, int frequency, int offset, List<SpecificNativeIndex> indices, Integer loadThreshold) {
        mSmartArgs = smartArgs;
        mSmartResponseClass = smartResponseClass;
        mAdMobArgs = admobArgs;
        mPositionType = positionType;
        mFrequency = frequency;
        mOffset = offset;
        mIndices = indices;
        mLoadThreshold = loadThreshold;
    }

    /**
     * All fields stay null or zero, so getLoadThreshold then returns 0 (frequency 0 divided by 2).
     */
    public EasyNativeAdRecyclerConfiguration() {
    }

    public EasySmartArgs getSmartArgs() {
        return mSmartArgs;
    }

    public void setSmartArgs(EasySmartArgs smartArgs) {
        mSmartArgs = smartArgs;
    }

    public Class<? extends EasyBasicSmartResponse> getSmartResponseClass() {
        return mSmartResponseClass;
    }

    public void setSmartResponseClass(Class<? extends EasyBasicSmartResponse> smartResponseClass) {
        mSmartResponseClass = smartResponseClass;
    }

    public EasyAdMobNativeArgs getAdMobArgs() {
        return mAdMobArgs;
    }

    public void setAdMobArgs(EasyAdMobNativeArgs adMobArgs) {
        mAdMobArgs = adMobArgs;
    }

    public int getPositionType() {
        return mPositionType;
    }

    public void setPositionType(int positionType) {
        mPositionType = positionType;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public void setFrequency(int frequency) {
        mFrequency = frequency;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public List<SpecificNativeIndex> getIndices() {
        return mIndices;
    }

    public void setIndices(List<SpecificNativeIndex> indices) {
        mIndices = indices;
    }

    public int getLoadThreshold() {
        // An explicit threshold is returned as is. Otherwise type 1 gives 3, and any other type
        // gives frequency / 2 with integer division. Example: type 0 and frequency 7 give 3;
        // frequency 1 gives 0.
        return mLoadThreshold == null ? (mPositionType == 1 ? 3 : (mFrequency / 2)) : mLoadThreshold;
    }

    public void setLoadThreshold(Integer loadThreshold) {
        mLoadThreshold = loadThreshold;
    }

    public static Builder repeating(int frequency) {
        return new Builder(frequency);
    }

    public static Builder specific(@NonNull SpecificNativeIndex firstIntegers, SpecificNativeIndex... otherIntegers) {
        return new Builder(firstIntegers, otherIntegers);
    }

    public static Builder specific(@NonNull Collection<SpecificNativeIndex> integers) {
        return new Builder(integers);
    }

    public static class Builder {
        /**
         * Defaults to EasyBasicSmartResponse here, whereas the plain constructor leaves the class
         * null.
         */
        protected Class<? extends EasyBasicSmartResponse> mSmartResponseClass = EasyBasicSmartResponse.class;
        protected EasySmartArgs mSmartArgs;
        protected EasyAdMobNativeArgs mAdMobArgs;
        protected Integer mLoadThreshold;
        protected int mPositionType = 0;
        protected int mFrequency;
        protected int mOffset;
        protected List<SpecificNativeIndex> mIndices;

        /**
         * Leaves mIndices null, so addSpecificIndices is only usable on builders made by the
         * specific factories; here it would throw NullPointerException.
         */
        protected Builder(int frequency) {
            mFrequency = frequency;
        }

        protected Builder(@NonNull SpecificNativeIndex firstIndex, SpecificNativeIndex... otherIndices) {
            mPositionType = 1;
            mIndices = new ArrayList<SpecificNativeIndex>();
            mIndices.add(firstIndex);
            // A null varargs array is tolerated and adds nothing beyond the first index.
            if (otherIndices != null) {
                mIndices.addAll(Arrays.asList(otherIndices));
            }
        }

        protected Builder(@NonNull Collection<SpecificNativeIndex> indices) {
            mPositionType = 1;
            // The list is copied, so later changes to the caller's collection do not reach the
            // builder.
            mIndices = new ArrayList<>(indices);
        }

        public Builder repeatingOffset(int offset) {
            mOffset = offset;
            return this;
        }

        public Builder addSpecificIndices(@NonNull SpecificNativeIndex index, SpecificNativeIndex... otherIndices) {
            mIndices.add(index);
            if (otherIndices != null) {
                mIndices.addAll(Arrays.asList(otherIndices));
            }
            return this;
        }

        public Builder smartArgs(EasySmartArgs smartArgs) {
            mSmartArgs = smartArgs;
            return this;
        }

        public Builder smartNativeClass(Class<? extends EasyBasicSmartResponse> smartResponseClass) {
            mSmartResponseClass = smartResponseClass;
            return this;
        }

        public Builder adMobArgs(EasyAdMobNativeArgs adMobArgs) {
            mAdMobArgs = adMobArgs;
            return this;
        }

        /**
         * Once set, this value overrides the default derived in getLoadThreshold.
         */
        public Builder loadThreshold(int loadThreshold) {
            mLoadThreshold = loadThreshold;
            return this;
        }

        /**
         * The builder's index list is passed through uncopied, so addSpecificIndices after build
         * also changes the built configuration.
         */
        public EasyNativeAdRecyclerConfiguration build() {
            return new EasyNativeAdRecyclerConfiguration(
                    mSmartArgs, mSmartResponseClass, mAdMobArgs,
                    mPositionType, mFrequency, mOffset, mIndices, mLoadThreshold);
        }
    }
}
