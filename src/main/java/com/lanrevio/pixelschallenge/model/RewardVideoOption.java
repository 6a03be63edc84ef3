/*
 * Holds rewarded-video settings that Gson fills from the MAXV and NET keys. Through the default
 * constructor, field initializers supply 3 videos and three network codes whenever a key is
 * absent. It can hand the network codes back as a rotation that starts at a random position.
 */
package com.lanrevio.pixelschallenge.model;

import com.google.gson.annotations.SerializedName;

import java.util.Random;

public class RewardVideoOption {
    @SerializedName("MAXV")
    private int mMaxVideoPerDay = 3;

    @SerializedName("NET")
    private String[] mAvailableNetworks = {"VDC", "ADC", "CHB"};

    public int getMaxVideoPerDay() {
        return mMaxVideoPerDay;
    }

    public String[] getAvailableNetworks() {
        return mAvailableNetworks;
    }

    /**
     * Rotates the array from a random start and wraps at the end. With three codes and start 2 the
     * output is elements 2, 0, 1, so the order is kept and only the first entry changes. An empty
     * array makes nextInt throw IllegalArgumentException.
     */
    public String[] getNetworksInRandomOrder() {
        int startIndex = new Random().nextInt(mAvailableNetworks.length);
        int nextIndex = startIndex;

        final String[] outputNetwork = new String[mAvailableNetworks.length];
        for (int i = 0; i < mAvailableNetworks.length; i++) {
            outputNetwork[i] = mAvailableNetworks[nextIndex];
            nextIndex = nextNetworkPosition(nextIndex);
        }
        return outputNetwork;
    }

    /**
     * Wraps the last index back to 0; any other index steps forward by one.
     */
    private int nextNetworkPosition(int actualPosition) {
        return (actualPosition == mAvailableNetworks.length - 1) ? 0 : actualPosition + 1;
    }
}
