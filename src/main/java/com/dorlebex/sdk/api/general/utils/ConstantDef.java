/*
 * SDK-wide constants: the extension types the SDK can be packaged as, the current one (which
 * DorlebexSDK may read from build_properties.txt), and the WebView debugging switch.
 */
package com.dorlebex.sdk.api.general.utils;

import android.webkit.WebView;

public final class ConstantDef {
    public static final int EXTENSION_TYPE_ANDROID = 1;
    public static final int EXTENSION_TYPE_ECLIPSE = 2;
    public static final int EXTENSION_TYPE_COCOS_DX = 3;

    public static int SDK_EXTENSION_TYPE = EXTENSION_TYPE_ANDROID;

    // Turns WebView contents debugging on or off, as the server's properties ask.
    public static void setDGM(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
