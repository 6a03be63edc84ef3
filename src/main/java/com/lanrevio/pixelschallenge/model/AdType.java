/*
 * String names of three ad formats, as constants on an annotation kept only in source.
 */
package com.lanrevio.pixelschallenge.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdType {

    String INTERSTITIAL = "Interstitial";
    String REWARD_VIDEO = "RewardVideo";
    String NATIVE = "Native";

}
