/*
 * Sends HTTP requests through OkGo and turns the server's JSON reply into calls on
 * OkGoHttpCallback. Each public method resolves its path with API.getUrl and stops with a toast
 * when NetUtil reports no connection. It then adds headers from setHeaders and the parameters, and
 * runs the request with a callback from createStringCallback. That callback reads errorCode: 200
 * goes to onSuccess, 10002 ends the session, 10001 only shows a toast and other codes go to
 * onFailure. Parse and transport errors reach onError.
 */
package com.galralor.portal.utils

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import com.galralor.portal.R
import com.galralor.portal.application.ActivityCollector
import com.galralor.portal.application.API
import com.galralor.portal.application.MyApplication
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.Param
import com.galralor.portal.ui.activity.MainActivity
import com.galralor.portal.ui.activity.user.LoginActivity

import java.io.File

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

object OkGoUtil {

    /**
     * Post请求、url：请求地址、params：请求参数、callback：请求回调
     * header会在已登录时传入 userId、token、platform
     */
    fun post(url: String, params: MutableList<Param>, callback: OkGoHttpCallback) = execute(OkGo.post<String>(API.getUrl(url)), null, params, callback)
    /**
     * Post请求、url：请求地址、param：单个请求参数、callback：请求回调
     * header会在已登录时传入 userId、token、platform
     */
    fun post(url: String, param: Param, callback: OkGoHttpCallback) {

        // Offline calls return after the toast without building a request, so the callback is
        // never invoked.
        if (NetUtil.isNotConnect(MyApplication.getAppContext())) {
            Toast.makeText(MyApplication.getAppContext() , MyApplication.getAppContext().getString(R.string.the_network_is_disconnected) , Toast.LENGTH_SHORT).show()
            return
        }

        // Same flow as execute but with one parameter; inside run, params and execute are the
        // request's own methods.
        OkGo.post<String>(API.getUrl(url))?.run {
            setHeaders(this, null)
            params(param.key, param.value)
            execute(createStringCallback(callback))
        }
    }

    /**
     * Get请求、url：请求地址、params：请求参数、callback：请求回调
     */
    fun get(url: String, params: MutableList<Param>, callback: OkGoHttpCallback) = execute(null, OkGo.get<String>(API.getUrl(url)), params, callback)

