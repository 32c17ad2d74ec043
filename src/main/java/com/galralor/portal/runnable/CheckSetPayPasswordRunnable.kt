/*
 * Asks the server whether the current user has set a payment password and reports the answer to a
 * subclass. run posts the saved user id to user/hasSetPayPwd. Code 200 passes true to onComplete
 * and 102 passes false. Any other code, a body that cannot be parsed or a network error goes to
 * onError.
 */
package com.galralor.portal.runnable

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.galralor.portal.application.API
import com.galralor.portal.application.SPreferHelper
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

abstract class CheckSetPayPasswordRunnable : Runnable {
    override fun run() {
        OkGo.post<String>(API.getUrl("user/hasSetPayPwd"))
                .params("uid", SPreferHelper.getInstance().userId)
                .execute(object : StringCallback() {
                    override fun onSuccess(t: String?, call: Call?, response: Response?) {

                        try {
                            val json = JSONObject(t)
                            when (json.getInt("errorCode")) {
                                102 -> onComplete(false)
                                200 -> onComplete(true)
                                else -> onError()
                            }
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

    abstract fun onComplete(isHas: Boolean)

    /**
     * onError has an empty body, so failures end here without any call to onComplete.
     */
    fun onError(){}

}
