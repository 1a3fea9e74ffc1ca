/*
 * Builds acknowledge params from the purchase's token and hands them to the shared billing client;
 * the outcome arrives later on the manager's acknowledge listener.
 */
package com.fenvabex.googleiap.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase

/**
 * Acknowledge a purchase for durable goods or entitlements.
 * The result is delivered to mAcknowledgePurchaseResponseListener.
 */
internal fun BillingManager.acknowledgeAsync(purchase: Purchase) {
    val purchaseToken = purchase.purchaseToken
    val acknowledgePurchaseParams =
        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
    // If the shared client is null, the safe call sends nothing, and no listener callback ever
    // fires.
    BillingManager.mBillingClient?.acknowledgePurchase(
        acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener
    )
}
