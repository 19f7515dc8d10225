/* Part of the ad stand-in: what a rewarded video ad tells its app. */
package com.google.android.gms.ads.reward;

/**
 * This interface has no failure callback, unlike the real listener.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
