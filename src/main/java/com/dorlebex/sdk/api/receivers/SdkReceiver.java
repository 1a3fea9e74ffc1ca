/*
 * Listens for newly added packages and logs each as the critical event "Package" / "Package Added"
 * with the package name.
 */
package com.dorlebex.sdk.api.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorlebex.events.EventManager;
import com.dorlebex.sdk.api.general.utils.SDKLogger;

public class SdkReceiver extends BroadcastReceiver {

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        return filter;
    }

    public void register(Context context, IntentFilter filter) {
        // Package broadcasts come from the system, so the receiver must be exported on API 33+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unRegister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            SDKLogger.printDebugLog("SdkReceiver was not registered");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        EventManager.getInstance(context).logEvent(context, null, null, EventManager.LOG_CRITICAL_LEVEL,
                "Package", "Package Added", packageName);
    }
}
