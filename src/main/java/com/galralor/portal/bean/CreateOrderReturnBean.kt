package com.galralor.portal.bean

/**
 * Answer of order/createOrder, parsed with Gson; OrderConfirmActivity reads data without a null
 * check.
 */
class CreateOrderReturnBean {

    var data: DataBean = DataBean()

    class DataBean {
        var orderNo: String = ""
        // 需支付的金额
        var realTotalMoney: Float = 0f
    }
}
