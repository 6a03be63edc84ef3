package com.lanrevio.pixelschallenge.model;

/**
 * A reward given for a watched video: its type is one of the {@link RewardType} values.
 */
public class Reward {

    private final String mType;
    private final int mCount;

    /**
     * Both fields are final, so a reward never changes once built.
     */
    public Reward(@RewardType String type, int count) {
        mType = type;
        mCount = count;
    }

    public String getType() {
        return mType;
    }

    public int getCount() {
        return mCount;
    }
}
