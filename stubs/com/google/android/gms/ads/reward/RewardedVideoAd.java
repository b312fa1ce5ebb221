// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd (Google Mobile Ads SDK, not served here).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
