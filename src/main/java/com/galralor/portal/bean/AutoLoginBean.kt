/*
 * Holds the reply to a login request as a plain mutable object for JSON mapping: a status code, a
 * message and a nested DataBean with the user record. There is no logic, so the field names
 * themselves must match the payload keys for the mapper to fill them.
 */
package com.galralor.portal.bean

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

class AutoLoginBean {

    /**
     * errorCode : 0
     * msg : 操作成功
     */

    var errorCode: Int = 0
    /**
     * Null when the payload has no data object, so callers must check it before reading the user
     * record.
     */
    var data: DataBean? = null
    var msg: String? = null

    class DataBean {
        /**
         * isNewUser : false
         * id :
         * phone :
         * wechatOpenid :
         * qqOpenid :
         * zhifubaoOpenid :
         * xiaochengxuOpenid :
         * nickname :
         * realName :
         * score : 0.0
         * sex : 0
         * email :
         * avatar :
         * userLevel : 1
         * createTime : 2019-05-19 10:34:37
         * updateTime :
         * isDelete : false
         * signature :
         * token :
         * deviceIdentifier :
         * loginState : 1
         * loginPlatform : 1
         * lastLoginIp :
         */

        @JSONField(name = "isNewUser")
        @SerializedName("isNewUser")
        var isNewUser: Boolean = false
        /**
         * These identifier and token fields default to a non-null value, unlike the nullable
         * profile fields below.
         */
        var id: String = ""
        var phone: String = ""
        var wechatOpenid: String = ""
        var qqOpenid: String = ""
        var zhifubaoOpenid: String = ""
        var xiaochengxuOpenid: String = ""
        var nickname: String? = null
        var realName: String? = null
        var score: Double = 0.0
        var sex: Int = 0
        var email: String? = null
        var avatar: String? = null
        var userLevel: Int = 0
        var createTime: String? = null
        var updateTime: String? = null
        var isDelete: Boolean = false
        var signature: String? = null
        var token: String = ""
        var deviceIdentifier: String? = null
        var loginState: Int = 0
        /**
         * Declared as a String while loginState is an Int, although the sample above shows both as
         * numbers.
         */
        var loginPlatform: String? = null
        var lastLoginIp: String? = null

    }
}
