/*
 * Loads and shows one AdMob interstitial at a time for the given activity. onCreate must store the
 * unit id before loadInterstitial runs, because adUnitId is lateinit and reading it earlier
 * throws. A successful load stores the ad and attaches the shared full-screen and paid-event
 * callbacks. A failed load or show schedules another attempt with a growing delay, and dismissing
 * a shown ad clears it and loads the next one a second later.
 */
package com.fenvabex.libadmob

import android.app.Activity
import android.os.Handler
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.fenvabex.utils.AdsEventRecord
import com.fenvabex.utils.LogUtils
import wj.utils.WJUtils

class AdMobInterstitial(activity: Activity) {
    private var mInterstitial: InterstitialAd? = null
    private var mInterstitialLoaded = false
    private lateinit var adUnitId: String
    private var mActivity: Activity? = null
    private var retryHandler: Handler? = null


    init {
        mActivity = activity
        retryHandler = Handler()
    }

    fun onCreate(adUnitId: String) {
        if (!AdMobValidAdId.isValidAdUnitId(adUnitId)) {
            LogUtils.W("Check Manifest Interstitial Id.")
        }
        this.adUnitId = adUnitId
    }

    fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(mActivity!!, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                LogUtils.D("AdMob Interstitial Loaded.")
                mInterstitialLoaded = true
                mInterstitial = interstitialAd
                // Callbacks are attached to each loaded ad, since every load returns a new
                // InterstitialAd.
                mInterstitial?.fullScreenContentCallback = fullScreenContentCallback
                mInterstitial?.onPaidEventListener = onPaidEventListener
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.E("AdMob Interstitial Failed to Load. Error Code : $adError")
                mInterstitialLoaded = false
                mInterstitial = null
                retryLoad()
            }
        })
    }

    fun isInterReady(): Boolean {
        // Reports the load flag, while show decides by whether mInterstitial is set.
        return mInterstitialLoaded
    }

    fun show(): Boolean {
        if (mInterstitial != null) {
            mInterstitial!!.show(mActivity!!)
            return true
        }
        return false
    }

    private var retryLoad = 1

    /**
     * Delays grow by 5000 ms per attempt: failures one to five post reloads at 5, 10, 15, 20 and
     * 25 s. The sixth call finds the counter at 6, resets it to 1 and stops. A successful load
     * does not reset the counter.
     */
    private fun retryLoad() {
        if (retryLoad > 5) {
            retryLoad = 1
            return
        }
        if (retryHandler != null) {
            retryHandler!!.postDelayed(Runnable { loadInterstitial() }, (5000 * retryLoad).toLong())
        }
        retryLoad++
    }

    private val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when ad fails to show.
            LogUtils.E("AdMob Interstitial Failed to Show. Error Code : $adError")
            mInterstitialLoaded = false
            mInterstitial = null
            retryLoad()
        }

        override fun onAdShowedFullScreenContent() {
            // Called when ad is shown.
            LogUtils.D("AdMob Interstitial Success to Show.")
            //添加统计界面事件
            WJUtils.sendMessageToCpp(119, "2")
        }

        override fun onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            LogUtils.D("AdMob Interstitial Success to Dismiss.")
            // Both flag and ad are cleared, so isInterReady and show report nothing until the next
            // load completes.
            mInterstitialLoaded = false
            mInterstitial = null
            //添加统计界面事件
            WJUtils.sendMessageToCpp(120, "2")

            AdsEventRecord.get().recordAdLastExposureTime("interstitial")

            //show后自动加载下一条
            retryHandler?.postDelayed({ loadInterstitial() }, 1000)

        }
    }

    /**
     * Reads the ad source from whatever mInterstitial holds when the event fires, and reports
     * nothing if it has already been cleared. The "2" tag matches the tag used by events 119 and
     * 120.
     */
    private val onPaidEventListener= OnPaidEventListener () { adValue ->
        val loadedAdapterResponseInfo = mInterstitial?.responseInfo?.loadedAdapterResponseInfo
        loadedAdapterResponseInfo?.let {
            AdmobAdsReport.getInstance().jsonReport(adValue, it.adSourceName, "2")
        }
    }
}
