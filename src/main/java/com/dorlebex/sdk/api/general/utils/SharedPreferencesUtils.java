/*
 * Keeps strings in the SDK's own shared preferences file.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

public final class SharedPreferencesUtils {
    public static final String PREFS_NAME = "dorlebex_sdk_preferences";

    public static void saveSharedPreferencesData(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
