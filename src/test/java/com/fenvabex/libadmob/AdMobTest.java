package com.fenvabex.libadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.utils.AdsEventRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
    /**
     * Sixteen digits, a slash and ten digits match the LocalAdServer pattern, so every load with
     * this id is filled.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    /**
     * %s takes the ad type number each test expects; 0.0125 is PRICE_MICROS of 12,500 divided by
     * one million, and precision 3 is PRECISE.
     */
    private static final String REVENUE = "155 {\"value\":0.0125,\"currency\":\"USD\",\"precision\":3,\"adSource\":\"Local Ad Source\",\"adType\":\"%s\"}";
    private Activity activity;
    private RelativeLayout layout;

    @Before
    public void setUp() {
        // received is static, so without this, messages from an earlier test would remain in it.
        WJUtils.received.clear();
        // setup() takes the activity through create, start and resume, so it is neither finishing
        // nor destroyed and full-screen ads can play.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RelativeLayout(activity);
        activity.setContentView(layout);
    }

    private static ShadowLooper main() {
        return shadowOf(Looper.getMainLooper());
    }

    /** Milliseconds until the next task of the main looper, or -1 when none is scheduled. */
    private static long nextTaskIn() {
        Duration next = main().getNextScheduledTaskTime();
        // The looper reports an absolute uptime, so subtracting the current uptime gives the
        // delay: a task posted 5000 ms ahead reads as 5000.
        return next.isZero() ? -1 : next.toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void bannerShowsAtTopThenBottomHidesAndIsRemoved() {
        AdMobBanner banner = new AdMobBanner(activity, layout);
        banner.onCreate(AD_UNIT_ID);
        banner.loadBanner();
        banner.showBanner("0,0,-1");
        View container = layout.getChildAt(0);
        // The load answer is still queued on the main looper, so the attached container stays
        // invisible until idle runs it.
        assertEquals(View.INVISIBLE, container.getVisibility());
        main().idle();
        assertTrue(banner.bannerIsReady());
        // A third field of -1 sets ALIGN_PARENT_TOP; the later 1 sets ALIGN_PARENT_BOTTOM and
        // clears the top rule back to 0.
        int[] rules = ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        banner.showBanner("0,0,1");
        rules = ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(View.VISIBLE, container.getVisibility());

        banner.hideBanner();
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(banner.bannerIsReady());
        banner.removeBanner();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void adaptiveBannerWaitsForItsLoadThenShowsAndReportsRevenue() {
        AdMobAdaptiveBanner banner = new AdMobAdaptiveBanner(activity, layout);
        banner.onCreate(AD_UNIT_ID);
        banner.showBanner("0,0,-1");
        View container = layout.getChildAt(0);
        // Showing before any load leaves the adaptive container GONE. The next assertion checks
        // that it becomes visible once the load arrives, with no second show call.
        assertEquals(View.GONE, container.getVisibility());
        banner.loadBanner();
        main().idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        banner.showBanner("0,0,-1");
        assertTrue(banner.bannerIsReady());
        // AdView fires its paid event right after onAdLoaded, so the revenue message is expected
        // between the two type-1 messages.
        assertEquals(List.of("154 1", String.format(REVENUE, "1"), "153 1"), WJUtils.received);
    }

    @Test
    public void interstitialShowsIsDismissedAndLoadsTheNext() {
        AdMobInterstitial interstitial = new AdMobInterstitial(activity);
        interstitial.onCreate(AD_UNIT_ID);
        interstitial.loadInterstitial();
        main().idle();
        assertTrue(interstitial.isInterReady());
        assertTrue(interstitial.show());
        main().idle();
        // LocalAdServer.show calls back shown, paid, then dismissed, which sets the order of these
        // three messages.
        assertEquals(List.of("119 2", String.format(REVENUE, "2"), "120 2"), WJUtils.received);
        assertFalse(interstitial.isInterReady());
        assertTrue(AdsEventRecord.get().getAdLastExposureTime("interstitial") > 0);
        // The next interstitial is not ready straight after dismissal; the test expects it within
        // one second of looper time.
        main().idleFor(Duration.ofSeconds(1));
        assertTrue(interstitial.isInterReady());
    }

    @Test
    public void videoShowsRewardsIsDismissedAndLoadsTheNext() {
        AdMobVideo video = new AdMobVideo(activity);
        video.onCreate(AD_UNIT_ID);
        assertFalse(video.show());
        video.createVideo();
        main().idle();
        assertTrue(video.show());
        main().idle();
        // The four messages follow the order of LocalAdServer.show: shown, paid, reward,
        // dismissed.
        assertEquals(List.of("54 3", String.format(REVENUE, "3"), "53 3", "55 3"), WJUtils.received);
        assertTrue(video.isVideoReady());
    }

    @Test
    public void failedShowsClearReadinessAndLoadAgain() {
        AdMobInterstitial interstitial = new AdMobInterstitial(activity);
        interstitial.onCreate(AD_UNIT_ID);
        interstitial.loadInterstitial();
        AdMobVideo video = new AdMobVideo(activity);
        video.onCreate(AD_UNIT_ID);
        video.createVideo();
        main().idle();
        // A finishing activity makes play post onAdFailedToShowFullScreenContent instead, yet show
        // still returns true.
        activity.finish();
        assertTrue(interstitial.show());
        assertTrue(video.show());
        main().idle();
        assertFalse(interstitial.isInterReady());
        assertFalse(video.isVideoReady());
        assertTrue(WJUtils.received.isEmpty());
        // Both wrappers are expected to load again within five seconds after the failed show.
        main().idleFor(Duration.ofSeconds(5));
        assertTrue(interstitial.isInterReady());
        assertTrue(video.isVideoReady());
    }

    @Test
    public void failedInterstitialLoadsRetryAtGrowingStepsAndStopAfterFive() {
        // The pattern needs 16 and 10 digits; 3 and 3 fail it, so every load here is refused.
        assertFalse(AdMobValidAdId.isValidAdUnitId("ca-app-pub-123/456"));
        AdMobInterstitial interstitial = new AdMobInterstitial(activity);
        interstitial.onCreate("ca-app-pub-123/456");
        interstitial.loadInterstitial();
        main().idle();
        for (int retry = 1; retry <= 5; retry++) {
            // The wait grows by 5000 ms per failure: 5, 10, 15, 20, then 25 seconds, 75 seconds in
            // all.
            assertEquals(5000L * retry, nextTaskIn());
            main().idleFor(Duration.ofMillis(5000L * retry));
        }
        // Once the fifth retry fails, nothing is left on the looper.
        assertEquals(-1, nextTaskIn());
        assertFalse(interstitial.isInterReady());
    }

    @Test
    public void failedBannerLoadsKeepRetryingEveryFiveSeconds() {
        AdMobBanner banner = new AdMobBanner(activity, layout);
        banner.onCreate("bad-id");
        banner.loadBanner();
        main().idle();
        for (int retry = 1; retry <= 7; retry++) {
            // Unlike the interstitial, the banner delay stays at 5000 ms for all seven rounds.
            assertEquals(5000L, nextTaskIn());
            main().idleFor(Duration.ofMillis(5000L));
        }
    }

    @Test
    public void tabletIsAScreenOfSevenInchesOrMore() {
        // At 160 dp per inch, 411 by 731 dp is about 5.2 inches diagonally, while 800 by 1280 dp
        // is 5 by 8 inches, about 9.4.
        RuntimeEnvironment.setQualifiers("w411dp-h731dp-xxhdpi");
        Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new AdMobBanner(phone, new RelativeLayout(phone)).isTabletDevice());
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
        Activity tablet = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new AdMobBanner(tablet, new RelativeLayout(tablet)).isTabletDevice());
    }
}
