// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads, not served): the
// reward a watched video earns; the app reads nothing from it, so it carries nothing.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
