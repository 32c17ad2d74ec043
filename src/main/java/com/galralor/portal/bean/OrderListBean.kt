package com.galralor.portal.bean

import java.util.ArrayList

/**
 * Every property has a default, so this can be built with no arguments and filled in afterwards;
 * data stays null when absent.
 */
class OrderListBean {


    /**
     * data : page of orders, see DataBean
     * errorCode : 1
     * msg : success
     */

    var data: DataBean? = null
    /**
     * A missing errorCode reads as 0, not the 1 the sample pairs with "success".
     */
    var errorCode: Int = 0
    var msg: String? = null

    class DataBean {
        /**
         * pageNum : 1
         * pageSize : 3
         * size : 3
         * startRow : 1
         * endRow : 3
         * total : 3
         * pages : 1
         * list : orders, see ListBean
         * isFirstPage : true
         * isLastPage : true
         * isHasPreviousPage : false
         * isHasNextPage : false
         * navigatePages : 8
         * navigatepageNums : [1]
         * navigateFirstPage : 1
         * navigateLastPage : 1
         * firstPage : 1
         * lastPage : 1
         */

        var pageNum: Int = 0
        var pageSize: Int = 0
        var size: Int = 0
        var startRow: Int = 0
        var endRow: Int = 0
        var total: Int = 0
        var pages: Int = 0
        var isIsFirstPage: Boolean = false
        var isIsLastPage: Boolean = false
        var isHasPreviousPage: Boolean = false
        var isHasNextPage: Boolean = false
        var navigatePages: Int = 0
        var navigateFirstPage: Int = 0
        var navigateLastPage: Int = 0

        /**
         * These two do not appear in the sample above and stay 0 if not set.
         */
        var prePage: Int = 0
        var nextPage: Int = 0
        var navigatepageNums: List<Int>? = null
        /**
         * Starts as an empty mutable list, so it can be iterated or appended to without a null
         * check, unlike navigatepageNums.
         */
        var list: MutableList<ListBean> = ArrayList()

        class ListBean {
            /**
             * id :
             * createTime : 2018-05-05T03:31:13.000+0000
             * updateTime : 2018-05-05T03:31:13.000+0000
             * isDelete : false
             * userId :
             * orderNo :
             * platformOrderNo :
             * payment : 0.8
             * paymentType : 0
             * paymentPlatform : 1
             * paymentTime : 2018-05-05T11:31:13.000+0000
             * postage : 0
             * status : 2
             * sendTime : 2017-12-03T16:00:00.000+0000
             * endTime : 0
             * closeTime : 2018-05-05T11:00:00.000+0000
             * shopId :
             * shopName :
             * shopAddress :
             * remark : 无
             * diamondMoney : 0
             * discountType : 1
             * orderItemList : order items, see OrderItemListBean
             */

            var id: String = ""
            // Times are kept as raw text such as 2018-05-05T03:31:13.000+0000 and are never parsed
            // here.
            var createTime: String? = null
            var updateTime: String? = null
            var isDelete: Boolean = false
            var userId: String? = null
            var orderNo: String? = null
            var platformOrderNo: String? = null
            // Float cannot hold amounts like 0.1 exactly, so sums may differ slightly from server
            // totals.
            var payment: Float = 0.toFloat()
            var paymentType: Int = 0
            var paymentPlatform: Int = 0
            var paymentTime: String? = null
            var postage: String? = null//运费  这里没有
            var status: Int = 0 //0-已取消（或者未付款） 1.待发货 2.已发货 3.已送达（未评论） 4.已完成（未评论） 5.已评论
            var sendTime: String? = null //发货时间
            var endTime: String? = null //送达时间
            var closeTime: String? = null //下单时间
            var shopId: String? = null
            var shopName: String? = null
            var shopAddress: String? = null
            var platformSerialNumber: String? = null
            var remark: String? = null
            var diamondMoney: Float = 0.toFloat()
            var discountType: Int = 0
            // Nullable, unlike the page list, so check before iterating.
            var orderItemList: List<OrderItemListBean>? = null


            // In the sample, currentUnitPrice 0.1 times quantity 2 gives totalPrice 0.2.
            class OrderItemListBean {
                /**
                 * id :
                 * createTime : 2018-05-05T05:25:12.000+0000
                 * updateTime : 2018-05-05T05:25:16.000+0000
                 * isIsDelete : false
                 * userId :
                 * orderNo :
                 * productId : 1
                 * productName :
                 * skuId : 1
                 * productSpec : RED
                 * quantity : 2
                 * currentUnitPrice : 0.1
                 * totalPrice : 0.2
                 * productImage :
                 * couponId :
                 * couponShopId :
                 * discountType : 1
                 */

                var id: String = ""
                var createTime: String? = null
                var updateTime: String? = null
                /**
                 * The sample key here is isIsDelete, while the order above uses isDelete.
                 */
                var isIsDelete: Boolean = false
                var userId: String? = null
                var orderNo: String? = null
                var productId: String? = null
                var productName: String? = null
                var skuId: String? = null
                var productSpec: String? = null
                var quantity: Int = 0
                var currentUnitPrice: Float = 0.toFloat()
                var totalPrice: Float = 0.toFloat()
                var productImage: String? = null
                var couponId: String? = null
                var couponShopId: String? = null
                var discountType: Int = 0
            }
        }
    }
}
