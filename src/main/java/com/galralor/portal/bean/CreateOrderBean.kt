/*
 * Holds the data for an order: payment, discount, shop and password fields, plus a mutable list of
 * product lines that each give a product, a SKU and a count.
 */
package com.galralor.portal.bean

/**
 * None of the eleven constructor parameters has a default, so callers must pass every one, using
 * null where the type allows it.
 */
data class CreateOrderBean(
        /**
         * paymentPlatform :
         * userId :
         * remarks :
         * discountType : 1
         * discountId :
         * discountSkuId :
         * discountProductId :
         * diamondMoney : 0
         * shopId :
         * pwd :
         * product : [{"productId":"string","skuId":"string","count":0}]
         */
        var paymentPlatform: Int,
        var userId: String?,
        var remarks: String?,
        var discountType: Int,
        var discountId: String?,
        var discountSkuId: String?,
        var discountProductId: String?,
        var diamondMoney: Float,
        var shopId: String?,
        var pwd: String?,
        var product: MutableList<ProductBean>?


) {
    /**
     * count defaults to 0, so ProductBean(productId, skuId) builds a line with zero count.
     */
    data class ProductBean(
            /**
             * productId : string
             * skuId : string
             * count : 0
             */
            var productId: String?,
            var skuId: String?,
            var count: Int = 0
    )

}
