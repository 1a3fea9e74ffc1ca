/*
 * Ad revenue reporting: each paid event goes to the engine as message 155 with a JSON object
 * {"value": <currency units>, "currency", "precision", "adSource", "adType"}.
 */
package com.fenvabex.libadmob

import com.google.android.gms.ads.AdValue
import org.json.JSONObject
import wj.utils.WJUtils

class AdmobAdsReport private constructor() {
    fun jsonReport(adValue: AdValue, adSourceName: String?, adType: String) {
        val json = JSONObject()
            .put("value", adValue.valueMicros / 1_000_000.0)
            .put("currency", adValue.currencyCode)
            .put("precision", adValue.precisionType)
            .put("adSource", adSourceName)
            .put("adType", adType)
        WJUtils.sendMessageToCpp(155, json.toString())
    }

    companion object {
        private val instance = AdmobAdsReport()

        @JvmStatic
        fun getInstance(): AdmobAdsReport = instance
    }
}
