/*
 * Models a response envelope of errorCode, msg and one data entry for a product spec, with stock
 * and the discount and promotion flags held as Ints.
 */
package com.galralor.portal.bean

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

class SkuBean {


    var errorCode: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {

        var id: String = ""
        var productId: String = ""
        var productSpecs: String? = null
        /**
         * Both prices are kept as text and default to an empty string rather than null.
         */
        var productPrice: String = ""
        var productPromotionPrice: String = ""
        var productStock: Int = 0
        var isDiscount: Int = 0
        var discount: String? = null
        var isPromotion: Int = 0
        var createTime: String? = null
        var updateTime: String? = null

        // The server sends this flag as "isDelete"
        @SerializedName("isDelete")
        @JSONField(name ="isDelete")
        var isIsDelete: Boolean = false
    }
}
