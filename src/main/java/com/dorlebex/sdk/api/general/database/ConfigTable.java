/*
 * The config table: one row holding the JSON text of the last app properties from the server.
 */
package com.dorlebex.sdk.api.general.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.sdk.api.general.utils.PropertiesObj;
import com.dorlebex.sdk.api.general.utils.SDKLogger;

import org.json.JSONObject;

public class ConfigTable {
    private static final String TABLE = "config";

    private final DatabaseManager mDb;

    ConfigTable(DatabaseManager db) {
        mDb = db;
    }

    static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, properties TEXT NOT NULL)");
    }

    // The stored properties, or null when none were stored or the text cannot be read.
    public PropertiesObj loadAppProperties() {
        try (Cursor c = mDb.getReadableDatabase().rawQuery("SELECT properties FROM " + TABLE + " WHERE id = 1", null)) {
            return c.moveToFirst() ? new PropertiesObj(new JSONObject(c.getString(0))) : null;
        } catch (Exception e) {
            SDKLogger.printErrorLog("Could not load the app properties: " + e.getMessage());
            return null;
        }
    }

    public void insertAppProperties(PropertiesObj properties) {
        mDb.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE + " (id, properties) VALUES (1, ?)",
                new Object[]{properties.toJSON().toString()});
    }
}
