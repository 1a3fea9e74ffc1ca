/*
 * Google Play billing for the game. Construction builds the shared client and connects; once
 * connected it reads the owned in-app and subscription purchases into the owned entitlements.
 * purchaseItem asks for the product's details, then launches the billing flow; the outcome comes
 * back in onPurchasesUpdated and is reported through the IabJniCallback.
 */
package com.fenvabex.googleiap.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.fenvabex.utils.LogUtils

/**
 * Being its own PurchasesUpdatedListener, which is set on the client below, means every purchase
 * outcome comes back to onPurchasesUpdated in this instance.
 */
class BillingManager(private val mActivity: Activity) : ProductDetailsResponseListener, PurchasesUpdatedListener {
    private var mIabJniCallback: IabJniCallback? = null
    /**
     * Keeps insertion order and drops duplicates, so buying "coin_pack", then "gem_pack", then
     * "coin_pack" again still gives "coin_pack,gem_pack".
     */
    private val mOwnedProducts = LinkedHashSet<String>()
    /** The product whose purchase is under way, for reporting a failure that names no product. */
    private var mPurchasingProductId = ""

    /**
     * Only logs the outcome; onPurchasesUpdated records ownership before it acknowledges.
     */
    val mAcknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { result ->
        LogUtils.D("Acknowledge purchase result: ${result.responseCode} ${result.debugMessage}")
    }

    init {
        // Writes the companion field, so each new BillingManager replaces the client that every
        // instance uses.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build()
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    // These run only after a successful setup, and their no-op callbacks mean they
                    // only fill mOwnedProducts without reporting anything to the game.
                    queryOwnedPurchases(ProductType.INAPP) {}
                    queryOwnedPurchases(ProductType.SUBS) {}
                } else {
                    LogUtils.W("Billing setup failed: ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                // Only logged; the client is kept and nothing reconnects here.
                LogUtils.W("Billing service disconnected.")
            }
        })
    }

    fun setIabJniCallback(callback: IabJniCallback) {
        mIabJniCallback = callback
    }

    fun purchaseItem(productId: String) {
        // Kept for failure reports that carry no product. A second purchaseItem before the first
        // one finishes overwrites it.
        mPurchasingProductId = productId
        queryProductDetailsAsync(arrayListOf(productId), ProductType.INAPP)
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        // Only the first returned details are used, and an empty list counts as a failure just
        // like a non-OK code.
        val details = productDetailsList.firstOrNull()
        if (billingResult.responseCode != BillingResponseCode.OK || details == null) {
            LogUtils.E("No product details for $mPurchasingProductId: ${billingResult.debugMessage}")
            mIabJniCallback?.onPurchaseFailed(mPurchasingProductId)
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build()
        // After destroy the client is null, so result is null, which is not OK, and the purchase
        // is reported as failed.
        val result = mBillingClient?.launchBillingFlow(mActivity, flowParams)
        if (result?.responseCode != BillingResponseCode.OK) {
            LogUtils.E("Billing flow not launched for ${details.productId}: ${result?.debugMessage}")
            mIabJniCallback?.onPurchaseFailed(details.productId)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Any non-OK code, such as a user cancel, or a null list is reported as a failure of
        // mPurchasingProductId.
        if (billingResult.responseCode != BillingResponseCode.OK || purchases == null) {
            LogUtils.W("Purchase of $mPurchasingProductId ended: ${billingResult.responseCode} ${billingResult.debugMessage}")
            mIabJniCallback?.onPurchaseFailed(mPurchasingProductId)
            return
        }
        for (purchase in purchases) {
            // Purchases in any state but PURCHASED are skipped, and neither success nor failure is
            // reported for them.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            mOwnedProducts.addAll(purchase.products)
            if (!purchase.isAcknowledged) acknowledgeAsync(purchase)
            // One success report per product in the purchase, sent after ownership is recorded so
            // an entitlement query made from the callback already includes it.
            purchase.products.forEach { mIabJniCallback?.onPurchaseSuccess(it) }
        }
    }

    fun checkSubscriptionStatus() {
        // Reports true when any subscription is PURCHASED, and false on an error or when none is.
        // With no client the callback never runs and nothing is reported.
        queryOwnedPurchases(ProductType.SUBS) { mIabJniCallback?.onSubscriptionStatus(it) }
    }

    /**
     * Comma-joined in insertion order; an empty string when nothing is owned.
     */
    fun getOwnedEntitlements(): String = mOwnedProducts.joinToString(",")

    fun destroy() {
        mBillingClient?.endConnection()
        // Clearing the shared field makes later client calls here do nothing and makes purchases
        // report failure.
        mBillingClient = null
    }

    /** Records the purchased products of that type as owned; done tells whether any was found. */
    private fun queryOwnedPurchases(productType: String, done: (Boolean) -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        mBillingClient?.queryPurchasesAsync(params) { result, purchases ->
            val owned = if (result.responseCode == BillingResponseCode.OK) {
                // A failed query counts as owning nothing. It adds nothing and removes nothing
                // from what is already recorded.
                purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            } else emptyList()
            owned.forEach { mOwnedProducts.addAll(it.products) }
            // done gets true only when at least one PURCHASED entry was found.
            done(owned.isNotEmpty())
        }
    }

    companion object {
        /** The one billing client, shared with the extension files. */
        @JvmStatic
        var mBillingClient: BillingClient? = null
    }
}
