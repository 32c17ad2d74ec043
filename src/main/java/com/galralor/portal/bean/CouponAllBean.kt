/*
 * Carries the reply to a coupon-list request and makes it Parcelable so Android components can
 * pass it along. The outer bean writes the status code, the message and then the list of DataBean
 * coupons. Each DataBean writes its own fields in a fixed order, and its CREATOR lets
 * createTypedArrayList rebuild the list. Each Parcel constructor must read exactly the sequence
 * its matching writeToParcel writes. Adding, removing or reordering a field therefore means
 * changing both methods together.
 */
package com.galralor.portal.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

class CouponAllBean() : Parcelable{

    /**
     * errorCode : 0
     * msg : 操作成功
     */

    //返回状态码
    var errorCode: Int = 0
    //优惠券详情实体类
    var data: List<DataBean>? = null
    //返回状态描述
    var msg: String? = null

    /**
     * Reads must follow writeToParcel's order exactly: errorCode, msg, then the coupon list.
     */
    constructor(parcel: Parcel) : this() {
        errorCode = parcel.readInt()
        msg = parcel.readString()
        // Returns null when writeTypedList was given a null list, so a missing coupon list stays
        // null after the round trip.
        data = parcel.createTypedArrayList(DataBean.CREATOR)
    }

    /**
     * writeTypedList calls each coupon's own writeToParcel in turn, nesting the DataBean layout
     * inside this one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errorCode)
        parcel.writeString(msg)
        parcel.writeTypedList(data)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * One coupon, flattened field by field; its companion CREATOR rebuilds it when the outer list
     * is read back.
     */
    class DataBean() : Parcelable {
        /**
         * id :
         * userId :
         * shopId :
         * productId :
         * productSkuId :
         * orderNo :
         * couponName : 幸福时刻
         * couponMoney : 1.00
         * redeemCode :
         * coupondId :
         * couponType : -1
         * ruleId :
         * receiverTime : 2019-08-26 15:58:53
         * expireTime : 2019-09-19 23:59:59
         * isUse : 0
         * isDelete : false
         * createTime : 2019-08-23 11:38:50
         * updateTime :
         */

        //优惠券唯一id
        var id: String? = null
        //领取优惠券的用户id
        var userId: String? = null
        //商户id
        var shopId: String? = null
        //商品id
        var productId: String? = null
        //商品子id
        var productSkuId: String? = null
        //订单编号
        var orderNo: String? = null
        //优惠券名称
        var couponName: String? = null
        //优惠券金额
        var couponMoney: String = "0"
        //优惠券兑换码
        var redeemCode: String? = null
        //优惠券唯一id(同id)
        var coupondId: String? = null
        //优惠券类型（1商家优惠券 2平台优惠券 3至尊优惠券）
        var couponType: Int = 0
        //优惠券说明
        var ruleId: String? = null
        //领取时间
        var receiverTime: String? = null
        //到期时间
        var expireTime: String? = null
        //是否使用：0未使用，1已使用，-1已过期
        var isUse: Int = 0
        //是否已删除
        @JSONField(name = "isDelete")
        @SerializedName("isDelete")
        var isDelete: Boolean = false
        //创建时间
        var createTime: String? = null
        //修改时间
        var updateTime: String? = null

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            userId = parcel.readString()
            shopId = parcel.readString()
            productId = parcel.readString()
            productSkuId = parcel.readString()
            orderNo = parcel.readString()
            couponName = parcel.readString()
            // Falls back to "0" if a null string was written, so the non-null couponMoney never
            // receives null.
            couponMoney = parcel.readString() ?: "0"
            redeemCode = parcel.readString()
            coupondId = parcel.readString()
            couponType = parcel.readInt()
            ruleId = parcel.readString()
            receiverTime = parcel.readString()
            expireTime = parcel.readString()
            isUse = parcel.readInt()
            // isDelete travels as one byte, and any nonzero byte reads back as true.
            isDelete = parcel.readByte() != 0.toByte()
            createTime = parcel.readString()
            updateTime = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(userId)
            parcel.writeString(shopId)
            parcel.writeString(productId)
            parcel.writeString(productSkuId)
            parcel.writeString(orderNo)
            parcel.writeString(couponName)
            parcel.writeString(couponMoney)
            parcel.writeString(redeemCode)
            parcel.writeString(coupondId)
            parcel.writeInt(couponType)
            parcel.writeString(ruleId)
            parcel.writeString(receiverTime)
            parcel.writeString(expireTime)
            parcel.writeInt(isUse)
            // Stores true as 1 and false as 0 at the same position the constructor reads the byte.
            parcel.writeByte(if (isDelete) 1 else 0)
            parcel.writeString(createTime)
            parcel.writeString(updateTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the framework and createTypedArrayList can find it; newArray returns a
         * null-filled array of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel): DataBean {
                return DataBean(parcel)
            }

            override fun newArray(size: Int): Array<DataBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Lets the framework rebuild a CouponAllBean from a parcel by calling the Parcel constructor
     * above.
     */
    companion object CREATOR : Parcelable.Creator<CouponAllBean> {
        override fun createFromParcel(parcel: Parcel): CouponAllBean {
            return CouponAllBean(parcel)
        }

        override fun newArray(size: Int): Array<CouponAllBean?> {
            return arrayOfNulls(size)
        }
    }
}
