/*
 * Robolectric tests that run the SDK against a local test server. setUp starts the server, points
 * SdkAPIManager at its base URL and builds a plain resumed activity. Each test calls initialize,
 * waits for the outcome the static listener puts in OUTCOMES while idling the main looper, and
 * then checks what the SDK cached, loaded or showed, or which events the server recorded. The
 * listener is set again before each test, but one test shows that only the first listener ever set
 * is kept, so outcomes go through a static queue.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.dorlebex.sdk.api.ui_views.html_view.HtmlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DorlebexSDKTest {
    /** The first listener set; setSDKListener keeps it for every later test. */
    private static final BlockingQueue<String> OUTCOMES = new LinkedBlockingQueue<>();
    /**
     * Puts "success" or the failure reason's enum name into OUTCOMES, so tests compare strings
     * such as "INIT_SDK_FAIL_NO_SERVER_RESULT".
     */
    private static final SDKEventListener LISTENER = new SDKEventListener() {
        @Override
        public void onInitSuccess() {
            OUTCOMES.add("success");
        }

        @Override
        public void onInitFailed(EventMessage.MessageType reason) {
            OUTCOMES.add(reason.name());
        }
    };

    private DorlebexServer server;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        OUTCOMES.clear();
        DorlebexSDK.setSDKListener(LISTENER);
        server = DorlebexServer.start(0);
        SdkAPIManager.updateDomain(server.baseUrl());
        // setup() takes the activity through create, start and resume, so it is live when
        // initialize is called.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds. Each pass runs pending main-looper tasks, then sleeps 20 ms
        // so work on other threads can move on; after the deadline the assertion fails with "timed
        // out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String initialize(String publisherId) throws InterruptedException {
        DorlebexSDK.initialize(activity, publisherId, "token");
        await(() -> !OUTCOMES.isEmpty());
        return OUTCOMES.poll();
    }

    private boolean serverGot(String text) {
        // Reads under the list's own lock because events may arrive while the stream runs.
        synchronized (server.events()) {
            return server.events().stream().anyMatch(e -> e.contains(text));
        }
    }

    @Test
    public void initializeAgainstTheServerSucceedsCachesAndLoads() throws Exception {
        assertEquals("success", initialize("1234"));
        assertTrue(DorlebexSDK.isInitialised());
        assertEquals(server.baseUrl() + "/loader",
                DatabaseManager.getInstance(activity).getConfigTable().loadAppProperties().getHtmlLoaderDefaultLink());
        // initDefaultHtmlView returns the wrapper the SDK already made, and false asks for no
        // reload, so its WebView still shows the loader URL loaded during initialize.
        assertEquals(server.baseUrl() + "/loader",
                shadowOf(HtmlManager.initDefaultHtmlView(activity, false).getWebView()).getLastLoadedUrl());
        // Events may reach the server later than the success callback, so the test waits for them
        // instead of checking at once.
        await(() -> serverGot("\"Session Start\"") && serverGot("\"SDK Init\""));
    }

    @Test
    public void sessionCounterGrowsWithEachInitialize() throws Exception {
        initialize("1234");
        initialize("1234");
        // The trailing comma keeps the match exact: "\"SessionID\":1," does not match an event
        // holding "\"SessionID\":12,".
        await(() -> serverGot("\"SessionID\":1,") && serverGot("\"SessionID\":2,"));
        assertEquals(2, activity.getSharedPreferences("events_shared_preferences", 0).getLong("last_session_id", 0));
    }

    @Test
    public void noServerOrARefusedTokenFailsWithNoServerResultAndKeepsTheFirstListener() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening
        // there, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SdkAPIManager.updateDomain("http://127.0.0.1:" + closedPort);
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        DorlebexSDK.setSDKListener(new SDKEventListener() {
            @Override
            public void onInitSuccess() {
                second.add("success");
            }

            @Override
            public void onInitFailed(EventMessage.MessageType reason) {
                second.add(reason.name());
            }
        });
        assertEquals("INIT_SDK_FAIL_NO_SERVER_RESULT", initialize("1234"));
        // The failure went only to the first listener; the listener set in this test heard
        // nothing.
        assertTrue(second.isEmpty());

        SdkAPIManager.updateDomain(server.baseUrl());
        // This call goes to the live server again but with an empty token, and initialize still
        // fails with the same reason, reported to the first listener.
        DorlebexSDK.initialize(activity, "1234", "");
        await(() -> !OUTCOMES.isEmpty());
        assertEquals("INIT_SDK_FAIL_NO_SERVER_RESULT", OUTCOMES.poll());
    }

    @Test
    public void demoPublisherIdShowsTheNotice() throws Exception {
        DorlebexSDK.setAppId("com.example.publisher");
        initialize("5");
        // The app id set above ends the notice text. It is reset to null afterwards so later tests
        // do not see it.
        assertEquals("Notice ! You are using Demo PUBLISHER ID ! com.example.publisher", ShadowToast.getTextOfLatestToast());
        DorlebexSDK.setAppId(null);
    }

    @Test
    public void destroyedActivityClearsInitialised() throws Exception {
        initialize("1234");
        assertTrue(DorlebexSDK.isInitialised());
        // Destroying the activity the SDK was initialised with turns isInitialised back to false.
        controller.destroy();
        assertFalse(DorlebexSDK.isInitialised());
    }

    @Test
    public void bannerLoadsTheWaterfallBanner() throws Exception {
        initialize("1234");
        // This equals the banner path on the test server's base URL, so the waterfall domain the
        // SDK received is that base URL; Uri.encode leaves "1234" unchanged.
        assertEquals(server.baseUrl() + "/banner?publisher_id=1234",
                shadowOf(DorlebexSDK.getDorlebexBanner(activity)).getLastLoadedUrl());
    }

    @Test
    public void packageAddedBroadcastSendsAnEvent() throws Exception {
        initialize("1234");
        // The package: URI names the package, and the server must record both the event name and
        // that package name.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        await(() -> serverGot("\"Package Added\"") && serverGot("com.example.game"));
    }

    @Test
    public void initializeRejectsBadParameters() {
        // A publisher id with letters, a 49-character token and a null token are each rejected
        // with a RuntimeException.
        assertThrows(RuntimeException.class, () -> DorlebexSDK.initialize(activity, "12ab", "token"));
        assertThrows(RuntimeException.class, () -> DorlebexSDK.initialize(activity, "1234", "t".repeat(49)));
        assertThrows(RuntimeException.class, () -> DorlebexSDK.initialize(activity, "1234", null));
        assertNotNull(DorlebexSDK.getPublisherID());
    }
}
