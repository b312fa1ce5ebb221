// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads SDK, not served here).
// Only named as a callback parameter; no reward is ever granted.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
