/*
 * Entry point that publishers call to start the SDK. initialize checks the ids, hooks a package
 * receiver and activity lifecycle callback, and bumps a persisted session counter. It then starts
 * event logging and the API manager, and finally asks the server for app properties. Only a
 * successful server answer sets the shared isInitialized flag, applies the returned configuration,
 * loads the default HTML view and posts INIT_SDK on the default EventBus; failures post one of two
 * failure messages instead. Publisher id, token, app id, context and logging flag live in static
 * fields read by every later call, so setAppId and setLoggingEnabled belong before initialize.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.dorlebex.events.EventManager;
import com.dorlebex.events.SDKGeneralEventSignObj;
import com.dorlebex.sdk.api.anr_handler.ANRBuster;
import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.general.assets_handling.AssetUtil;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.utils.ConstantDef;
import com.dorlebex.sdk.api.general.utils.PropertiesObj;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.SdkCookieManager;
import com.dorlebex.sdk.api.general.utils.SdkDeviceUtils;
import com.dorlebex.sdk.api.general.utils.SharedPreferencesUtils;
import com.dorlebex.sdk.api.general.utils.StorageLife;
import com.dorlebex.sdk.api.general.utils.Utils;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.receivers.SdkReceiver;
import com.dorlebex.sdk.api.server_connect.ApiResultCallback;
import com.dorlebex.sdk.api.server_connect.ResultData;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.dorlebex.sdk.api.server_connect.StreamToStringConverter;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlManager;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlViewWrapper;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class DorlebexSDK {
    public static final String TAG = DorlebexSDK.class.getSimpleName();
    /**
     * Becomes true only in the success branch of the server validation callback, and goes back to
     * false whenever any activity of the application is destroyed.
     */
    private static boolean isInitialized = false;

    private static String mPublisherId = null;
    private static String mSecurityToken = null;

    private static boolean isDeveloperLoggingON = false;
    /**
     * Holds the activity passed to the latest initialize; the lifecycle callback compares against
     * it to decide when to unregister the receiver.
     */
    private static Context mContext;
    private static String mAppId = null;

    /**
     * Created lazily and reused across initialize calls, so register and unRegister act on the
     * same instance.
     */
    private static SdkReceiver mSdkReceiver;
    /**
     * Set by setSDKListener; whether it is registered on the default EventBus decides if a new
     * listener is accepted.
     */
    private static SDKGeneralEventSignObj sGeneralSDKEventObj;
    /** The lifecycle callback of the latest initialize, so that a repeated one replaces it. */
    private static Application.ActivityLifecycleCallbacks sLifecycleCallbacks;

    static {
        // Runs once at class load and parses the resource text as an int into SDK_EXTENSION_TYPE.
        // A missing resource leaves the ConstantDef default untouched, while unreadable or
        // non-numeric content falls back to EXTENSION_TYPE_ANDROID.
        try {
            InputStream is = DorlebexSDK.class.getClassLoader().getResourceAsStream("build_properties.txt");
            if (is != null) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                String fileContent = StreamToStringConverter.readStream(bufferedInputStream, null, false);
                ConstantDef.SDK_EXTENSION_TYPE = Integer.parseInt(fileContent);
            }
        } catch (Exception e) {
            ConstantDef.SDK_EXTENSION_TYPE = ConstantDef.EXTENSION_TYPE_ANDROID;
        }
    }

    private static void registerPackageChangeReceiver(Context context) {
        // Runtime registration happens only on API 26 and above, because from that level
        // manifest-declared receivers no longer get most implicit broadcasts; older devices rely
        // on the manifest entry that checkManifestDeclarations looks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mSdkReceiver == null) {
                mSdkReceiver = new SdkReceiver();
            }
            mSdkReceiver.register(context, mSdkReceiver.getIntentFilter());
        }
    }

    private static void unregisterPackageChangeReceiver() {
        // Nothing happens below API 26, before a receiver exists, or before initialize stored a
        // context; it unregisters against mContext, the same context it was registered with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mSdkReceiver != null && mContext != null) {
            mSdkReceiver.unRegister(mContext);
        }
    }

    /**
     * Throws instead of logging, and because initialize calls it outside its try block, these
     * RuntimeExceptions reach the publisher's caller.
     */
    private static void validateParameters(Context context, String publisherId, String securityToken) {
        SDKLogger.printDebugLog(TAG, "validateParameters");
        if (context == null) {
            throw new RuntimeException("Context can't be null!");
        } else if (securityToken == null || securityToken.length() > 48) {
            throw new RuntimeException("Invalid Security Token! Please recheck you security token..");
        } else if (publisherId == null) {
            throw new RuntimeException("Invalid publisher id! Please check you publisher id..");
        } else {
            // The id only has to parse as a long: "1234" passes, while "12ab" or a value beyond
            // the long range throws NumberFormatException, which is rethrown with the same message
            // as the null case. The parsed value itself is not kept.
            try {
                Long.parseLong(publisherId);
            } catch (NumberFormatException e) {
                throw new RuntimeException("Invalid publisher id! Please check you publisher id..");
            }
        }
    }

    // check to limit the use of the demo PUBLISHER ID.
    private static void notifyUserUsingDemoPublisherID(final Context context, String publisherId) {
        SDKLogger.printDebugLog(TAG, "notifyUserUsingDemoPublisherID");
        // Exact string matches only, so a padded form of one of these ids does not trigger the
        // notice.
        if (publisherId.equals("5") || publisherId.equals("7") || publisherId.equals("8")) {
            // Toasts must be shown on the UI thread, hence runOnUiThread; any other context gets
            // an error log line instead. The app id from setAppId or the four-argument initialize
            // is shown in preference to the package name.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Notice ! You are using Demo PUBLISHER ID ! " + ((getAppId() != null) ? getAppId() : context.getPackageName()), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                SDKLogger.printErrorLog("Notice ! You are using Demo PUBLISHER ID ! , Package Name :" + ((getAppId() != null) ? getAppId() : context.getPackageName()));
            }
        }
    }

    /**
     * Initialize the dorlebex Sdk core
     *
     * @param activity      - The parent activity
     * @param publisherId   - Your SDK publisher id
     * @param securityToken - your SDK security token
     * @return void
     */
    public static void initialize(final Activity activity, String publisherId, String securityToken) {
        // Receiver, context and lifecycle hook are set up, and the publisher id stored in shared
        // preferences and static fields, before validateParameters runs.
        registerPackageChangeReceiver(activity);
        mContext = activity;
        // register activity lifecycle callbacks
        registerActivityLifecycleCallbacks(activity);

        SharedPreferencesUtils.saveSharedPreferencesData(activity, "PUBLISHER_ID", publisherId);
        mPublisherId = publisherId;
        mSecurityToken = securityToken;

        SDKLogger.printDebugLog(TAG, "initialize : " + isInitialized);
        // Every timing log measures from this one start point and divides milliseconds by 1000.0,
        // so values are cumulative: 1530 ms since start prints 1.53 seconds.
        long startTime = System.currentTimeMillis();
        //check user input variables
        validateParameters(activity, publisherId, securityToken);
        SDKLogger.printDebugLog(TAG, "CT validateParameters time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");
        //limit the use of the demo PUBLISHER ID.
        notifyUserUsingDemoPublisherID(activity, publisherId);
        SDKLogger.printDebugLog(TAG, "CT notifyUserUsingDemoPublisherID time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");

        checkManifestDeclarations(activity);
        SDKLogger.printDebugLog(TAG, "CT checkManifestDeclarations time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");
        // Exceptions from here on are caught and only logged, so initialize returns normally and
        // this path posts no EventBus message.
        try {
            SdkDeviceUtils.getGoogleAdvertisingID(activity);
            SDKLogger.printDebugLog(TAG, "CT getGoogleAdvertisingID time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");

            Utils.preInitiate(activity);
            SDKLogger.printDebugLog(TAG, "CT preInitiate time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");

            // increase the session id
            SharedPreferences sessions = activity.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE);
            // The counter persists in events_shared_preferences: a first launch reads the default
            // 0 and stores 1, the next stores 2. apply writes asynchronously, while the
            // incremented value is used directly in the event parameters below.
            long sessionID = sessions.getLong("last_session_id", 0);
            sessionID++;
            SharedPreferences.Editor editor = sessions.edit();
            editor.putLong("last_session_id", sessionID);
            editor.apply();
            SDKLogger.printDebugLog(TAG, "CT SharedPreferences time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");

            JSONObject params = new JSONObject();
            params.put("DeveloperID", publisherId);
            params.put("log_level", EventManager.LOG_NORMAL_LEVEL);
            params.put("SessionID", sessionID);
            // EventManager gets developer id, log level and this session id before the first
            // event, Session Start, is logged.
            EventManager.getInstance(activity).init(activity, params);
            EventManager.getInstance(activity).logEvent(activity, null, null, EventManager.LOG_CRITICAL_LEVEL, "Session", "Session Start", publisherId);

            // Still true only if an earlier validation succeeded and no activity has been
            // destroyed since, so a repeated initialize is recorded as its own event.
            if (isInitialized) {
                EventManager.getInstance(activity).logEvent(activity, null, null, EventManager.LOG_CRITICAL_LEVEL,
                        "SDK", "SDK Already Initiated", publisherId);
            }
            SDKLogger.printDebugLog(TAG, "CT EventManager time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");

            // reset session storage cookie
            SdkCookieManager.resetStorage(activity, null, StorageLife.SESSION);

            // save provided PUBLISHER ID internally
            SdkAPIManager.init(activity, publisherId, securityToken, isDeveloperLoggingON);
            //validate the sdk by publisher id , securityToken.
            validateSDK(activity, publisherId);
            SDKLogger.printDebugLog(TAG, "CT initialize time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");

        } catch (Exception e) {
            SDKLogger.printErrorLog(TAG, "Error when trying to init SDK: " + e.getMessage());
        }
    }

    /**
     * Initialize the dorlebex Sdk core
     *
     * @param activity      - The parent activity.
     * @param publisherId   - Your SDK publisher id.
     * @param securityToken - your SDK security token.
     * @param applicationId - (OPTIONAL) - Your application id, normalize same as the android package( com.yourcompany.appname ).
     * @return void
     */
    public static void initialize(final Activity activity, String publisherId, String securityToken, String applicationId) {
        // Stored before delegating so the demo-id notice and anything else reading getAppId during
        // initialization already sees it.
        mAppId = applicationId;
        initialize(activity, publisherId, securityToken);
    }

    public static void registerActivityLifecycleCallbacks(final Activity activity) {
        // Each call replaces the callback object of the previous call on the Application, and only
        // onActivityDestroyed does any work.
        activity.getApplication().unregisterActivityLifecycleCallbacks(sLifecycleCallbacks);
        sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Any destroyed activity clears the flag, not just the one passed to initialize;
                // isInitialised then reports false until a validation succeeds again.
                isInitialized = false;
                // The receiver is unregistered only when the destroyed activity has the same
                // hashCode as the stored context; a null on either side skips it.
                if ((mContext != null) && (activity != null) && (mContext.hashCode() == activity.hashCode())) {
                    unregisterPackageChangeReceiver();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(sLifecycleCallbacks);
    }

    /**
     * Set the application Id
     *
     * @param applicationId- (OPTIONAL) - Your application id, normalize same as the android package ( com.yourcompany.appname ).
     */
    public static void setAppId(String applicationId) {
        mAppId = applicationId;
    }

    /**
     * Get the application Id
     *
     * @return applicationId
     */
    public static String getAppId() {
        return mAppId;
    }

    private static void validateSDK(final Activity activity, final String publisherId) {
        SDKLogger.printDebugLog(TAG, "validateSDK");
        final long startTime = System.currentTimeMillis();
        if (activity != null) {
            try {
                // Cached properties, when present, give EventManager a style version before the
                // server answers; the server result overwrites it on success.
                PropertiesObj cachedProperties = DatabaseManager.getInstance(activity).getConfigTable().loadAppProperties();
                if (cachedProperties != null) {
                    EventManager.SDK_STYLE_VERSION_NUM = cachedProperties.getSdkStyleVersion();
                }
                // getApiManager re-runs SdkAPIManager.init with the stored static credentials
                // before returning the instance.
                getApiManager(activity).initSdk(activity, new ApiResultCallback<PropertiesObj>() {
                    @Override
                    public void onServerResult(ResultData<?> result) {

                        // Status, success flag and data must all be present and the data must be a
                        // PropertiesObj; otherwise isInitialized is left unchanged and the result
                        // counts as no server result, as in onFailed.
                        if (result != null && result.getResponseStatus() != null && result.getResponseStatus().getIsSuccessful() && result.getData() != null && result.getData() instanceof PropertiesObj) {
                            PropertiesObj properties = (PropertiesObj) result.getData();
                            // Server values for the debug flag, style version and both API domains
                            // are applied to static holders before the HTML view loads.
                            ConstantDef.setDGM(properties.getShouldEnableChromeDebug());
                            EventManager.SDK_STYLE_VERSION_NUM = properties.getSdkStyleVersion();
                            SdkAPIManager.updateDomain(properties.getGPSFeedApiDomain());
                            SdkAPIManager.updateWaterfallDomain(properties.getWaterfallDomain());
                            // Compare the cached HtmlLoaderDefaultLink with the one from the server
                            PropertiesObj cachedProperties = DatabaseManager.getInstance(activity).getConfigTable().loadAppProperties();
                            if (cachedProperties != null) {
                                String oldDefaultLink = cachedProperties.getHtmlLoaderDefaultLink();
                                String newDefaultLink = properties.getHtmlLoaderDefaultLink();
                                if (oldDefaultLink != null) {
                                    oldDefaultLink.equals(newDefaultLink);
                                }
                            }
                            // shouldReload is true, so HtmlManager gets the reload request with
                            // the link from these fresh properties. The config table is written
                            // only afterwards, so the cached copy read just above still holds the
                            // previous response.
                            DorlebexSDK.initHtmlWrapper(activity, properties, true);
                            // save the new properties
                            DatabaseManager.getInstance(activity).getConfigTable().insertAppProperties(properties);
                            // Style parsing is handed to an ANRBuster whose onStart does the work;
                            // the ANR and success hooks are empty, so the parsing outcome is not
                            // reported here.
                            new ANRBuster() {
                                @Override
                                public Object onStart(Object object) {
                                    AssetUtil.parseStyleAsync(activity, AssetUtil.ParserAsyncTask.StyleType.GLOBAL_PARAMS_STYLE, null);
                                    return null;
                                }

                                @Override
                                public void onANRDetected() {
                                }

                                @Override
                                public void onSuccess() {
                                }
                            }.start();
                            // Set before INIT_SDK is posted, so listeners reacting to that message
                            // already see isInitialised() return true.
                            isInitialized = true;
                            new ANRBuster() {
                                @Override
                                public Object onStart(Object object) {
                                    EventManager.getInstance(activity).logEvent(activity, null, null, EventManager.LOG_CRITICAL_LEVEL,
                                            "SDK", "SDK Init", publisherId);
                                    return null;
                                }

                                @Override
                                public void onANRDetected() {
                                }

                                @Override
                                public void onSuccess() {
                                }
                            }.start();

                            // send EventBus message
                            EventMessage em = new EventMessage(EventMessage.MessageType.INIT_SDK);
                            // Listeners added through setSDKListener learn the outcome from this
                            // message or from one of the two failure messages below.
                            EventBus.getDefault().post(em);
                            SDKLogger.printDebugLog(TAG, "CT validateSDK time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");

                            // The success line prints only if setLoggingEnabled(true) was called
                            // before this callback ran.
                            if (isDeveloperLoggingON) {
                                SDKLogger.printDebugLog("Dorlebex SDK has been successfully Initialized !");
                            }
                        } else {
                            onFailed();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // send EventBus message
                        EventMessage em = new EventMessage(EventMessage.MessageType.INIT_SDK_FAIL_NO_SERVER_RESULT);
                        // Covers the case where no usable server result arrived, distinct from
                        // the exception path below.
                        EventBus.getDefault().post(em);
                    }
                });
            } catch (Exception e) {
                // Exceptions while loading cached properties or starting the request land here and
                // post INIT_SDK_FAIL_VALIDATION_EXCEPTION.
                SDKLogger.printErrorLog(TAG, "Error when trying to validateSDK: " + e.getMessage());
                // send EventBus message (fail)
                EventMessage em = new EventMessage(EventMessage.MessageType.INIT_SDK_FAIL_VALIDATION_EXCEPTION);
                EventBus.getDefault().post(em);
            }
        }

    }

    public static void setSDKListener(SDKEventListener sdkListener){
        // A new listener object is created and registered only when the current one is not
        // registered; while it is, later calls are ignored and the first listener stays.
        if(!EventBus.getDefault().isRegistered(sGeneralSDKEventObj)) {
            sGeneralSDKEventObj = new SDKGeneralEventSignObj();
            sGeneralSDKEventObj.setSDKListener(sdkListener);
            EventBus.getDefault().register(sGeneralSDKEventObj);
        }
    }

    private static void initHtmlWrapper(Activity activity, PropertiesObj properties, boolean shouldReload) {
        SDKLogger.printDebugLog(TAG, "initHtmlWrapper");
        final long startTime = System.currentTimeMillis();
        // The listener only logs the time from this point until the wrapper reports its init
        // finished.
        HtmlViewWrapper wrapper = HtmlManager.initDefaultHtmlView(activity, shouldReload);
        wrapper.setSdkInitListener(new HtmlViewWrapper.IOnInitFinishedListener() {
            @Override
            public void onInitFinished() {
                SDKLogger.printDebugLog(TAG, "CT initHtmlWrapper time = " + (System.currentTimeMillis() - startTime) / 1000.0 + " seconds");
            }
        });
        // The link comes from the properties passed in, which validateSDK takes straight from the
        // server response.
        wrapper.loadHtml(properties.getHtmlLoaderDefaultLink());
    }

    private static SdkAPIManager getApiManager(Context ctx) {
        // Calling init on each access keeps SdkAPIManager in step with the current publisher id,
        // token and logging flag before the instance is fetched.
        SdkAPIManager.init(ctx, mPublisherId, mSecurityToken, isDeveloperLoggingON);
        return SdkAPIManager.getSdkApiInstance(ctx);
    }

    /**
     * return true if SDK has been Initialized
     */
    public static boolean isInitialised() {
        return isInitialized;
    }

    private static void checkManifestDeclarations(Context ctx) {
        SDKLogger.printDebugLog(TAG, "checkManifestDeclarations");
        // Runs only for these three extension types; any other value read in the static block
        // skips the check.
        if (ConstantDef.SDK_EXTENSION_TYPE == ConstantDef.EXTENSION_TYPE_ANDROID ||
                ConstantDef.SDK_EXTENSION_TYPE == ConstantDef.EXTENSION_TYPE_ECLIPSE ||
                ConstantDef.SDK_EXTENSION_TYPE == ConstantDef.EXTENSION_TYPE_COCOS_DX) {
            boolean isValid = false;
            try {
                PackageManager packageManager = ctx.getPackageManager();
                // GET_RECEIVERS fills packageInfo.receivers with the app's declared receivers; a
                // null array, meaning none, leaves isValid false.
                PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_RECEIVERS);
                ActivityInfo[] activityInfoArray = packageInfo.receivers;
                String sdkReceiverName = SdkReceiver.class.getName();
                if (activityInfoArray != null) {
                    for (ActivityInfo activityInfo : activityInfoArray) {
                        // Matching is by the fully qualified class name of SdkReceiver; any
                        // exception from the package manager counts as the declaration being
                        // absent.
                        if (activityInfo.name.equals(sdkReceiverName)) {
                            isValid = true;
                        }
                    }
                }
            } catch (Exception e) {
                isValid = false;
            }

            // A missing declaration is only logged with the XML to add; initialization continues
            // either way.
            if (!isValid) {
                SDKLogger.printErrorLog("DORLEBEX SDK", "IMPORTANT !!! Missing Android Manifest declaration !!! \nPlease add the following lines to your Manifest.xml file..\n...\n\n" +
                        "<receiver android:name=\"com.dorlebex.sdk.api.receivers.SdkReceiver\">\n" +
                        "    <intent-filter>\n " +
                        "        <action android:name=\"android.intent.action.PACKAGE_ADDED\" />\n " +
                        "        <data android:scheme=\"package\" />\n" +
                        "    </intent-filter>\n" +
                        "</receiver> \n...\n");
            }
        }
    }

    // returns the dorlebex banner view - should be added by the user to his layout
    public static DorlebexBannerView getDorlebexBanner(Activity activity) {
        // Returns a new view on every call; nothing here keeps a reference to it.
        return new DorlebexBannerView(activity);
    }

    /**
     * Allow Logging for development debugging mode only
     * don't deploy on real market
     */
    public static void setLoggingEnabled(boolean isLoggingON) {
        // Read when initialize and getApiManager call SdkAPIManager.init and again in the success
        // callback, so it should be set before initialize.
        isDeveloperLoggingON = isLoggingON;
    }

    // Get the publisher id set by the user in init method
    public static String getPublisherID() {
        // Assigned at the start of initialize, before validation; null until then.
        return mPublisherId;
    }

    // Get the security token set by the user in init method
    public static String getAuthToken() {
        return mSecurityToken;
    }

    // Get the sdk version as string
    public static String getSDKVersion() {
        return "0.8.8.8";
    }
}
