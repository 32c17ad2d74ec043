/*
 * Checks a stored login token with the server and, when the server accepts it, refreshes the local
 * user record and the request headers every later call shares. run returns at once when no user is
 * marked as logged in. Otherwise it posts the saved token to user/autoLogin, and the answer
 * decides the logged flag in preferences. A 200 answer with data is copied field by field into the
 * UserEntity for that user id and stored through UserDao. Its id and token then become common
 * headers on the OkGo singleton.
 */
package com.galralor.portal.runnable

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpHeaders
import com.galralor.portal.application.API
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.AutoLoginBean
import com.galralor.portal.db.UserEntity
import com.galralor.portal.db.util.UserDao
import okhttp3.Call
import okhttp3.Response

class AutoLoginRunnable: Runnable{
    override fun run() {
        // The logged flag is cleared before the request goes out. A 200 response that has data
        // sets it back to true, and so does a network error, which says nothing of the stored
        // login. Null data or any other code leaves it false.
        if (SPreferHelper.getInstance().userIsLogged){
            SPreferHelper.getInstance().setUserIsLogged(false)
        }else {
            return
        }
        OkGo.post<String>(API.getUrl("user/autoLogin"))
                .params("token", SPreferHelper.getInstance().userToken)
                .execute(object : StringCallback() {
                    override fun onSuccess(t: String?, call: Call?, response: Response?) {
                        var bean = Gson().fromJson<AutoLoginBean>(t, AutoLoginBean::class.java)
                        if (bean.errorCode == 200) {
                            val data :AutoLoginBean.DataBean = bean.data ?: return
                            SPreferHelper.getInstance().setUserIsLogged(true)
                            // Reuses the stored entity for this user id when there is one,
                            // otherwise fills a new UserEntity; every field below is overwritten
                            // either way, so server values replace local ones, nulls included.
                            var userEntity :UserEntity = UserDao.queryByUserId(data.id) ?: UserEntity()
                            userEntity.userId = data.id
                            userEntity.deviceIdentifier = data.deviceIdentifier
                            userEntity.wechatOpenid = data.wechatOpenid
                            userEntity.qqOpenid = data.qqOpenid
                            // The server's zhifubaoOpenid is kept in the entity's alipayOpenid
                            // field.
                            userEntity.alipayOpenid = data.zhifubaoOpenid
                            userEntity.avatar = data.avatar
                            userEntity.email = data.email
                            userEntity.isNewUser = data.isNewUser
                            userEntity.lastLoginIp = data.lastLoginIp
                            userEntity.loginState = data.loginState
                            userEntity.nickName = data.nickname
                            userEntity.realName = data.realName
                            userEntity.phone = data.phone
                            userEntity.score = data.score
                            userEntity.sex = data.sex
                            userEntity.signature = data.signature
                            userEntity.createTime = data.createTime
                            userEntity.updateTime = data.updateTime
                            userEntity.userLevel = data.userLevel
                            userEntity.isDelete = data.isDelete
                            UserDao.put(userEntity)
                            SPreferHelper.getInstance().setUserIsLogged(true)
                            // The headers go on the OkGo singleton, so every request sent after
                            // this one carries the user id, token and platform without adding them
                            // itself.
                            OkGo.getInstance().addCommonHeaders(HttpHeaders("userId", data.id))
                            OkGo.getInstance().addCommonHeaders(HttpHeaders("token", data.token))
                            OkGo.getInstance().addCommonHeaders(HttpHeaders("platform", "android"))
                        }else {
                            SPreferHelper.getInstance().setUserIsLogged(false)

                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        SPreferHelper.getInstance().setUserIsLogged(true)
                    }
                })
    }
}
