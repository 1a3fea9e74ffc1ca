/*
 * The Dorlebex SDK as a publisher's app uses it, against the server stand-in. Run:
 *   java stubs/server/DorlebexServer.java 8089 &
 *   mvn -q test -Dtest=DorlebexExample -Ddomain=http://127.0.0.1:8089 -DpublisherId=1234 -Dtoken=token -DappId=com.example.publisher
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DorlebexExample {
    /**
     * Volatile because the listener may write it on a different thread from the one polling it
     * below; null means no answer yet.
     */
    private volatile String outcome;

    @Test
    public void publish() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DorlebexSDK.setLoggingEnabled(true);
        DorlebexSDK.setSDKListener(new SDKEventListener() {
            @Override
            public void onInitSuccess() {
                outcome = "onInitSuccess";
            }

            @Override
            public void onInitFailed(EventMessage.MessageType reason) {
                outcome = "onInitFailed " + reason;
            }
        });
        // The app id and domain must be set before initialize, because the init URL is built from
        // them when the request starts.
        DorlebexSDK.setAppId(System.getProperty("appId", "com.example.publisher"));
        SdkAPIManager.updateDomain(System.getProperty("domain", "http://127.0.0.1:8089"));
        DorlebexSDK.initialize(activity, System.getProperty("publisherId", "1234"), System.getProperty("token", "token"));
        // Polls for up to 15 s, about 300 passes of 50 ms. Each pass runs queued main-looper
        // tasks, where SdkAPIManager.initSdk delivers its result, then sleeps so worker threads
        // can progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Still null after the deadline means neither listener method was called.
        System.out.println("listener: " + (outcome != null ? outcome : "no answer (time-out)"));
        System.out.println("isInitialised: " + DorlebexSDK.isInitialised());
        // The banner is added to the activity's content view; the shadow reports the last URL it
        // was asked to load, or null.
        DorlebexBannerView banner = DorlebexSDK.getDorlebexBanner(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
        System.out.println("banner loaded: " + shadowOf(banner).getLastLoadedUrl());
    }
}
