/*
 * String constants naming reward kinds; source retention means the annotation is dropped at
 * compile time.
 */
package com.lanrevio.pixelschallenge.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RewardType {
    String SPINS = "Spins";
    String COINS = "Coins";
    String TILE = "Tile";
    String NONE = "None";
}
