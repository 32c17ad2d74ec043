/*
 * Sends a web-page link to WeChat through the app-wide API object, either to a chat (session
 * scene) or to the timeline. Both public methods go to one private builder. It wraps the URL in a
 * page object, adds the title, the description and the app logo as a thumbnail, and tags the
 * request with a timestamped transaction id.
 */
package com.galralor.portal.wxapi

import android.graphics.BitmapFactory

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.galralor.portal.R
import com.galralor.portal.application.MyApplication
import com.galralor.portal.utils.ImageUtils

class WxShare {

    companion object {
        /**
         * One shared instance, created on first use under a lock.
         */
        val instance: WxShare by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WxShare() }

    }

    //分享到朋友
    fun shareWebPageObjectToFriends(url: String, title: String, description: String) {
        this.shareWebpageObject(url, title, description, SendMessageToWX.Req.WXSceneSession)
    }

    //分享到朋友圈
    fun shareWebPageObjectToMoments(url: String, title: String, description: String) {
        this.shareWebpageObject(url, title, description, SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * title 标题
     * description 描述
     */
    private fun shareWebpageObject(
        url: String,
        title: String,
        description: String,
        scene: Int
    ) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        //填入标题、描述、图片
        msg.title = title
        msg.description = description

        val context = MyApplication.getAppContext()
        // The logo is decoded again on every share.
        val thumbBmp = BitmapFactory.decodeResource(context.resources, R.mipmap.logo)
        msg.thumbData = ImageUtils.bitmapToByte(thumbBmp)

        val req = SendMessageToWX.Req()
        req.transaction = this.buildTransaction("webpage")
        req.message = msg
        req.scene = scene

        MyApplication.getInstance().mWXAPI.sendReq(req)
    }

    private fun buildTransaction(type: String?): String {
        // For type "webpage" at 1700000000000 ms this gives "webpage1700000000000"; a null type
        // gives just the digits.
        return (if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis())
    }
}
