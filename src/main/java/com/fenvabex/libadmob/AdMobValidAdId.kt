/* Checks that an ad unit id has AdMob's form: ca-app-pub-<16 digits>/<10 digits>. */
package com.fenvabex.libadmob

object AdMobValidAdId {
    private val AD_UNIT_ID = Regex("ca-app-pub-\\d{16}/\\d{10}")

    @JvmStatic
    fun isValidAdUnitId(adUnitId: String?): Boolean = adUnitId != null && AD_UNIT_ID.matches(adUnitId)
}
