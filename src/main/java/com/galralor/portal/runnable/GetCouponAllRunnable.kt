/*
 * Fetches all coupons of the given user from coupon/getAll and hands them to a subclass as a list.
 * A missing data list arrives as an empty list. Failures pass their error code to onError, and
 * errors pass -1.
 */
package com.galralor.portal.runnable

import com.google.gson.Gson
import com.galralor.portal.bean.CouponAllBean
import com.galralor.portal.bean.Param
import com.galralor.portal.utils.OkGoUtil
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

abstract class GetCouponAllRunnable(val userId: String) : Runnable{

    override fun run() {
        OkGoUtil.post("coupon/getAll", mutableListOf(Param("uid", userId)), object : OkGoUtil.OkGoHttpCallback {
            override fun onSuccess(json: JSONObject, result: String?, call: Call?, response: Response?) {
                val bean = Gson().fromJson(result, CouponAllBean::class.java)
                onSuccess(ArrayList(bean.data ?: emptyList()))
            }

            override fun onFailure(errorCode: Int) {
                super.onFailure(errorCode)
                onError(errorCode)
            }

            override fun onError(e: Exception?) {
                super.onError(e)
                onError(-1)
            }
        })
    }


    abstract fun onSuccess(data: ArrayList<CouponAllBean.DataBean>)

    abstract fun onError(errorCode: Int)

}
