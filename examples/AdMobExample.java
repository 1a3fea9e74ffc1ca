/*
 * The AdMob library as the game uses it: both banners, the interstitial and the rewarded video in
 * an activity whose content is a RelativeLayout, with the ad unit id of -DadUnitId. Run:
 *   mvn -q test -Dtest=AdMobExample -DadUnitId=ca-app-pub-3940256099942544/6300978111
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.libadmob.AdMobAdaptiveBanner;
import com.fenvabex.libadmob.AdMobBanner;
import com.fenvabex.libadmob.AdMobInterstitial;
import com.fenvabex.libadmob.AdMobVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import wj.utils.WJUtils;

/**
 * Robolectric simulates the activity, views and main looper, so each idle() call decides when
 * posted work runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {
    @Test
    public void showAds() {
        // One ad unit id, from -DadUnitId or the default, is given to all four ad objects.
        String adUnitId = System.getProperty("adUnitId", "ca-app-pub-3940256099942544/6300978111");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);

        // Each banner gets onCreate with the unit id before loadBanner, and it loads before it is
        // shown.
        AdMobBanner banner = new AdMobBanner(activity, layout);
        banner.onCreate(adUnitId);
        banner.loadBanner();
        banner.showBanner("0,0,-1");
        AdMobAdaptiveBanner adaptive = new AdMobAdaptiveBanner(activity, layout);
        adaptive.onCreate(adUnitId);
        adaptive.loadBanner();
        // Runs whatever the loads posted to the main thread before the adaptive banner is shown.
        idle();
        adaptive.showBanner("0,0,-1");
        // Children 0 and 1 are read as the views of the first and second banner, which relies on
        // each banner having added one view to the layout, in that order.
        System.out.println("banner ready " + banner.bannerIsReady() + ", visible " + visible(layout.getChildAt(0)));
        System.out.println("adaptive banner ready " + adaptive.bannerIsReady() + ", visible " + visible(layout.getChildAt(1)));
        banner.hideBanner();
        adaptive.hideBanner();
        System.out.println("after hideBanner: banner visible " + visible(layout.getChildAt(0))
                + ", adaptive banner visible " + visible(layout.getChildAt(1)));

        AdMobInterstitial interstitial = new AdMobInterstitial(activity);
        interstitial.onCreate(adUnitId);
        interstitial.loadInterstitial();
        AdMobVideo video = new AdMobVideo(activity);
        video.onCreate(adUnitId);
        video.createVideo();
        idle();
        System.out.println("interstitial ready " + interstitial.isInterReady() + ", video ready " + video.isVideoReady());
        // String concatenation evaluates left to right, so the interstitial's show() runs before
        // the video's.
        System.out.println("interstitial shown " + interstitial.show() + ", video shown " + video.show());
        idle();
        // Only WARN, ERROR and ASSERT entries under that tag are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fenvabex")) {
            if (item.type >= android.util.Log.WARN) System.out.println("log: " + item.msg);
        }
        // This is the time of the earliest queued main-looper task minus the simulated clock: a
        // task due at 15000 ms uptime, with the clock at 10000, prints 5000.
        System.out.println("next load scheduled in " + (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis()) + " ms");
        System.out.println("engine received: " + new ArrayList<>(WJUtils.received));
    }

    /**
     * Runs every main-looper task already due, and any they post for now, without moving the
     * clock; delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * INVISIBLE and GONE both give "no".
     */
    private static String visible(View v) {
        return v.getVisibility() == View.VISIBLE ? "yes" : "no";
    }
}
