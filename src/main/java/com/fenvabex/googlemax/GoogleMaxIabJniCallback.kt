/*
 * Reports billing outcomes to the native engine: 12 purchase succeeded, 13 purchase failed (both
 * with the product id), 129 subscription status ("1" active, "0" not).
 */
package com.fenvabex.googlemax

import com.fenvabex.googleiap.billing.IabJniCallback
import wj.utils.WJUtils

class GoogleMaxIabJniCallback : IabJniCallback {
    override fun onPurchaseSuccess(productId: String) = WJUtils.sendMessageToCpp(12, productId)

    override fun onPurchaseFailed(productId: String) = WJUtils.sendMessageToCpp(13, productId)

    override fun onSubscriptionStatus(isSubscribed: Boolean) =
        WJUtils.sendMessageToCpp(129, if (isSubscribed) "1" else "0")
}
