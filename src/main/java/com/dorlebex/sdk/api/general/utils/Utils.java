/*
 * Start-up helpers: preInitiate opens the SDK's database so that cached properties can be read.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

import com.dorlebex.sdk.api.general.database.DatabaseManager;

public final class Utils {
    public static void preInitiate(Context context) {
        DatabaseManager.getInstance(context).getWritableDatabase();
    }
}
