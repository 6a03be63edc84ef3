/*
 * Holds the tags JSON once Gson has parsed it: Gson fills the profiles, cross promos and reward
 * video option from the short keys in the serialized names, and the getters return them as stored.
 */
package com.lanrevio.pixelschallenge.common.tag;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.pixelschallenge.common.crosspromo.CrossPromo;
import com.lanrevio.pixelschallenge.common.profile.Profile;
import com.lanrevio.pixelschallenge.model.RewardVideoOption;
import com.lanrevio.pixelschallenge.utils.AppLog;

import java.util.ArrayList;

public class Tag {

    @SerializedName("p")
    private ArrayList<Profile> mProfiles;

    public ArrayList<Profile> getProfiles() {
        return mProfiles;
    }

    @SerializedName("3")
    private ArrayList<CrossPromo> mCrossPromos;

    public ArrayList<CrossPromo> getCrossPromos() {
        return mCrossPromos;
    }

    /**
     * The class has a no-arg constructor, so Gson runs this initializer; if the JSON has no such
     * key, this default instance is kept, while the two lists stay null.
     */
    @SerializedName("KI_V4R")
    private RewardVideoOption mRewardVideoOption = new RewardVideoOption();

    public RewardVideoOption getRewardVideoOption() {
        AppLog.d("mRewardVideoOption == null : " + (mRewardVideoOption == null));
        return mRewardVideoOption;
    }

}
