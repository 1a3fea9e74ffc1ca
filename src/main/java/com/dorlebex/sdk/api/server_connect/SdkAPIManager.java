/*
 * The SDK's link to its server. init keeps the publisher id, token and logging flag; updateDomain
 * sets the API base URL (a production address by default; examples and tests point it at the
 * server stand-in before initialize) and updateWaterfallDomain the banner base URL. Requests run
 * with HttpURLConnection on worker threads; initSdk's callback runs on the main looper.
 */
package com.dorlebex.sdk.api.server_connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.utils.PropertiesObj;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.SdkDeviceUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SdkAPIManager {
    private static final String TAG = "SdkAPIManager";
    public static final String DEFAULT_API_DOMAIN = "https://api.dorlebex.com";
    private static final int TIMEOUT_MS = 10000;

    /**
     * These static fields are written on the caller's thread and read on worker threads, so they
     * are volatile.
     */
    private static volatile String sApiDomain = DEFAULT_API_DOMAIN;
    private static volatile String sWaterfallDomain;
    private static volatile String sPublisherId;
    private static volatile String sSecurityToken;
    private static volatile boolean sLoggingOn;
    /**
     * Guarded by the synchronized getSdkApiInstance; the instance holds no state of its own.
     */
    private static SdkAPIManager sInstance;

    /**
     * These values are read when each request is built, so calling init again changes only later
     * requests.
     */
    public static void init(Context context, String publisherId, String securityToken, boolean loggingOn) {
        sPublisherId = publisherId;
        sSecurityToken = securityToken;
        sLoggingOn = loggingOn;
    }

    public static synchronized SdkAPIManager getSdkApiInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SdkAPIManager();
        }
        return sInstance;
    }

    /**
     * The domain is joined directly to the paths, so domain D gives D/init and D/events; it should
     * carry no trailing slash.
     */
    public static void updateDomain(String domain) {
        sApiDomain = domain;
    }

    public static void updateWaterfallDomain(String domain) {
        sWaterfallDomain = domain;
    }

    // The waterfall base URL the server gave, or null while it is not known.
    public static String getWaterfallDomain() {
        return sWaterfallDomain;
    }

    // Asks <API URL>/init for the app properties; the callback runs on the main looper.
    public void initSdk(Context context, final ApiResultCallback<PropertiesObj> callback) {
        // Falls back to the package name when no app id was set.
        String appId = DorlebexSDK.getAppId() != null ? DorlebexSDK.getAppId() : context.getPackageName();
        // Null until the worker thread in SdkDeviceUtils has read the id; encode then sends
        // advertising_id with an empty value.
        String adId = SdkDeviceUtils.getAdvertisingId();
        // Every value is Uri-encoded, so a space in the token goes out as %20.
        final String url = sApiDomain + "/init?publisher_id=" + encode(sPublisherId) + "&token=" + encode(sSecurityToken)
                + "&app_id=" + encode(appId) + "&sdk_version=" + encode(DorlebexSDK.getSDKVersion())
                + "&advertising_id=" + encode(adId);
        // The handler is bound to the main looper whatever thread calls initSdk, so the callback
        // always runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultData<PropertiesObj> parsed = null;
                try {
                    // A non-200 answer, unreadable JSON or a missing status.is_successful throws
                    // here and leaves parsed null; a missing data object only gives null data.
                    JSONObject answer = new JSONObject(request("GET", url, null));
                    JSONObject data = answer.optJSONObject("data");
                    parsed = new ResultData<>(new ResponseStatus(answer.getJSONObject("status").getBoolean("is_successful")),
                            data != null ? new PropertiesObj(data) : null);
                } catch (Exception e) {
                    SDKLogger.printErrorLog(TAG, "init request failed: " + e);
                }
                final ResultData<PropertiesObj> result = parsed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each call ends in exactly one of the two callback methods. An answer
                        // with is_successful false still goes to onServerResult, so the callback
                        // must check the status.
                        if (result != null) {
                            callback.onServerResult(result);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    // Posts one event JSON to <API URL>/events on a worker thread; a failure is only logged.
    public void postEvent(final JSONObject event) {
        // The domain is read now, before the thread starts, so a later updateDomain does not
        // redirect this post.
        final String url = sApiDomain + "/events";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The answer body is ignored, and a failed post is not retried.
                    request("POST", url, event.toString());
                } catch (Exception e) {
                    SDKLogger.printErrorLog(TAG, "event post failed: " + e);
                }
            }
        }).start();
    }

    private static String request(String method, String url, String body) throws IOException {
        if (sLoggingOn) {
            SDKLogger.printDebugLog(TAG, method + " " + url + (body != null ? " " + body : ""));
        }
        // openConnection does not connect yet; the request goes out at getOutputStream or
        // getResponseCode.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Only requests with a body set doOutput, which must come before getOutputStream;
            // closing the stream ends the body before the status is read.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any code but 200, even another 2xx such as 204, counts as a failure here.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            String answer = StreamToStringConverter.readStream(conn.getInputStream(), "UTF-8", true);
            if (sLoggingOn) {
                SDKLogger.printDebugLog(TAG, "answer: " + answer);
            }
            return answer;
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * Null becomes an empty string instead of the text "null".
     */
    private static String encode(String value) {
        return value != null ? Uri.encode(value) : "";
    }
}
