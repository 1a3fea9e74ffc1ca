/*
 * Stand-in for Google Mobile Ads' RewardedAd, not the real library. load asks the local ad
 * server; show plays the ad as a user who watches it to the end, earning one reward, and closes it.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.LocalAdServer;
import com.google.android.gms.ads.LocalFullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RewardItem;

public class RewardedAd extends LocalFullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LocalAdServer.post(() -> {
            LoadAdError error = LocalAdServer.check(adUnitId);
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(new RewardedAd());
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        play(activity, () -> listener.onUserEarnedReward(new RewardItem("reward", 1)));
    }
}