    /**
     * Post请求上传文件、url：请求地址、params：请求参数、fileKey：上传文件后台接收key、file上传文件、callback：请求回调
     */
    fun postSingleFile(url: String, params: MutableList<Param>, fileKey: String?, file: File?, callback: OkGoHttpCallback) {

        if (NetUtil.isNotConnect(MyApplication.getAppContext())) {
            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.the_network_is_disconnected) , Toast.LENGTH_SHORT).show()
            return
        }

        val postRequest = OkGo.post<String>(API.getUrl(url))
        setHeaders(postRequest, null)
        for (p in params) {
            postRequest.params(p.key, p.value)
        }
        // The file part is added only when a file is given and the key passes isNotNullOrEmpty;
        // otherwise only the text parameters are sent.
        if (file != null && fileKey.isNotNullOrEmpty()) {
            postRequest?.params(fileKey, file)
        }
        postRequest.execute(createStringCallback(callback))
    }
    /**
     * Post请求上传文件、url：请求地址、params：请求参数、fileKey 对应多文件上传 Key 值、files 多文件、callback：请求回调
     */
    fun postSingleKeyFiles(url: String, params: MutableList<Param>, fileKey: String, files: MutableList<File>, callback: OkGoHttpCallback) {

        if (NetUtil.isNotConnect(MyApplication.getAppContext())) {
            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.the_network_is_disconnected), Toast.LENGTH_SHORT).show()
            return
        }

        val postRequest = OkGo.post<String>(API.getUrl(url))
        setHeaders(postRequest, null)
        for (p in params) {
            postRequest?.params(p.key, p.value)
        }
        // All files are sent under the single fileKey.
        postRequest.addFileParams(fileKey, files)
        postRequest.execute(createStringCallback(callback))
    }

    /**
     * Post请求、url：请求地址、json：JSON请求体、callback：请求回调
     * header会在已登录时传入 userId、token、platform
     */
    fun postBody(url: String, json: String, callback: OkGoHttpCallback) {
        // The JSON string is sent as the raw request body with this content type instead of form
        // parameters.
        val JSON = MediaType.parse("application/json; charset=utf-8")

        OkGo.post<String>(API.getUrl(url))?.run {
            requestBody(RequestBody.create(JSON, json))
            // This is a qualified call to this object's private execute, not the request's. The
            // empty list adds no form parameters, so only the connectivity check, headers and
            // callback apply.
            this@OkGoUtil.execute(this, null, ArrayList<Param>(), callback)
        }
    }

    /**
     * Post、Get请求通用方法
     */
    private fun execute(postRequest: PostRequest<String>?, getRequest: GetRequest<String>?, params: MutableList<Param>, callback: OkGoHttpCallback) {

        // postBody relies on this check, since it has none of its own.
        if (NetUtil.isNotConnect(MyApplication.getAppContext())) {
            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.the_network_is_disconnected), Toast.LENGTH_SHORT).show()
            return
        }

        setHeaders(postRequest, getRequest)
        for (p in params) {
            getRequest?.params(p.key, p.value)
            postRequest?.params(p.key, p.value)
        }
        val stringCallback = createStringCallback(callback)
        // Every caller in this object passes exactly one non-null request, so only one of these
        // two lines sends anything.
        postRequest?.execute(stringCallback)
        getRequest?.execute(stringCallback)
    }
    /**
     * 处理服务器返回过来的内容
     */
    private fun createStringCallback(callback: OkGoHttpCallback): StringCallback {
        return object : StringCallback() {

            override fun onSuccess(t: String?, call: Call?, response: Response?) {
                try {
                    // A body that is not a JSON object, or that lacks an integer errorCode, throws
                    // here and is reported through onError.
                    val json = JSONObject(t)
                    when (json.getInt("errorCode")) {

                        // Exceptions thrown by the caller's onSuccess are also caught below and
                        // sent to onError, so a failing handler looks like a request error.
                        200 -> callback.onSuccess(json, t, call, response) // 请求成功
                        // 10002 : 登陆已过期，请重新登陆
                        10002 -> {
                            Toast.makeText(MyApplication.getAppContext(), "登录已过期，请重新登录",  Toast.LENGTH_LONG).show()
                            // Marks the user as logged out; neither onSuccess nor onFailure is
                            // called for this code.
                            SPreferHelper.getInstance()?.setUserIsLogged(false)

                            ActivityCollector.finishAllAndKeep(ActivityCollector.getActivity(MainActivity::class.java!!))
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context, not from an Activity.
                            val intent = Intent(MyApplication.getAppContext() , LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            MyApplication.getAppContext().startActivity(intent)
                        }
                        // Only a toast is shown; the caller's callback receives nothing for 10001.
                        10001 -> Toast.makeText(MyApplication.getAppContext(), "非法请求", Toast.LENGTH_SHORT).show()
                        else -> {
                            // Any code other than 200, 10001 and 10002, for example 500, reaches
                            // onFailure.
                            callback.onFailure(json.getInt("errorCode"))
                        }
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    callback.onError(e)
                } // 其他异常

            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                // Transport or HTTP failures go through OkGo's default handling first and then
                // reach the caller's onError, which may receive null.
                super.onError(call, response, e)
                callback.onError(e)         }

        }
    }

    /**
     * 异步请求、Post、Get头文件写入
     */
    private fun setHeaders(postRequest: PostRequest<String>?, getRequest: GetRequest<String>?) {
        // Headers are added only when both values pass isNotNullOrEmpty, so requests made before
        // login carry no userId, token or platform header.
        val userId = SPreferHelper.getInstance()?.userId
        val token = SPreferHelper.getInstance()?.userToken
        if (userId.isNotNullOrEmpty() && token.isNotNullOrEmpty()) {
            postRequest?.headers("userId", userId)?.headers("token", token)?.headers("platform", "android")
            getRequest?.headers("userId", userId)?.headers("token", token)?.headers("platform", "android")
        }
    }

    /**
     * Only onSuccess must be implemented; onError and onFailure have empty default bodies, so
     * errors are dropped unless a caller overrides them.
     */
    interface OkGoHttpCallback {

        /**
         * Because onSuccess runs inside the try in createStringCallback, these declared
         * exceptions, like any other, end up in onError.
         */
        @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
        fun onSuccess(json: JSONObject, result: String?, call: Call?, response: Response?)

        /**
         * 以下方法非必重写
         */
        fun onError(e: Exception?) {

        }
        fun onFailure(errorCode: Int) {}

    }
}
