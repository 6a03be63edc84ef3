/*
 * Event holding a final Reward reference given at construction and returned unchanged.
 */
package com.lanrevio.pixelschallenge.model.events;

import com.lanrevio.pixelschallenge.model.Reward;

public class VideoWatchedEvent {

    private final Reward mReward;

    public VideoWatchedEvent(Reward reward) {
        this.mReward = reward;
    }

    public Reward getReward() {
        return mReward;
    }
}
