/*
 * Reads the current user's remaining diamond balance from user/getUserDiamond and passes it to a
 * subclass as a Float. Parse errors and network errors both go to onError, which does nothing in
 * this class.
 */
package com.galralor.portal.runnable

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.galralor.portal.application.API
import com.galralor.portal.application.SPreferHelper
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

abstract class GetUserDiamondRemainingRunnable : Runnable {
    override fun run() {
        OkGo.post<String>(API.getUrl("user/getUserDiamond"))
                .params("uid", SPreferHelper.getInstance().userId)
                .execute(object : StringCallback() {
                    override fun onSuccess(t: String?, call: Call?, response: Response?) {
                        try {
                            val json = JSONObject(t)
                            // A non-200 code calls onError.
                            if (json.getInt("errorCode") == 200){
                                // The number is read as a Double and narrowed to Float, so a data
                                // of 12.5 arrives as 12.5f; data that is not a number throws and
                                // lands in the catch.
                                onSuccess(json.getDouble("data").toFloat())
                            } else onError()
                        }catch (e: Exception){
                            e.printStackTrace()
                            onError()
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        onError()
                    }

                })
    }

    /**
     * 获取成功
     */
    abstract fun onSuccess(remaining: Float)

    /**
     * 获取失败
     */
    fun onError(){}
}
