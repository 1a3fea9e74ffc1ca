/*
 * Turns a list of product ids into one product-details query, tagging every id with the same
 * product type. The manager itself is passed as the listener for the asynchronous reply.
 */
package com.fenvabex.googleiap.billing

import com.android.billingclient.api.QueryProductDetailsParams

/**
 * Queries the product details of the given product ids.
 * The result is delivered to this manager as ProductDetailsResponseListener.
 *
 * @param skuList -- product ids to query
 * @param skuType    -- product type of all the given ids
 */
internal fun BillingManager.queryProductDetailsAsync(
    skuList: ArrayList<String>,
    skuType: String,
) {
    val skuDetailsParamsBuilder = QueryProductDetailsParams.newBuilder()
    val productList =
        ArrayList<QueryProductDetailsParams.Product>()
    // Adds one Product entry per id, in input order. An empty list gives an empty product list,
    // and a duplicate id is added twice.
    for (sku in skuList) {
        val currentProduct =
            QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(skuType)
                .build()
        productList.add(currentProduct)
    }
    skuDetailsParamsBuilder.setProductList(productList)
    // While the shared client is null the query is skipped and no details callback arrives.
    BillingManager.mBillingClient?.queryProductDetailsAsync(
        skuDetailsParamsBuilder.build(), this
    )
}
