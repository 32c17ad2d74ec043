/*
 * Loads one page of the current user's orders, ten per page, filtered by one of the state
 * constants, and passes that page's data to a subclass. Errors and failures both reach the same
 * onError, which takes no arguments.
 */
package com.galralor.portal.runnable

import com.google.gson.Gson
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.OrderListBean
import com.galralor.portal.bean.Param
import com.galralor.portal.utils.OkGoUtil
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

abstract class GetOrderListRunnable(private val state: Int, private val pageNum: Int) : Runnable {

    companion object {
        /**
         * 全部
         */
        val STATE_ALL = 1

        /**
         * 进行中
         */
        val STATE_ONGOING = 2

        /**
         * 已完成
         */
        val STATE_COMPLETE = 3
    }

    override fun run() {
        val userId = SPreferHelper.getInstance().userId
        // pageNum is sent as given with a fixed pageSize of 10, and the user id is read from
        // preferences when run starts, not when the runnable is built.
        val params = arrayListOf(Param("uid", userId), Param("state", state), Param("pageNum", pageNum), Param("pageSize", 10))
        OkGoUtil.post("order/getOrderList", params, object : OkGoUtil.OkGoHttpCallback {
            override fun onSuccess(json: JSONObject, result: String?, call: Call?, response: Response?) {
                val bean = Gson().fromJson(result, OrderListBean::class.java)
                // data is asserted non-null, so a success answer without data throws here and
                // reaches neither callback.
                onSuccess(bean.data!!)
            }

            override fun onError(e: Exception?) {
                super.onError(e)
                onError()
            }

            override fun onFailure(errorCode: Int) {
                super.onFailure(errorCode)
                onError()
            }
        })
    }

    abstract fun onSuccess(orderData: OrderListBean.DataBean)

    abstract fun onError()

}
