/*
 * Reads the server switch for the invite activity and calls onResult with true only when data
 * equals 1; errors and failures run only the OkGoUtil defaults, so onResult is not called for
 * them.
 */
package com.galralor.portal.runnable

import com.galralor.portal.utils.OkGoUtil
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

abstract class CheckSwitchInviteActivityRunnable : Runnable {
    override fun run() {
        OkGoUtil.get("switchCheck/checkInviteActivity", ArrayList(), object : OkGoUtil.OkGoHttpCallback {

            override fun onSuccess(json: JSONObject, result: String?, call: Call?, response: Response?) {
                val data = json.getInt("data")
                onResult(data == 1)  // 1开启， 0关闭
            }

            override fun onError(e: Exception?) {
                super.onError(e)
            }

            override fun onFailure(errorCode: Int) {
                super.onFailure(errorCode)
            }
        })
    }

    abstract fun onResult(isOpen: Boolean)
}
