package com.galralor.portal.bean

import java.util.ArrayList

/**
 * Answer of order/getOrderDetail, parsed with Gson. data, order and orderItemList start non-null
 * because OrderDetailActivity reads them without null checks; money is Float as in OrderListBean.
 */
class OrderInfoBean {

    var data: DataBean = DataBean()

    class DataBean {

        var order: OrderBean = OrderBean()

        class OrderBean {
            var orderNo: String = ""
            var createTime: String? = null
            var shopId: String? = null
            var shopName: String? = null
            var shopAddress: String? = null
            var status: Int = 0 //0-已取消 10-未付款 20-已付款
            var paymentPlatform: Int = 0 //1-微信 2-支付宝 5-星球钻
            var paymentType: Int = 0
            var discountType: Int = 0 //0-无 1-通用券 2-店铺专用券 3-星球钻
            var payment: Float = 0f
            var diamondMoney: Float = 0f
            var orderItemList: List<OrderItemListBean> = ArrayList()

            class OrderItemListBean {
                var productId: String? = null
                var productName: String? = null
                var skuId: String? = null
                var productSpec: String? = null
                var quantity: Int = 0
                var currentUnitPrice: Float = 0f
                var totalPrice: Float = 0f
            }
        }
    }
}
