/*
 * The SDK's event log: logEvent builds one JSON event from the params given to init (DeveloperID,
 * log_level, SessionID) and the event's own fields, and posts it to the server's /events endpoint
 * when its level reaches log_level. Sending happens off the main thread; failures are only logged.
 */
package com.dorlebex.events;

import android.content.Context;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;

import org.json.JSONObject;

public class EventManager {
    public static final int LOG_NORMAL_LEVEL = 1;
    public static final int LOG_CRITICAL_LEVEL = 2;

    public static int SDK_STYLE_VERSION_NUM = 0;

    private static EventManager sInstance;

    private volatile JSONObject mParams = new JSONObject();

    public static synchronized EventManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EventManager();
        }
        return sInstance;
    }

    public void init(Context context, JSONObject params) {
        mParams = params;
    }

    public void logEvent(Context context, String itemId, JSONObject extra, int level, String category, String action, String label) {
        try {
            JSONObject params = mParams;
            if (level < params.optInt("log_level", 0)) {
                return;
            }
            JSONObject event = new JSONObject(params.toString());
            event.put("category", category);
            event.put("action", action);
            event.put("label", label);
            event.put("style_version", SDK_STYLE_VERSION_NUM);
            event.put("time", System.currentTimeMillis());
            if (itemId != null) {
                event.put("item_id", itemId);
            }
            if (extra != null) {
                event.put("extra", extra);
            }
            SdkAPIManager.getSdkApiInstance(context).postEvent(event);
        } catch (Exception e) {
            SDKLogger.printErrorLog("Could not log event " + action + ": " + e.getMessage());
        }
    }
}
