/*
 * Wheel reward worth mValue coins. creditCoins adds the coins to the player through PlayerManager
 * without posting an event, and records the win in the level summary builder. The background and
 * the value text share one orange color, and the bar text inserts the coin amount into a string
 * resource.
 */
package com.lanrevio.pixelschallenge.model;

import android.content.Context;
import android.graphics.Color;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.analytics.localytics.builders.LocaSubLevelSummaryBuilder;
import com.lanrevio.pixelschallenge.manager.PlayerManager;

public class CoinsWheelAction extends WheelAction {
    public CoinsWheelAction(int value) {
        super(value);
        mType = 1;
    }

    /**
     * Credit coins to the player
     */
    public void creditCoins() {
        PlayerManager.getInstance().creditCoinsWithoutPostingEvent(mValue);
        LocaSubLevelSummaryBuilder.getInstance().addCoinsWonWithWheel(mValue);
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#FCA42B");
    }

    @Override
    public int getTextValueColor() {
        return Color.parseColor("#FCA42B");
    }

    @Override
    public String getActionBarText(Context context) {
        return context.getString(R.string.reward_coins, mValue);
    }
}
