/* Stand-in for Google Mobile Ads' AdLoadCallback, not the real library: the answer to a full-screen load. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
