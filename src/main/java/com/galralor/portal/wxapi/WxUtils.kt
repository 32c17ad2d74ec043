package com.galralor.portal.wxapi

import android.content.Context
import com.galralor.portal.application.MyApplication
import com.galralor.portal.application.MyConstants
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * Pays an order with WeChat: hands the pay request to the WeChat SDK; the result comes back through
 * WXPayEntryActivity ("ACTION_WXPAY_RETURN").
 */
class WxUtils(val context: Context) {

    fun wxPay(orderNo: String, money: Float, body: String, notifyUrl: String) {
        val req = PayReq()
        req.appId = MyConstants.WX_APP_ID
        req.prepayId = orderNo
        req.packageValue = "Sign=WXPay"
        req.nonceStr = java.util.UUID.randomUUID().toString().replace("-", "")
        req.timeStamp = (System.currentTimeMillis() / 1000).toString()
        req.extData = "$body|$money|$notifyUrl"
        MyApplication.getInstance().mWXAPI.sendReq(req)
    }
}
