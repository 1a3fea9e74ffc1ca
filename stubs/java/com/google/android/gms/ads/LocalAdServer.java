/*
 * Stand-in for the Google Mobile Ads ad server, not the real library: fills every request whose ad
 * unit id has AdMob's form (ca-app-pub-<16 digits>/<10 digits>) and refuses the others. Every answer
 * comes on the main looper; each shown ad earns a fixed price.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public final class LocalAdServer {
    public static final String AD_SOURCE_NAME = "Local Ad Source";
    public static final long PRICE_MICROS = 12_500;
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d{16}/\\d{10}");

    private LocalAdServer() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Null when the ad unit id is filled, else the load error to report. */
    public static LoadAdError check(String adUnitId) {
        return adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()
                ? null : new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId);
    }

    public static ResponseInfo responseInfo() {
        return new ResponseInfo(new AdapterResponseInfo(AD_SOURCE_NAME));
    }

    public static AdValue paidValue() {
        return new AdValue(AdValue.PrecisionType.PRECISE, "USD", PRICE_MICROS);
    }

    /** A full-screen ad as a user sees and closes it: shown, paid, rewarded if given, dismissed. */
    public static void show(FullScreenContentCallback callback, OnPaidEventListener paid, Runnable reward) {
        post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (paid != null) paid.onPaidEvent(paidValue());
            if (reward != null) reward.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
