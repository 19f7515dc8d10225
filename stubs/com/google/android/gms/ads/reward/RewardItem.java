/* Part of the ad stand-in: the reward of a rewarded video ad. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
