/*
 * Builds an AdMob banner inside a FrameLayout, places it in a caller-supplied RelativeLayout, and
 * shows, hides or tears it down on request. Calls go in this order: onCreate, then loadBanner,
 * then showBanner or hideBanner, and removeBanner ends its life. Two flags are shared between
 * caller and ad listener: mBannerVisible records that the caller wants the banner shown, and
 * mBannerIsLoaded records that an ad has loaded. The container becomes visible only when both
 * flags are true, whichever event comes last.
 */
package com.fenvabex.libadmob

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.fenvabex.utils.ActivityUtils
import com.fenvabex.utils.ConvertUtils
import com.fenvabex.utils.LogUtils
import wj.utils.WJUtils
import kotlin.math.sqrt

class AdMobBanner(activity: Activity, relativeLayout: RelativeLayout) {
    private lateinit var parentContainer: RelativeLayout
    private var mActivity: Activity = activity
    private var mBannerView: AdView? = null
    private var mBannerViewContainer: FrameLayout? = null
    private var mBannerVisible = false
    private var mBannerIsLoaded = false
    /**
     * Created in init with no explicit Looper, so retries are posted to the looper of the thread
     * that constructs this object.
     */
    private var retryHandler: Handler?

    init {
        parentContainer = relativeLayout
        retryHandler = Handler()
    }

    /**
     * Picks LEADERBOARD on screens of 7 inches or more and BANNER otherwise, then builds the
     * hidden container. An invalid unit id only logs a warning, and setup still goes ahead.
     */
    fun onCreate(adUnitId: String) {
        if (!AdMobValidAdId.isValidAdUnitId(adUnitId)) {
            LogUtils.W("AdMob Banner ID Is Error,Not Load.")
        }
        mBannerView = AdView(mActivity)
        mBannerView!!.setAdUnitId(adUnitId)
        if (isTabletDevice()) {
            mBannerView!!.setAdSize(AdSize.LEADERBOARD)
        } else {
            mBannerView!!.setAdSize(AdSize.BANNER)
        }
        mBannerView!!.setAdListener(mBannerAdListener)
        initContainer()
    }

    fun onDestory() {
        retryHandler?.removeCallbacksAndMessages(null)
        if (mBannerView != null) mBannerView!!.destroy()
    }

    fun initContainer() {
        // Returning early keeps repeat calls from adding a second container. removeBanner nulls
        // this field, so a later onCreate builds a fresh one.
        if (mBannerViewContainer != null) return
        mBannerViewContainer = FrameLayout(mActivity)
        if (ActivityUtils.getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT) {
            mBannerViewContainer!!.setBackgroundColor(Color.WHITE)
        } else {
            mBannerViewContainer!!.setBackgroundColor(mActivity.getResources().getColor(R.color.banner_background_color))
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        // Needs mBannerView already set by onCreate. The container starts GONE, so nothing shows
        // until showBanner runs.
        mBannerViewContainer!!.addView(mBannerView, params)
        mBannerViewContainer!!.visibility = View.GONE
        if (mBannerViewContainer!!.parent == null) {
            parentContainer.addView(mBannerViewContainer)
        }
    }

    fun loadBanner() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        mBannerView?.loadAd(adRequest)
    }

