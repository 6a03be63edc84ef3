/*
 * Holds the settings for one AppNexus ad request: placement, size, age, gender and free-form
 * keywords. An instance is made either empty with the public no-argument constructor and filled
 * through setters, or with the nested Builder. The Builder starts from a placement id, takes
 * further values through chained calls, and build() hands them all to the private constructor.
 */
package com.gardenor.core.ads.appnexus.models;

import com.appnexus.opensdk.AdView;

import java.util.HashMap;
import java.util.Map;

public class EasyAppNexusArgs {

    private String mPlacementId;
    private int mAdWidth;
    private int mAdHeight;
    private String mAge;
    private AdView.GENDER mGender;
    /**
     * Stored by reference: the setter keeps the caller's map and the getter returns that same map,
     * so a caller's later changes show up here.
     */
    private Map<String, String> mCustomKeywords;

    private EasyAppNexusArgs(String pPlacementId,
                             int pAdWidth,
                             int pAdHeight,
                             String pAge,
                             AdView.GENDER pGender,
                             Map<String, String> pCustomKeywords) {
        mPlacementId = pPlacementId;
        mAdWidth = pAdWidth;
        mAdHeight = pAdHeight;
        mAge = pAge;
        mGender = pGender;
        mCustomKeywords = pCustomKeywords;
    }

    /**
     * Leaves every field at its Java default: null for the placement, age, gender and keyword map,
     * and 0 for width and height, unlike the Builder's 320 by 50.
     */
    public EasyAppNexusArgs(){}

    public String getPlacementId() {
        return mPlacementId;
    }

    public void setPlacementId(String pPlacementId) {
        mPlacementId = pPlacementId;
    }

    public int getAdWidth() {
        return mAdWidth;
    }

    public void setAdWidth(int pAdWidth) {
        mAdWidth = pAdWidth;
    }

    public int getAdHeight() {
        return mAdHeight;
    }

    public void setAdHeight(int pAdHeight) {
        mAdHeight = pAdHeight;
    }

    public String getAge() {
        return mAge;
    }

    public void setAge(String pAge) {
        mAge = pAge;
    }

    public AdView.GENDER getGender() {
        return mGender;
    }

    public void setGender(AdView.GENDER pGender) {
        mGender = pGender;
    }

    public Map<String, String> getCustomKeywords() {
        return mCustomKeywords;
    }

    public void setCustomKeywords(Map<String, String> pCustomKeywords) {
        mCustomKeywords = pCustomKeywords;
    }

    public static class Builder {
        private String mPlacementId;
        private String mAge;
        private AdView.GENDER mGender;
        /**
         * A size of 320 by 50 is used unless adWidth or adHeight is called.
         */
        private int mAdWidth = 320;
        private int mAdHeight = 50;
        /**
         * Starts empty so the keyword methods can add to it without a null check; a repeated key
         * keeps the last value put.
         */
        private Map<String, String> mCustomKeywords = new HashMap<>();

        public Builder(String pPlacementId) {
            mPlacementId = pPlacementId;
        }

        public Builder adWidth(int pAdWidth) {
            mAdWidth = pAdWidth;
            return this;
        }

        public Builder adHeight(int pAdHeight) {
            mAdHeight = pAdHeight;
            return this;
        }

        public Builder age(String pAge){
            mAge = pAge;
            return this;
        }

        public Builder gender(AdView.GENDER pGender){
            mGender = pGender;
            return this;
        }

        public Builder addCustomKeyword(String pKey, String pValue) {
            mCustomKeywords.put(pKey, pValue);
            return this;
        }

        /**
         * HashMap.putAll throws NullPointerException on a null map, so callers must pass a map,
         * even an empty one.
         */
        public Builder addCustomKeywords(Map<String, String> pCustomKeywords) {
            mCustomKeywords.putAll(pCustomKeywords);
            return this;
        }

        /**
         * The built args share this builder's keyword map, so keywords added after build() also
         * appear in every args already built from this builder.
         */
        public EasyAppNexusArgs build() {
            return new EasyAppNexusArgs(
                    mPlacementId,
                    mAdWidth,
                    mAdHeight,
                    mAge,
                    mGender,
                    mCustomKeywords
            );
        }
    }
}
