/*
 * Device details for the SDK's requests: reads the advertising id on a worker thread and keeps it
 * (null until it is known) for SdkAPIManager.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class SdkDeviceUtils {
    private static volatile String sAdvertisingId;

    public static void getGoogleAdvertisingID(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                } catch (Exception e) {
                    SDKLogger.printErrorLog("Could not read the advertising id: " + e.getMessage());
                }
            }
        }).start();
    }

    public static String getAdvertisingId() {
        return sAdvertisingId;
    }
}
