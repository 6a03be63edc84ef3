// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads, not served).
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
