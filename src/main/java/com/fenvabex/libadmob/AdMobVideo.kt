/*
 * Loads and shows an AdMob rewarded video and reloads after each dismissal, tagging its events
 * with "3". onCreate must set adUnitId before createVideo, which reads that lateinit field. Events
 * 54 and 55 mark show and dismiss, and the reward listener passed at show time sends 53 when the
 * user earns the reward.
 */
package com.fenvabex.libadmob

import android.app.Activity
import android.os.Handler
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.fenvabex.utils.LogUtils
import wj.utils.WJUtils

class AdMobVideo(activity: Activity) {
    private var mRewardedAd: RewardedAd? = null
    private var mRewardedAdLoaded = false
    private lateinit var adUnitId: String
    private var mActivity: Activity? = null
    private var retryHandler: Handler? = null

    init {
        mActivity = activity
        retryHandler = Handler()
    }

    fun onCreate(adUnitId: String) {
        if (!AdMobValidAdId.isValidAdUnitId(adUnitId)) {
            LogUtils.W("Check Manifest Reward Video Id.")
        }
        this.adUnitId = adUnitId
    }

    fun createVideo() {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(mActivity!!, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                LogUtils.D("AdMob Rewarded Loaded")
                mRewardedAdLoaded = true
                mRewardedAd = rewardedAd
                mRewardedAd?.fullScreenContentCallback = fullScreenContentCallback
                mRewardedAd?.onPaidEventListener = onPaidEventListener
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.E("AdMob Rewarded Load Failed Error Code: $adError")
                mRewardedAdLoaded = false
                mRewardedAd = null
                retryLoad()
            }
        })
    }

    fun show(): Boolean {
        if (mRewardedAd != null) {
            // The reward listener is passed with each show call instead of being attached at load
            // time.
            mRewardedAd!!.show(mActivity!!, OnUserEarnedRewardListener { rewardItem ->
                LogUtils.D("AdMob Rewarded On User EarnedReward")
                //添加统计界面事件
                WJUtils.sendMessageToCpp(53, "3")
            })
            return true
        }
        return false
    }

    fun isVideoReady(): Boolean {
        // Reports the load flag, while show checks mRewardedAd instead.
        return mRewardedAdLoaded
    }

    private var retryLoad = 1
    private fun retryLoad() {
        // The delay is 5000 ms times the attempt number, so five failures wait 5 to 25 s. The
        // sixth call resets the counter to 1 and schedules nothing. Load and show failures share
        // the counter, and a success does not reset it.
        if (retryLoad > 5) {
            retryLoad = 1
            return
        }
        if (retryHandler != null) {
            retryHandler!!.postDelayed(Runnable { createVideo() }, (5000 * retryLoad).toLong())
        }
        retryLoad++
    }

    private val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            LogUtils.D("AdMob Rewarded Show Success")
            WJUtils.sendMessageToCpp(54, "3")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when fullscreen content failed to show.
            LogUtils.E("AdMob Rewarded Show Failed Error Code:$adError")
            // A failed show drops the ad and its loaded flag and starts a new load through the same
            // counted retry path, so it uses up retry attempts too.
            mRewardedAdLoaded = false
            mRewardedAd = null
            retryLoad()
        }

        override fun onAdDismissedFullScreenContent() {
            LogUtils.D("AdMob Rewarded Dismissed")
            //添加统计界面事件
            WJUtils.sendMessageToCpp(55, "3")
            // The next load starts at once, with no Handler delay.
            mRewardedAdLoaded = false
            mRewardedAd = null
            //show后自动加载下一条
            createVideo()
        }
    }
    /**
     * The ad source comes from mRewardedAd at event time, and nothing is reported once that field
     * has been cleared.
     */
    private val onPaidEventListener=OnPaidEventListener () { adValue ->
        val loadedAdapterResponseInfo = mRewardedAd?.responseInfo?.loadedAdapterResponseInfo
        loadedAdapterResponseInfo?.let {
            AdmobAdsReport.getInstance().jsonReport(adValue, it.adSourceName, "3")
        }
    }
}
