/*
 * The SDK's SQLite database, one per application: holds the config table.
 */
package com.dorlebex.sdk.api.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "dorlebex_sdk.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes
     * existing files go through onUpgrade.
     */
    private static final int DB_VERSION = 1;

    private static DatabaseManager sInstance;

    private final Context mAppContext;
    private final ConfigTable mConfigTable;

    private DatabaseManager(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        mAppContext = appContext;
        mConfigTable = new ConfigTable(this);
    }

    // A new application (as each Robolectric test brings) gets its own helper.
    public static synchronized DatabaseManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The check is by reference, so a different application context replaces the shared
        // helper.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new DatabaseManager(appContext);
        }
        return sInstance;
    }

    /**
     * Table access goes through this helper, so it uses this helper's database.
     */
    public ConfigTable getConfigTable() {
        return mConfigTable;
    }

    /**
     * SQLiteOpenHelper calls this only when the file is first created, on the first
     * getReadableDatabase or getWritableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ConfigTable.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
