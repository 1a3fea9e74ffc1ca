/*
 * The app properties the server's /init answer carries in "data": style version, debug flag,
 * the API and waterfall domains and the default HTML loader link. Built from, and gives back,
 * that JSON object (ConfigTable stores it as text).
 */
package com.dorlebex.sdk.api.general.utils;

import org.json.JSONObject;

public class PropertiesObj {
    public static final String KEY_SDK_STYLE_VERSION = "sdk_style_version";
    public static final String KEY_SHOULD_ENABLE_CHROME_DEBUG = "should_enable_chrome_debug";
    public static final String KEY_GPS_FEED_API_DOMAIN = "gps_feed_api_domain";
    public static final String KEY_WATERFALL_DOMAIN = "waterfall_domain";
    public static final String KEY_HTML_LOADER_DEFAULT_LINK = "html_loader_default_link";

    private final JSONObject json;

    public PropertiesObj(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSON() {
        return json;
    }

    public int getSdkStyleVersion() {
        return json.optInt(KEY_SDK_STYLE_VERSION);
    }

    public boolean getShouldEnableChromeDebug() {
        return json.optBoolean(KEY_SHOULD_ENABLE_CHROME_DEBUG);
    }

    public String getGPSFeedApiDomain() {
        return json.optString(KEY_GPS_FEED_API_DOMAIN, null);
    }

    public String getWaterfallDomain() {
        return json.optString(KEY_WATERFALL_DOMAIN, null);
    }

    public String getHtmlLoaderDefaultLink() {
        return json.optString(KEY_HTML_LOADER_DEFAULT_LINK, null);
    }
}
