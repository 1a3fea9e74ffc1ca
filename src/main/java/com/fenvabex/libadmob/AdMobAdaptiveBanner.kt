/*
 * Manages one AdMob anchored adaptive banner inside a full-width frame added to a caller-supplied
 * RelativeLayout. onCreate must run first: it sizes the AdView from the parent or screen width,
 * then builds and attaches the frame, which starts hidden. loadBanner fetches an ad, while
 * showBanner and hideBanner only toggle the frame. The frame becomes visible only once a show has
 * been requested and an ad has loaded. Failed loads are retried with growing delays, paid events
 * go to revenue reporting, and show, hide and open events reach the native side as numbered
 * messages.
 */
package com.fenvabex.libadmob

import android.app.Activity
import android.content.res.Configuration
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.fenvabex.utils.ActivityUtils
import com.fenvabex.utils.LogUtils

import wj.utils.WJUtils

class AdMobAdaptiveBanner(
    private val mActivity: Activity,
    private val parentContainer: RelativeLayout
) {
    /**
     * An Ad View and it`s Container.
     */
    private var mAdaptiveBanView: AdView? = null
    /**
     * Created once by initContainer. showBanner can cast its layout params to RelativeLayout
     * params because RelativeLayout converts the plain params into its own type when the frame is
     * added.
     */
    private var mBannerViewContainer: FrameLayout? = null

    /**
     * Handles Showing The Ad.
     * If Loaded you get True value
     */
    private var isShowBanner = false
    /**
     * Set by the load listener and read by showBanner and bannerIsReady.
     */
    var mBannerIsLoaded = false

    /**
     * A Handler to Retry load AdView. If Ad Loaded Failed.
     */
    private var retryHandler: Handler? = Handler()

    /**
     * Called To Create The Adaptive Banner Ad.
     *
     * @param adUnitId -- Admob ID Created In Manifest.
     */
    fun onCreate(adUnitId: String) {
        // check id valid
        if (!AdMobValidAdId.isValidAdUnitId(adUnitId)) {
            // An invalid id is only logged; creation goes on with that id.
            LogUtils.W("Check Manifest Banner Id.")
        }

        // Set Create Ad
        mAdaptiveBanView = AdView(mActivity)
        mAdaptiveBanView?.adUnitId = adUnitId
        mAdaptiveBanView?.adListener = adaptiveBannerListener
        // The size is fixed here from the current width and orientation, and nothing recomputes it
        // later.
        mAdaptiveBanView?.setAdSize(getAdSize())

        // Add Container
        initContainer()
    }

    fun onDestory() {
        retryHandler?.removeCallbacksAndMessages(null)
        mAdaptiveBanView?.destroy()
    }

    /**
     * Listeners for AdMod
     * if ad Loaded or Loaded failed.
     */
    private val adaptiveBannerListener: AdListener = object : AdListener() {
        override fun onAdLoaded() {
            LogUtils.D("AdMob Adaptive Banner Loaded.")
            mBannerIsLoaded = true
            // A load that finishes after showBanner reveals the frame right away. Otherwise the
            // frame stays hidden until showBanner is called.
            if (isShowBanner) {
                if (mBannerViewContainer != null) {
                    mBannerViewContainer?.visibility = View.VISIBLE
                }
                mBannerViewContainer?.requestLayout()
            }
            // The paid listener is attached again on every successful load.
            mAdaptiveBanView?.setOnPaidEventListener(onPaidEventListener)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            LogUtils.E("AdMob Adaptive Banner Loaded To Failed.$loadAdError")
            mBannerIsLoaded = false
            // Each failure schedules the next delayed attempt, up to the limit kept in retryLoad.
            retryLoad()
        }

        override fun onAdOpened() {
            LogUtils.D("AdMob Adaptive Banner Opened.")
            WJUtils.sendMessageToCppOnlyUnity(
                122,
                "1"
            )
        }

        override fun onAdClicked() {
            LogUtils.D("AdMob Adaptive Banner Clicked.")
        }
    }


    /**
     * 广告收益回传
     */
    private val onPaidEventListener = OnPaidEventListener{ value ->
        val loadedInfo= mAdaptiveBanView?.responseInfo?.loadedAdapterResponseInfo
        // Revenue is reported only when the response names the adapter that served the ad;
        // otherwise the event is dropped.
        loadedInfo?.let {
            AdmobAdsReport.getInstance().jsonReport(
                value, it.adSourceName, "1"
            )
        }
    }
    /**
     * Called And Create An Add Frame Container.
     */
    fun initContainer() {
        if (mBannerViewContainer != null) {
            return
        }
        mBannerViewContainer = FrameLayout(mActivity)
        mBannerViewContainer?.setBackgroundColor(mActivity.resources.getColor(R.color.banner_background_color))
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        mBannerViewContainer?.addView(mAdaptiveBanView, layoutParams)
        // The frame starts hidden so nothing appears before showBanner.
        mBannerViewContainer?.visibility = View.GONE
        // A freshly created frame has no parent, so it is always attached at this point, and never
        // twice.
        if (mBannerViewContainer?.parent == null) {
            parentContainer.addView(
                mBannerViewContainer,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Called To Load Only Ad To Cache.
     */
    fun loadBanner() {
        val adRequest = AdRequest.Builder()
            .build()
        mAdaptiveBanView?.loadAd(adRequest)
    }

    /**
     * Called If you Wish to Show A Ad.
     *
     * @param params  -- string comma delimited arguments
     */
    fun showBanner(params: String) {
        LogUtils.D("AdMob Show Adaptive Banner")
        val values = params.split(",")
        // The third comma-separated field picks the edge: -1 docks the banner at the top, and
        // anything else docks it at the bottom, so "0,0,-1" means top. Fewer than three fields, or
        // a non-numeric third field, throws.
        val admode = values[2].toInt()
        isShowBanner = true
        val verb = if (admode == -1) RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM
        val layoutParams: RelativeLayout.LayoutParams =
            mBannerViewContainer?.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(verb)
        // The sum of the top and bottom verbs minus the chosen verb gives the opposite verb, and
        // its rule is cleared with 0. For example, choosing top clears bottom, so both edges are
        // never set at once.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM + RelativeLayout.ALIGN_PARENT_TOP - verb, 0)
        mBannerViewContainer?.layoutParams = layoutParams
        // When no ad has loaded, the native side gets message 154 and the frame stays gone.
        // Because isShowBanner is now true, onAdLoaded reveals the frame later.
        if (mBannerIsLoaded) {
            WJUtils.sendMessageToCppOnlyUnity(
                153,
                "1"
            )
            mBannerViewContainer?.visibility = View.VISIBLE
        } else {
            WJUtils.sendMessageToCppOnlyUnity(
                154,
                "1"
            )
            mBannerViewContainer?.visibility = View.GONE
        }
    }

    /**
     * Called to hide banner
     */
    fun hideBanner() {
        LogUtils.D("AdMob Hide Banner.")
        WJUtils.sendMessageToCppOnlyUnity(
            154,
            "1"
        )
        isShowBanner = false
        mBannerViewContainer?.visibility = View.GONE
    }

    /**
     * Called to remove adView and labels from container.
     */
    fun removeBanner() {
        // Afterwards the frame is null and the handler is gone, so retries stop, and onCreate must
        // run again before showBanner, which reads the frame's layout params.
        hideBanner()
        parentContainer.removeView(mBannerViewContainer)
        mAdaptiveBanView?.destroy()
        mAdaptiveBanView = null
        mBannerViewContainer = null
        retryHandler = null
    }

    /**
     * Getter For check If the banner is Ready.
     */
    fun bannerIsReady(): Boolean {
        // Ready means loaded and currently visible, so a loaded banner that is hidden reports
        // false.
        return if (mBannerIsLoaded) {
            mBannerViewContainer?.visibility == View.VISIBLE
        } else {
            false
        }
    }

    private fun getAdSize(): AdSize {
        val display = mActivity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // Uses the parent's width once it has been laid out, and falls back to the full screen
        // width while the parent still measures 0.
        val adWidthPixels =
            (if (parentContainer.width == 0) outMetrics.widthPixels else parentContainer.width).toFloat()
        val adWidth: Int
        if (ActivityUtils.getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT) {
            adWidth = (adWidthPixels / density).toInt()
        } else {
            // In landscape the width is halved. For example, 2400 px at density 3 gives 800 dp,
            // then 400 dp.
            adWidth = (adWidthPixels / density).toInt() / 2
        }

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth)
    }

    /**
     * Log LoadedRetryCount
     */
    var retryLoad = 1
    /**
     * Retry n waits 5 s × n, giving 5, 10, 15, 20 and 25 s. After the fifth scheduled retry the
     * counter reads 6, so the next failure resets it to 1 and schedules nothing. A later failure
     * then starts the cycle again.
     */
    fun retryLoad() {
        if (retryLoad > 5) {
            retryLoad = 1
            return
        }
        retryHandler?.postDelayed({ loadBanner() }, 5000L * retryLoad)
        retryLoad++
    }
}