    fun showBanner(params: String) {
        LogUtils.D("AdMob Show Banner")
        // params is a comma-separated list whose third entry is the position: -1 pins the banner
        // to the top, and any other integer pins it to the bottom. Fewer than three entries, or a
        // non-integer third entry, throws.
        val items: Array<String> = params.split(",").toTypedArray()
        val position: Int = items[2].toInt()
        mBannerVisible = true
        val height: Int
        if (isTabletDevice()) {
            height = ConvertUtils.dip2px(90f)
        } else {
            height = ConvertUtils.dip2px(50f)
        }
        var alignType: Int
        if (position == -1) {
            alignType = RelativeLayout.ALIGN_PARENT_TOP
        } else {
            alignType = RelativeLayout.ALIGN_PARENT_BOTTOM
        }
        // Full width, with a height of the converted 90 or 50 dp value plus 6.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height + 6)
        // With the platform values ALIGN_PARENT_TOP = 10 and ALIGN_PARENT_BOTTOM = 12, choosing
        // top gives 10 + 12 - 10 = 12. The next rule therefore removes any bottom alignment left
        // from an earlier call, and choosing bottom removes top the same way.
        layoutParams.addRule(alignType)
        // Clear the opposite top/bottom alignment
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP + RelativeLayout.ALIGN_PARENT_BOTTOM - alignType, 0)
        mBannerViewContainer?.setLayoutParams(layoutParams)
        // Before the ad loads, the container is INVISIBLE and so keeps its space in the layout.
        // onAdLoaded switches it to VISIBLE later.
        if (mBannerIsLoaded) {
            mBannerViewContainer?.visibility = View.VISIBLE
        } else {
            mBannerViewContainer?.visibility = View.INVISIBLE
        }
    }

    fun hideBanner() {
        LogUtils.D("AdMob Hide Banner")
        mBannerVisible = false
        mBannerViewContainer?.visibility = View.GONE
    }

    /**
     * Afterwards the instance holds no views, so loadBanner and showBanner do nothing until
     * onCreate runs again.
     */
    fun removeBanner() {
        hideBanner()
        parentContainer.removeView(mBannerViewContainer)
        onDestory()
        mBannerView = null
        mBannerViewContainer = null
    }

    fun bannerIsReady(): Boolean {
        // A loaded but hidden banner reports false.
        return mBannerIsLoaded && mBannerViewContainer?.visibility == View.VISIBLE
    }

    fun isTabletDevice(): Boolean {
        // Compute screen size
        val dm = DisplayMetrics()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm)
        } else {
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm)
        }
        // Gives the diagonal in inches from pixels over densityDpi. For example, 1080x1920 at 480
        // dpi gives 2.25 by 4.0, about 4.59, so it counts as a phone. 1200x1920 at 240 dpi gives
        // 5.0 by 8.0, about 9.43, so it counts as a tablet.
        val screenWidth = dm.widthPixels / dm.densityDpi.toDouble()
        val screenHeight = dm.heightPixels / dm.densityDpi.toDouble()
        val size = sqrt(screenWidth * screenWidth + screenHeight * screenHeight)
        return size >= 7
    }

    private var retryLoad: Int = 1

    fun retryLoad() {
        // The delay is 5000 * retryLoad ms, which is 5000 ms while the counter stays at 1.
        if (retryLoad > 5) {
            retryLoad = 1
            return
        }
        if (retryHandler != null) {
            //计数不递增，失败后持续重试加载
            retryHandler!!.postDelayed(Runnable { loadBanner() }, (5000 * (retryLoad)).toLong())
        }
    }

    private val mBannerAdListener: AdListener = object : AdListener() {
        override fun onAdLoaded() {
            LogUtils.D("AdMob Banner Loaded.")
            // Shows the container only if showBanner was called and hideBanner has not run since.
            // Otherwise the ad waits until showBanner checks this flag.
            mBannerIsLoaded = true
            if (mBannerVisible) {
                if (mBannerViewContainer != null) mBannerViewContainer!!.setVisibility(View.VISIBLE)
                if (mBannerViewContainer != null) mBannerViewContainer!!.requestLayout()
            }
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            LogUtils.E("AdMob Banner Failed to Load. Error Code : $adError")
            // Only the flag is cleared before the retry is scheduled, and container visibility is
            // left as it is.
            mBannerIsLoaded = false
            retryLoad()
        }

        override fun onAdClicked() {
            LogUtils.D("AdMob Banner Clicked.")
            //添加统计点击事件
            WJUtils.sendMessageToCppOnlyUnity(122, "1")
        }

        override fun onAdClosed() {
            // Code to be executed when the user is about to return
            // to the app after tapping on an ad.
            LogUtils.D("AdMob Banner onAdClosed.")
        }
    }
}
