/*
 * Reward notice made of a count, a kind code and a moment code. It turns the kind and count into
 * action bar text and an icon resource.
 */
package com.lanrevio.pixelschallenge.model.events;

import android.content.Context;

import com.lanrevio.pixelschallenge.R;

public class RewardEvent {
    /**
     * Moment codes recording when a reward was earned; they are stored as given and never checked.
     */
    public static final int REWARD_MOMENT_OTHER = 0;
    public static final int REWARD_MOMENT_END_LEVEL = 1;
    public static final int REWARD_MOMENT_END_GRID = 2;

    /**
     * Kind codes; any value other than the coins code is shown as spins.
     */
    public static final int REWARD_TYPE_SPINS = 0;
    public static final int REWARD_TYPE_COINS = 1;

    final int rewardCount;
    final int rewardType;
    final int rewardMoment;

    public RewardEvent(final int reward, final int rewardType, final int rewardMoment) {
        this.rewardCount = reward;
        this.rewardType = rewardType;
        this.rewardMoment = rewardMoment;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public int getRewardType() {
        return rewardType;
    }

    /**
     * Coins use a plain format string. Spins use a plural resource, where the count both picks the
     * plural form and fills the text, so 1 and 3 can get different wording.
     */
    public String getRewardActionBarText(final Context context) {
        switch (rewardType) {
            case REWARD_TYPE_COINS:
                return context.getString(R.string.reward_coins, rewardCount);
            case REWARD_TYPE_SPINS:
            default:
                return context.getResources().getQuantityString(R.plurals.reward_spins_plural, rewardCount, rewardCount);
        }
    }

    /**
     * Follows the same fallback as the text: unknown kinds get the spins icon.
     */
    public int getRewardIcon() {
        switch (rewardType) {
            case REWARD_TYPE_COINS:
                return R.drawable.ic_coins_2;
            case REWARD_TYPE_SPINS:
            default:
                return R.drawable.ic_spins;
        }
    }

    public int getRewardMoment() {
        return rewardMoment;
    }
}
