/*
 * Holds an ad unit id together with a finished AdRequest, and provides a Builder that gathers
 * request options one call at a time. Each Builder setter passes its value to a single internal
 * AdRequest.Builder and returns the same Builder, so calls can be chained. build() then creates
 * the AdRequest and pairs it with the unit id. The unit id is fixed when the Builder is created
 * and is never checked here.
 */
package com.gardenor.core.ads.admob.models;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class EasyAdMobArgs {

    protected String mUnitId;
    protected AdRequest mAdRequest;

    public EasyAdMobArgs(String unitId, AdRequest adRequest) {
        mUnitId = unitId;
        mAdRequest = adRequest;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public AdRequest getAdRequest() {
        return mAdRequest;
    }

    public static class Builder {
        /**
         * Protected so the native Builder subclass can pass these fields straight into its own
         * build().
         */
        protected String mUnitId;
        protected AdRequest.Builder mAdRequestBuilder;

        public Builder(String unitId) {
            mUnitId = unitId;
            mAdRequestBuilder = new AdRequest.Builder();
        }

        /** @see AdRequest.Builder#addTestDevice(String) */
        public Builder addTestDevice(String deviceId) {
            mAdRequestBuilder.addTestDevice(deviceId);
            return this;
        }

        /** @see AdRequest.Builder#addKeyword(String) */
        public Builder addKeyword(String keyword) {
            mAdRequestBuilder.addKeyword(keyword);
            return this;
        }

        /** @see AdRequest.Builder#setBirthday(Date) */
        public Builder setBirthday(Date birthday) {
            mAdRequestBuilder.setBirthday(birthday);
            return this;
        }

        /** @see AdRequest.Builder#setContentUrl(String) */
        public Builder setContentUrl(String contentUrl) {
            // TextUtils.isEmpty is true for both null and "", so either value leaves the content
            // URL unset instead of forwarding it.
            if (!TextUtils.isEmpty(contentUrl)) {
                mAdRequestBuilder.setContentUrl(contentUrl);
            }
            return this;
        }

        /** @see AdRequest.Builder#setGender(int) */
        public Builder setGender(int gender) {
            mAdRequestBuilder.setGender(gender);
            return this;
        }

        /** @see AdRequest.Builder#setLocation(Location) */
        public Builder setLocation(Location location) {
            mAdRequestBuilder.setLocation(location);
            return this;
        }

        /** @see AdRequest.Builder#setRequestAgent(String) */
        public Builder setRequestAgent(String requestAgent) {
            mAdRequestBuilder.setRequestAgent(requestAgent);
            return this;
        }

        /** @see AdRequest.Builder#tagForChildDirectedTreatment(boolean) */
        public Builder tagForChildDirectedTreatment() {
            // This method only turns the flag on, and the Builder has no way to pass false, so
            // once called the tag applies to every later build().
            mAdRequestBuilder.tagForChildDirectedTreatment(true);
            return this;
        }

        /** @see AdRequest.Builder#setIsDesignedForFamilies(boolean) */
        public Builder designedForFamilies() {
            mAdRequestBuilder.setIsDesignedForFamilies(true);
            return this;
        }

        /**
         * Each call runs AdRequest.Builder.build() again. Two build() calls give two requests with
         * every option set so far, and options added after a build affect only later builds.
         */
        public EasyAdMobArgs build() {
            return new EasyAdMobArgs(mUnitId, mAdRequestBuilder.build());
        }

    }

}
