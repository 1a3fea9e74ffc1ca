/* Remembers when an ad of each type ("interstitial", ...) was last seen, in epoch milliseconds. */
package com.fenvabex.utils

class AdsEventRecord private constructor() {
    private val lastExposureTimes = HashMap<String, Long>()

    fun recordAdLastExposureTime(adType: String) {
        lastExposureTimes[adType] = System.currentTimeMillis()
    }

    /** 0 when no ad of that type was seen yet. */
    fun getAdLastExposureTime(adType: String): Long = lastExposureTimes[adType] ?: 0L

    companion object {
        private val instance = AdsEventRecord()

        @JvmStatic
        fun get(): AdsEventRecord = instance
    }
}
