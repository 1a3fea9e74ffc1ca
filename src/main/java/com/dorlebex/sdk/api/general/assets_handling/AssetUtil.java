/*
 * Style files shipped in the app's assets: parseStyleAsync reads and parses one in an AsyncTask
 * (started on the main thread) and keeps the parsed JSON by style type.
 */
package com.dorlebex.sdk.api.general.assets_handling;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.server_connect.StreamToStringConverter;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AssetUtil {
    private static final Map<ParserAsyncTask.StyleType, JSONObject> sStyles = new ConcurrentHashMap<>();

    public static void parseStyleAsync(Context context, final ParserAsyncTask.StyleType type, final ValueCallback<JSONObject> callback) {
        final Context appContext = context.getApplicationContext();
        // AsyncTask.execute must run on the main thread; callers may be on a worker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new ParserAsyncTask(appContext, type, callback).execute();
            }
        });
    }

    // The parsed style of that type, or null before it has been parsed.
    public static JSONObject getStyle(ParserAsyncTask.StyleType type) {
        return sStyles.get(type);
    }

    public static class ParserAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        public enum StyleType {
            GLOBAL_PARAMS_STYLE("global_params_style.json");

            final String fileName;

            StyleType(String fileName) {
                this.fileName = fileName;
            }
        }

        private final Context mContext;
        private final StyleType mType;
        private final ValueCallback<JSONObject> mCallback;

        ParserAsyncTask(Context context, StyleType type, ValueCallback<JSONObject> callback) {
            mContext = context;
            mType = type;
            mCallback = callback;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return new JSONObject(StreamToStringConverter.readStream(mContext.getAssets().open(mType.fileName), null, true));
            } catch (Exception e) {
                SDKLogger.printErrorLog("Could not parse " + mType.fileName + ": " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                sStyles.put(mType, result);
            }
            if (mCallback != null) {
                mCallback.onReceiveValue(result);
            }
        }
    }
}
