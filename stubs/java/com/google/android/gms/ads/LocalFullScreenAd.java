/*
 * Stand-in for what Google Mobile Ads' full-screen ads (InterstitialAd, RewardedAd) have in common,
 * not the real library: the response info and the callbacks that show reports to.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class LocalFullScreenAd {
    private final ResponseInfo responseInfo = LocalAdServer.responseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Plays the ad as a user who watches and closes it; reward runs in between when given. An
     * activity that is finishing or destroyed can't show it: the callback hears of the failure.
     */
    protected void play(Activity activity, Runnable reward) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            LocalAdServer.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(0, "The activity is not shown."));
                }
            });
            return;
        }
        LocalAdServer.show(fullScreenContentCallback, onPaidEventListener, reward);
    }
}
