/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here): a plain ad stand-in
 * whose loads always succeed and whose ads are plain placeholder boxes. It keeps no application id.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    /**
     * This returns a new ad on each call; the real SDK returns a singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
