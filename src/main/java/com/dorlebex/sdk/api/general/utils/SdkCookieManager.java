/*
 * Resets the WebView storage of one life: for SESSION it removes the session cookies.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public final class SdkCookieManager {
    public static void resetStorage(Context context, ValueCallback<Boolean> callback, StorageLife life) {
        if (life == StorageLife.SESSION) {
            CookieManager.getInstance().removeSessionCookies(callback);
        }
    }
}
