/*
 * Stand-in for Google Mobile Ads' banner AdView, not the real library. loadAd asks the local ad
 * server; once the listener's onAdLoaded returns, a set paid-event listener gets one paid event.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The size is never checked or used here; the real AdView throws IllegalStateException when
     * size or unit id is unset before loadAd.
     */
    public void loadAd(AdRequest request) {
        LocalAdServer.post(() -> {
            if (destroyed || adListener == null) return;
            LoadAdError error = LocalAdServer.check(adUnitId);
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = LocalAdServer.responseInfo();
            adListener.onAdLoaded();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(LocalAdServer.paidValue());
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
