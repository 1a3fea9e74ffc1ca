/*
 * What BillingManager reports to the game: a purchase that succeeded or failed, and whether a
 * subscription is active.
 */
package com.fenvabex.googleiap.billing

interface IabJniCallback {
    fun onPurchaseSuccess(productId: String)
    fun onPurchaseFailed(productId: String)
    fun onSubscriptionStatus(isSubscribed: Boolean)
}
