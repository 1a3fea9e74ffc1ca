/*
 * Stand-in for Google Mobile Ads' InterstitialAd, not the real library. load asks the local ad
 * server; show plays the ad as a user who watches and closes it.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.LocalAdServer;
import com.google.android.gms.ads.LocalFullScreenAd;

public class InterstitialAd extends LocalFullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LocalAdServer.post(() -> {
            LoadAdError error = LocalAdServer.check(adUnitId);
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(new InterstitialAd());
        });
    }

    public void show(Activity activity) {
        play(activity, null);
    }
}
